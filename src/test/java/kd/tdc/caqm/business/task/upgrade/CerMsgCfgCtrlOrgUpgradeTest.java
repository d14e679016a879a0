/*
 * Runs CerMsgCfgCtrlOrgUpgrade on an in-memory store that is cleared before each test. The test
 * checks two things. First, the task writes bd_userange rows with useorg 100000 for the four
 * preset caqm_cermsgcfg ids and for no other config. Second, it turns off the sch_job and
 * sch_schedule that its own sch_task points to.
 */
package kd.tdc.caqm.business.task.upgrade;

import static kd.tdc.caqm.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class CerMsgCfgCtrlOrgUpgradeTest {
    /**
     * Saved with these explicit ids, so the task can find them by id.
     */
    private static final long[] PRESETS = {2468174039873866752L, 2468176466840767488L, 2468178105655879680L,
            2468180658359625728L};

    @BeforeEach
    void clean() {
        DataStore.clear();
    }


    @Test
    void presetsUseRangeOfTheFourConfigsAndDisablesItsOwnJobAndSchedule() {
        for (long id : PRESETS) {
            save("caqm_cermsgcfg", "id", id, "number", "cfg" + id);
        }
        // This config gets a generated id, so it stands outside the preset list.
        long other = save("caqm_cermsgcfg", "number", "own");
        long job = save("sch_job", "enable", true);
        long schedule = save("sch_schedule", "enable", true);
        // The job and schedule are linked by their ids as strings.
        long taskId = save("sch_task", "job", String.valueOf(job), "schedule", String.valueOf(schedule));

        CerMsgCfgCtrlOrgUpgrade task = new CerMsgCfgCtrlOrgUpgrade();
        // The task id is what lets the task find its sch_task row and, through that row, the job
        // and schedule to disable.
        task.setTaskId(String.valueOf(taskId));
        task.execute(RequestContext.get(), new HashMap<>());

        DynamicObject[] ranges = new HRBaseServiceHelper("bd_userange").query("dataid,useorg",
                new QFilter[] {new QFilter("entitynum", "=", "caqm_cermsgcfg")});
        // Exactly four rows means one range per preset and none for the config saved under a
        // generated id.
        assertEquals(4, ranges.length);
        for (DynamicObject range : ranges) {
            assertEquals(100000L, range.getLong("useorg"));
            assertFalse(range.getLong("dataid") == other);
        }
        assertFalse(new HRBaseServiceHelper("sch_job").queryOne(job).getBoolean("enable"));
        assertFalse(new HRBaseServiceHelper("sch_schedule").queryOne(schedule).getBoolean("enable"));
    }
}
