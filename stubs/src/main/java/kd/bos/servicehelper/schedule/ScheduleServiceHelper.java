// Stand-in for the host platform's schedule service helper.
package kd.bos.servicehelper.schedule;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.schedule.api.TaskInfo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Tasks are store records of "sch_task": id = task id, job (sch_job id), schedule (sch_schedule id). */
public class ScheduleServiceHelper {
    public static TaskInfo queryTask(String taskId) {
        DynamicObject task = taskId == null ? null : new HRBaseServiceHelper("sch_task").queryOne(Long.valueOf(taskId));
        if (task == null) {
            return null;
        }
        return new TaskInfo(taskId, refId(task.get("job")), refId(task.get("schedule")));
    }

    // A reference holds a record or its id.
    private static String refId(Object ref) {
        Object id = ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : ref;
        return id == null ? null : String.valueOf(id);
    }
}
