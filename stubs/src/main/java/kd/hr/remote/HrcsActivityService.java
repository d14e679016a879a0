// Stand-in for the host platform's hrcs activity service (remote app).
package kd.hr.remote;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * State in store records:
 * - "hrcs_activityins" (activity instances / tasks): taskstatus as a code (empty or "10" = open,
 *   "20" = consented, "30" = rejected, "40" = terminated), opinion, operator, handletime,
 *   multi-reference "handlers" (fbasedataid = user id, replaced by assignTask), bindbillid,
 *   bindbillno; binding also sets the bound bill's "activityins" to the task.
 * - "hrcs_actscheme" (activity schemes): number, version, name, entry "actschemeentry" (activity,
 *   actbizobj, entry "actinfo" with actbizobj = a record carrying number, and sla in hours).
 * - the workflow of a bill is read from "wf_procinst" (businesskey, procnumber, procversion, state).
 * Task actions work on open tasks only; other ids get an error in the result.
 */
public class HrcsActivityService {
    private static final String INS = "hrcs_activityins";
    private static final String SCHEME = "hrcs_actscheme";
    private static final String OPEN = "10";
    private static final String CONSENTED = "20";
    private static final String REJECTED = "30";
    private static final String TERMINATED = "40";

    /** {success, data: the scheme of the bill's running workflow} or {success: false, message}. */
    public Map<String, Object> getActivitySchemeFromWorkflow(DynamicObject bill, String fields) {
        Map<String, Object> result = new HashMap<>();
        result.put("success", false);
        DynamicObject[] insts = new HRBaseServiceHelper("wf_procinst").query("procnumber,procversion,state",
                new QFilter[]{new QFilter("businesskey", "=", String.valueOf(bill.getPkValue()))}, "id desc");
        for (DynamicObject inst : insts) {
            String state = inst.getString("state");
            if (state == null || state.isEmpty() || "running".equals(state)) {
                DynamicObject scheme = getActivitySchemeByNumberAndVersion(fields, inst.getString("procnumber"),
                        inst.getString("procversion"));
                if (scheme != null) {
                    result.put("success", true);
                    result.put("data", scheme);
                    return result;
                }
            }
        }
        result.put("message", "no activity scheme for bill " + bill.getPkValue());
        return result;
    }

    /** The scheme of that number (and version, when given); null when none. */
    public DynamicObject getActivitySchemeByNumberAndVersion(String fields, String number, String version) {
        QFilter versionFilter = version == null || version.isEmpty() ? null : new QFilter("version", "=", version);
        return new HRBaseServiceHelper(SCHEME).queryOne(fields,
                new QFilter[]{new QFilter("number", "=", number), versionFilter});
    }

    public OperationResult consentTask(Long taskId, String opinion) {
        return act(Collections.singletonList(taskId), CONSENTED, opinion, null);
    }

    public OperationResult batchConsentTask(List<Long> taskIds, String opinion) {
        return act(taskIds, CONSENTED, opinion, null);
    }

    public OperationResult terminateTask(Long taskId, String opinion) {
        return act(Collections.singletonList(taskId), TERMINATED, opinion, null);
    }

    public OperationResult batchTerminateTask(List<Long> taskIds, String opinion) {
        return act(taskIds, TERMINATED, opinion, null);
    }

    public OperationResult batchRejectTask(List<Long> taskIds, String opinion) {
        return act(taskIds, REJECTED, opinion, null);
    }

    /** Hands the open task to the given users; it stays open. */
    public OperationResult assignTask(Long taskId, List<Long> handlerIds, String opinion) {
        return act(Collections.singletonList(taskId), null, opinion, handlerIds);
    }

    public OperationResult updateTaskBindBillInfo(Long taskId, Long billId, String billNo) {
        OperationResult result = new OperationResult();
        HRBaseServiceHelper helper = new HRBaseServiceHelper(INS);
        DynamicObject task = taskId == null ? null : helper.queryOne(taskId);
        if (task == null) {
            result.addErrorInfo(new OperateErrorInfo(taskId, "no activity instance " + taskId));
            return result;
        }
        task.set("bindbillid", billId);
        task.set("bindbillno", billNo);
        helper.saveOne(task);
        DynamicObject bill = DataStore.findById(billId);
        if (bill != null) {
            bill.set("activityins", task);
            new HRBaseServiceHelper(bill.getDataEntityType().getName()).saveOne(bill);
        }
        result.getSuccessPkIds().add(taskId);
        return result;
    }

    private OperationResult act(List<Long> taskIds, String status, String opinion, List<Long> handlerIds) {
        OperationResult result = new OperationResult();
        HRBaseServiceHelper helper = new HRBaseServiceHelper(INS);
        for (Long taskId : taskIds == null ? Collections.<Long>emptyList() : taskIds) {
            DynamicObject task = taskId == null ? null : helper.queryOne(taskId);
            String current = task == null ? null : task.getString("taskstatus");
            if (task == null) {
                result.addErrorInfo(new OperateErrorInfo(taskId, "no activity instance " + taskId));
                continue;
            }
            if (current != null && !current.isEmpty() && !OPEN.equals(current)) {
                result.addErrorInfo(new OperateErrorInfo(taskId, "activity instance " + taskId + " is " + current));
                continue;
            }
            if (status != null) {
                task.set("taskstatus", status);
                task.set("handletime", new Date());
            }
            if (handlerIds != null) {
                DynamicObjectCollection handlers = task.getDynamicObjectCollection("handlers");
                handlers.clear();
                handlerIds.forEach(h -> handlers.addNew().set("fbasedataid", h));
                task.set("handlers", handlers);
            }
            task.set("opinion", opinion);
            task.set("operator", RequestContext.get().getCurrUserId());
            helper.saveOne(task);
            result.getSuccessPkIds().add(taskId);
        }
        return result;
    }
}
