/*
 * Computes the status header shown on certificate-application and publicity forms, and moves
 * publicity bills and their per-person publicity results through the publicity states. A bill's
 * empentryentity rows point at person result records through publicityresult.id, and every update
 * method follows that link. Changes are first made on in-memory DynamicObjects and then written
 * through PublicityDomainService. The bulk "done" path finishes by handing the finished results'
 * activity instances to a background consent call. The caller does not wait for that call to
 * finish.
 */
package kd.tdc.caqm.bussiness.application.service.publicity;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.application.external.ActvGenerateExtService;
import kd.tdc.caqm.bussiness.application.formservice.IHeadFormInterface;
import kd.tdc.caqm.bussiness.domain.certificate.service.PublicityDomainService;
import kd.tdc.caqm.common.constants.publicity.PublicityConstants;
import kd.tdc.caqm.common.enums.certificate.PublicBillStatusEnum;
import kd.tdc.caqm.common.enums.certificate.PublicResultStatusEnum;
import kd.tdc.caqm.common.utils.CommUtils;

/**
 * 公示结果服务类
 */
public class PublicityApplicationService implements IHeadFormInterface, PublicityConstants {
    /**
     * Logs failures from the background consent task. Those failures never reach the caller.
     */
    private static final Log LOG = LogFactory.getLog(PublicityApplicationService.class);
    /**
     * Static pool shared by every instance of this service, used only by batchConsentPublicTask
     * for its asynchronous consent calls.
     */
    private final static ThreadPool consentTaskThreadPool = ThreadPools.newCachedThreadPool("publicityConsentTask", 0, 3);

    @Override
    public Map<String, Object> buildCustomParams(IFormView view, String billPageId, Map<String, Object> customParams) {
        // Reads the entity bound to the open form. Which field holds the application id depends on
        // the form type.
        DynamicObject dataEntity = view.getModel().getDataEntity();

        long applyId = 0L;
        // On the form with this id, the entity is the application itself, so its own id is used.
        // On other forms the application is reached through the cerapply reference.
        if ("caqm_cerapplybill_pub_ly".equals(view.getFormShowParameter().getFormId())) {
            applyId = dataEntity.getLong("id");
        } else {
            applyId = dataEntity.getLong("cerapply.id");
        }

        // Loads only the publicitystatus field of the result records that belong to the
        // application.
        DynamicObject[] publicityResults = new PublicityDomainService().bResultQuery("publicitystatus",
                new QFilter("cerapply", "in", applyId));
        // When the application has no publicity result, customParams is returned unchanged and no
        // status keys are added.
        if (HRArrayUtils.isEmpty(publicityResults)) {
            return customParams;
        }
        // Only the first returned result decides the header, even if the application has several
        // results.
        String billStatus = publicityResults[0].getString("publicitystatus");
        String headTipStatus = this.matchStatus(billStatus);
        customParams.put("statusTip", headTipStatus);
        // An empty status is shown as "-". Otherwise the enum's display name for that value is
        // shown.
        customParams.put("status", HRStringUtils.isEmpty(billStatus) ? "-" : PublicResultStatusEnum.getEnumNameByVal(billStatus));
        return customParams;
    }

    @Override
    public String matchStatus(String billStatus) {
        // Every check is a separate if, so a later matching group overwrites an earlier one. A
        // status in no group, or a null one, yields "".
        String status = "";
        // Example: a WAIT or RE_WAIT status gives tip code "10", and PUBLICITY_DOING gives "20".
        if (CommUtils.anyMatchStr(billStatus, PublicResultStatusEnum.WAIT.getNumber(), PublicResultStatusEnum.RE_WAIT.getNumber())) {
            // 待公示、重新待公示
            status = "10";
        }
        if (CommUtils.anyMatchStr(billStatus, PublicResultStatusEnum.TIME_NOT_UP.getNumber(), PublicResultStatusEnum.PUBLICITY_DOING.getNumber())) {
            // 公示时间未到、公示中
            status = "20";
        }
        if (CommUtils.anyMatchStr(billStatus, PublicResultStatusEnum.PUBLICITY_DONE.getNumber())) {
            // 公示完成
            status = "30";
        }

        if (CommUtils.anyMatchStr(billStatus, PublicResultStatusEnum.TERMINATED.getNumber())) {
            // 公示终止
            status = "40";
        }
        return status;
    }

    /**
     * 更新公示信息
     * @param dataEntities      公示信息实体集合
     * @param billStatus        公示单状态
     * @param resultStatus      人员公示结果状态
     * @param predicate         过滤实体条件
     */
    public List<DynamicObject> updatePublicityStatus(DynamicObject[] dataEntities, String billStatus, String resultStatus, Predicate<DynamicObject> predicate) {
        // The in-memory changes must come first, because the two writes below persist exactly the
        // objects that this call modified.
        List<DynamicObject> list = this.setEmpAndBillPublicityStatus(dataEntities, billStatus, resultStatus, predicate);
        // Every bill passed in is saved, whether or not any of its results matched the predicate.
        new PublicityDomainService().bBillUpdate(dataEntities);
        // Result records are written only when at least one passed the predicate. The same list is
        // returned so callers know which results changed.
        if (HRCollUtil.isNotEmpty(list)) {
            new PublicityDomainService().bResultUpdate(list.toArray(new DynamicObject[]{}));
        }
        return list;
    }

    /**
     * 更新公示信息：人员公示状态
     * @param dataEntities      公示信息实体集合
     * @param billStatus        公示单状态
     * @param resultStatus      人员公示结果状态
     * @param predicate         过滤实体条件
     */
    public List<DynamicObject> setEmpAndBillPublicityStatus(DynamicObject[] dataEntities, String billStatus, String resultStatus, Predicate<DynamicObject> predicate) {
        // Collects every result record, across all bills, that passed the predicate. Nothing here
        // is saved; updatePublicityStatus does the saving.
        List<DynamicObject> list = new ArrayList<>(16);
        // A single timestamp is taken for the whole batch, so every bill and result finished in
        // this call gets the same pubdonetime.
        Date now = new Date();
        for (DynamicObject dataEntity : dataEntities) {
            dataEntity.set("publicitystatus", billStatus);
            // The completion time is stamped only when the bill's new status is the bill-level
            // "done" value.
            if (PublicBillStatusEnum.PUBLICITY_DONE.getNumber().equals(billStatus)) {
                dataEntity.set("pubdonetime", now);
            }
            DynamicObjectCollection empObjs = dataEntity.getDynamicObjectCollection("empentryentity");
            // Gathers the result ids referenced by this bill's person rows. These are then loaded
            // as full result records with the fields that later updates need.
            List<Long> ids = empObjs.stream().map(d -> d.getLong("publicityresult.id")).collect(Collectors.toList());
            DynamicObject[] publicityObjs = new PublicityDomainService().bResultQuery("id,publicitystatus,changeresult,publicitybillno,submiter,handlertime,begindate,enddate,pubhandler,activityins,adminorghis,job,position,pubdonetime,resulthandlers", new QFilter("id", "in", ids));
            // Only results accepted by the caller's predicate get the new status. For example, if
            // two of three results pass, only those two are changed and returned.
            DynamicObject[] rightPubObj = Arrays.stream(publicityObjs).filter(r -> predicate.test(r)).toArray(DynamicObject[]::new);
            if (!HRArrayUtils.isEmpty(rightPubObj)) {
                for (DynamicObject rightObject : rightPubObj) {
                    rightObject.set("publicitystatus", resultStatus);
                    // The result-level "done" status is compared separately from the bill status,
                    // so a result gets pubdonetime only when resultStatus is that value.
                    if (PublicResultStatusEnum.PUBLICITY_DONE.getNumber().equals(resultStatus)) {
                        rightObject.set("pubdonetime", now);
                    }
                    list.add(rightObject);
                }
            }
        }
        return list;
    }

    /**
     * 更新公示信息：批量同意人员公示活动实例
     * @param listDyObj
     */
    public void batchConsentPublicTask(List<DynamicObject> listDyObj) {
        try {
            // Each result must carry its activityins reference. The ids of those activity
            // instances are the input to the consent call.
            List<Long> actvInsIds = listDyObj.stream().map(d -> d.getLong("activityins.id")).collect(Collectors.toList());
            // With no instances there is nothing to consent, so no task is queued.
            if (HRCollUtil.isEmpty(actvInsIds)) {
                return;
            }

            ActvGenerateExtService actvGenerateExtService = new ActvGenerateExtService();
            // The consent runs on the shared pool. This method returns as soon as the task is
            // queued.
            consentTaskThreadPool.execute(()->{
                try {
                    actvGenerateExtService.batchConsentTask(actvInsIds); // 异步代办
                } catch (Exception e1) {
                    LOG.error("批量同意公示活动实例异常", e1);
                }
            });
        } catch (Exception e) {
            LOG.error("batchConsentPublicTask error", e);
        }
    }

    /**
     * 公示终止：更新公示信息、公示结果
     * @param dataEntities 公示信息实体集合
     */
    public void terminatePublicityResult(DynamicObject[] dataEntities) {
        if (HRArrayUtils.isEmpty(dataEntities)) {
            return;
        }

        // The entities passed in are applications: their ids are matched against the cerapply
        // field of the result records.
        List<Long> applyIds = Arrays.stream(dataEntities).map(d -> d.getLong("id")).collect(Collectors.toList());
        // 人员公示结果实体
        DynamicObject[] publicityResultObjs = new PublicityDomainService().bResultQuery("id,publicitystatus,changeresult,publicitybillno,submiter,handlertime,begindate,enddate,pubhandler", new QFilter("cerapply", "in", applyIds));
        // With no results there are no bill rows to mark, so the bill update is skipped as well.
        if (HRArrayUtils.isEmpty(publicityResultObjs)) {
            return;
        }
        for (DynamicObject resultObj : publicityResultObjs) {
            // Every result of the given applications is terminated, whatever its current status.
            resultObj.set("publicitystatus", PublicResultStatusEnum.TERMINATED.getNumber());
        }
        new PublicityDomainService().bResultUpdate(publicityResultObjs);

        // A set is built so that each bill row below can be checked against the terminated results
        // with a single contains lookup.
        Set<Long> empPubIds = Arrays.stream(publicityResultObjs).map(result -> result.getLong("id")).collect(Collectors.toSet());
        // 公示信息实体：公示状态为公示中、公示时间未到
        DynamicObject[] billObjs = new PublicityDomainService().bBillQuery("id,publicitystatus,empentryentity,empentryentity.emppublicitystatus,empentryentity.publicityresult",
                new QFilter("empentryentity.publicityresult", "in", empPubIds),
                new QFilter("publicitystatus", "in", Lists.newArrayList(PublicBillStatusEnum.PUBLICITY_DOING.getNumber(), PublicBillStatusEnum.TIME_NOT_UP.getNumber())));

        for (DynamicObject billObj : billObjs) {
            DynamicObjectCollection empEntity = billObj.getDynamicObjectCollection("empentryentity");
            for (DynamicObject row : empEntity) {
                Long empId = row.getLong("publicityresult.id");
                // A bill can list people from other applications, so only rows pointing at a
                // terminated result are marked.
                if (empPubIds.contains(empId)) {
                    row.set("emppublicitystatus", PublicResultStatusEnum.TERMINATED.getNumber());
                }
            }
        }
        new PublicityDomainService().bBillUpdate(billObjs);
    }

    /**
     * 更新公示信息：公示完成
     * @param dataEntities          公示信息实体集合
     * @param predicate             过滤实体条件
     */
    public void publicityBatchDone(DynamicObject[] dataEntities, Predicate<DynamicObject> predicate) {
        // Uses the "done" status at both bill and result level. The predicate limits which results
        // are completed, while every bill is set to done.
        List<DynamicObject> successList = this.updatePublicityStatus(dataEntities,
                PublicBillStatusEnum.PUBLICITY_DONE.getNumber(), PublicResultStatusEnum.PUBLICITY_DONE.getNumber(), predicate);
        // 异步同意公示活动实例
        this.batchConsentPublicTask(successList);
    }

    /**
     * 设置明细列表的人员公示状态
     * @param empEntryMap       人员公示结果map
     * @param empEntity         人员列表
     * @param resultStatus      公示结果状态
     */
    public void setEmpEntityValue(Map<Long, DynamicObject> empEntryMap, DynamicObjectCollection empEntity, String resultStatus) {
        // An empty or null row collection leaves nothing to update.
        if (HRCollUtil.isEmpty(empEntity)) {
            return;
        }
        for (DynamicObject row : empEntity) {
            Long empId = row.getLong("publicityresult.id");
            // Rows whose result is missing from the map are left untouched.
            DynamicObject empObj = empEntryMap.get(empId);
            if (HRObjectUtils.isEmpty(empObj)) {
                continue;
            }
            // An empty resultStatus means "keep each result's own status". For example, passing ""
            // copies the status of the result record, while passing a status value forces that
            // value onto every matched row.
            String empPublicStatus = HRStringUtils.isEmpty(resultStatus) ? empObj.getString("publicitystatus") : resultStatus;
            row.set("emppublicitystatus", empPublicStatus);
            // The change result and description are always copied from the result record. This
            // method only edits the rows; saving them is left to the caller.
            row.set("empchangeresult", empObj.get("changeresult"));
            row.set("empchangedescription", empObj.get("changedescription"));
        }
    }


}
