// Stand-in for the host platform's scheduler manager.
package kd.bos.schedule.api;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Jobs and schedules are store records of "sch_job" / "sch_schedule"; disabling sets enable=false. */
public class ScheduleManager {
    public void disableJob(String jobId) {
        setEnable("sch_job", jobId, false);
    }

    public void disableSchedule(String scheduleId) {
        setEnable("sch_schedule", scheduleId, false);
    }

    // A row that is not there yet is written with that id.
    private static void setEnable(String entity, String id, boolean enable) {
        if (id == null || id.isEmpty()) {
            return;
        }
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        Long pk = Long.valueOf(id);
        DynamicObject row = helper.queryOne(pk);
        if (row == null) {
            row = helper.generateEmptyDynamicObject();
            row.set("id", pk);
        }
        row.set("enable", enable);
        helper.saveOne(row);
    }
}
