// Stand-in for the host platform's workflow engine.
package kd.bos.servicehelper.workflow;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Process instances are store records of "wf_procinst": businesskey (the bill id as text),
 * entitynumber (the bill's entity), procnumber and procversion (the activity scheme the process
 * runs), state ("running", "ended"; empty means running) and the entry "participants" (userid).
 */
public class WorkflowServiceHelper {
    private static final String ENTITY = "wf_procinst";

    /** Id of the latest running instance of the business key; null when none. */
    public static Long getProcessInstanceIdByBusinessKey(String businessKey) {
        DynamicObject[] rows = new HRBaseServiceHelper(ENTITY).query("id,state",
                new QFilter[]{new QFilter("businesskey", "=", businessKey)}, "id desc");
        for (DynamicObject row : rows) {
            if (isRunning(row)) {
                return row.getLong("id");
            }
        }
        return null;
    }

    /** Replaces the participants of the instance. */
    public static void updateParticipant(Long procInstId, List<Long> userIds) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(ENTITY);
        DynamicObject inst = procInstId == null ? null : helper.queryOne(procInstId);
        if (inst == null) {
            throw new IllegalArgumentException("no process instance " + procInstId);
        }
        DynamicObjectCollection participants = inst.getDynamicObjectCollection("participants");
        participants.clear();
        userIds.forEach(u -> participants.addNew().set("userid", u));
        inst.set("participants", participants);
        helper.saveOne(inst);
    }

    private static boolean isRunning(DynamicObject inst) {
        String state = inst.getString("state");
        return state == null || state.isEmpty() || "running".equals(state);
    }
}
