/*
 * Tests what trigerActv does when an apply bill enters the self-assessment node. It records the
 * node in the activity chain, sets the status and SLA, and seeds self-assessment rows from the
 * standard's self-assessed items of the bill's level. It then gives the task to the user linked to
 * the bill's employee and adds that user to the process participants. The apply helper builds the
 * bill and its standard, and Flow supplies the process, task and employee-to-user link. The second
 * test covers re-entry, an employee certified by others, and an employee with no user.
 */
package kd.tdc.caqm.bussiness.application.service;

import static kd.tdc.caqm.Records.read;
import static kd.tdc.caqm.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.mq.MessageAcker;
import kd.bos.orm.DataStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.common.enums.certificate.ActvStatusEnum;
import kd.tdc.caqm.common.enums.certificate.EmpSelfStatusEnum;

class EmpSelfApplicationServiceTest {
    /**
     * Passed to every trigerActv call; these tests assert only on bill, task and process records.
     */
    private final MessageAcker acker = new MessageAcker() {
    };

    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    /** Items 11 (self-assessed) and 12 (not) of the apply's level, 21 (self-assessed) of another. */
    private static long apply(String chain, String isEmpCer) {
        long level = save("caqm_qualirankinfo", "name", "L1");
        HRBaseServiceHelper helper = new HRBaseServiceHelper("caqm_qualistd");
        DynamicObject stand = helper.generateEmptyDynamicObject();
        for (long item : new long[] {11, 12, 21}) {
            DynamicObject row = stand.getDynamicObjectCollection("qualicaprankentry").addNew();
            // Items below 20 (11 and 12) belong to the apply's level, and item 21 to a different
            // grade id.
            row.set("gradeid", item < 20 ? level : level + 1);
            row.set("itemid", item);
            // The item grade is ten times the item id, so item 11 should seed a goal level of 110.
            row.set("itemgradeid", item * 10);
            // Only item 12 is not self-assessed, so item 11 is the only item that passes both the
            // level and self-assessment checks.
            row.set("isselfassess", item != 12);
        }
        // selfassstatus starts as done, so the test can see trigerActv reset it to not done.
        return save("caqm_cerapplybill", "billno", "CA-2", "actvchain", chain, "isempcer", isEmpCer, "cerlevel", level,
                "employee", save("hrpi_employee", "name", "E"), "cerstand", helper.saveOne(stand),
                "selfassstatus", EmpSelfStatusEnum.EMPSELF_DONE.getNumber());
    }

    /**
     * Reads the handler rows of the task record; empty means no assignment was made.
     */
    private static DynamicObjectCollection handlers(long taskId) {
        return read("hrcs_activityins", taskId).getDynamicObjectCollection("handlers");
    }

    @Test
    void nodeEntrySeedsSelfAssessmentRowsAndAssignsTheTaskToTheEmployeesUser() {
        // An empty chain means the node is entered for the first time.
        long applyId = apply("", "1");
        // Links a new user to the bill's employee; that user is expected as task handler and as
        // process participant.
        long user = Flow.user(read("caqm_cerapplybill", applyId).getLong("employee"));
        // The scheme gives the self-assessment node an SLA of 8, which the bill should take.
        Flow.workflow(applyId, "caqm_empselfassess", 8);
        // A null filter returns every process instance, and the one saved by Flow.workflow is the
        // only one.
        long proc = new HRBaseServiceHelper("wf_procinst").query("id", null)[0].getLong("id");
        long task = Flow.task();

        new EmpSelfApplicationService().trigerActv(applyId, 3L, task, Collections.singletonList(1L), acker, "m");

        DynamicObject bill = read("caqm_cerapplybill", applyId);
        assertEquals("caqm_empselfassess", bill.getString("actvchain"));
        assertEquals(ActvStatusEnum.SELF_ASSESS.getNumber(), bill.getString("actvstatus"));
        assertEquals(EmpSelfStatusEnum.EMPSELF_NO.getNumber(), bill.getString("selfassstatus"));
        assertEquals(8, bill.getInt("sla"));
        DynamicObjectCollection rows = bill.getDynamicObjectCollection("selfassentry");
        // Only item 11 passes both checks, so exactly one row is seeded, with the goal level 110
        // traced above.
        assertEquals(1, rows.size());
        assertEquals(11L, rows.get(0).getLong("abilityitem"));
        assertEquals(110L, rows.get(0).getLong("goallevel"));
        assertEquals(user, handlers(task).get(0).getLong("fbasedataid"));
        assertEquals(applyId, read("hrcs_activityins", task).getLong("bindbillid"));
        assertEquals(user, read("wf_procinst", proc).getDynamicObjectCollection("participants").get(0).getLong("userid"));
    }

    @Test
    void reEntryKeepsRowsAnEmployeeCertifiedByOthersIsConsentedAndNoUserMeansNoAssignment() {
        // The chain already holds the node, and isEmpCer "2" is the case the test name calls
        // certified by others.
        long applyId = apply("caqm_empselfassess", "2");
        Flow.user(read("caqm_cerapplybill", applyId).getLong("employee"));
        Flow.workflow(applyId, "caqm_empselfassess", 8);
        long task = Flow.task();
        EmpSelfApplicationService service = new EmpSelfApplicationService();
        service.trigerActv(applyId, 3L, task, Collections.singletonList(1L), acker, "m");
        // A second entry with a fresh task must not append the node again or add rows again.
        service.trigerActv(applyId, 3L, Flow.task(), Collections.singletonList(1L), acker, "m");

        DynamicObject bill = read("caqm_cerapplybill", applyId);
        assertEquals("caqm_empselfassess", bill.getString("actvchain"));
        assertEquals(1, bill.getDynamicObjectCollection("selfassentry").size());
        // Flow.task saves the task with status 10, so 20 shows that the first task was consented.
        assertEquals("20", read("hrcs_activityins", task).getString("taskstatus"));

        // No Flow.user call here, so this employee has no linked user.
        long noUser = apply("", "1");
        long noUserTask = Flow.task();
        service.trigerActv(noUser, 3L, noUserTask, Collections.singletonList(1L), acker, "m");
        assertTrue(handlers(noUserTask).isEmpty());
        // With no user, the task is neither assigned nor bound to the bill.
        assertEquals(0L, read("hrcs_activityins", noUserTask).getLong("bindbillid"));
    }
}
