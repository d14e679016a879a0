/*
 * Tests the publicity service over the result and bill tables in the in-memory store. Terminating
 * applies updates their results and the matching rows of bills that are still open. A batch finish
 * closes the bills and the results chosen by a predicate, and consents their tasks, some of it
 * through the thread pool. Copying result values onto bill rows is also covered, both with and
 * without an overriding status.
 */
package kd.tdc.caqm.bussiness.application.service.publicity;

import static kd.tdc.caqm.Records.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.DataStore;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.common.enums.certificate.PublicBillStatusEnum;
import kd.tdc.caqm.common.enums.certificate.PublicResultStatusEnum;

class PublicityApplicationServiceTest {
    /**
     * Status numbers taken from the enum once, so the assertions compare plain strings.
     */
    private static final String DOING = PublicResultStatusEnum.PUBLICITY_DOING.getNumber();
    private static final String TERMINATED = PublicResultStatusEnum.TERMINATED.getNumber();

    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    /**
     * Saves a publicity result for an apply with a status and a task id, plus fixed change values
     * "up" and "why" for the copy test to find.
     */
    private static long result(long apply, String status, long task) {
        return save("caqm_publicityresult", "cerapply", apply, "publicitystatus", status, "activityins", task,
                "changeresult", "up", "changedescription", "why");
    }

    /**
     * Builds and saves a publicity bill with one row per result. Each row copies the result's
     * status as it stands when the bill is built.
     */
    private static long bill(PublicBillStatusEnum status, long... results) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("caqm_publicitybill");
        DynamicObject bill = helper.generateEmptyDynamicObject();
        bill.set("publicitystatus", status.getNumber());
        for (long r : results) {
            DynamicObject row = bill.getDynamicObjectCollection("empentryentity").addNew();
            row.set("publicityresult", r);
            row.set("emppublicitystatus", read("caqm_publicityresult", r).getString("publicitystatus"));
        }
        return (Long) helper.saveOne(bill);
    }

    /**
     * Reads the stored bill again and returns the row status at the given index.
     */
    private static String rowStatus(long bill, int row) {
        return read("caqm_publicitybill", bill).getDynamicObjectCollection("empentryentity").get(row).getString("emppublicitystatus");
    }

    private static String status(long result) {
        return read("caqm_publicityresult", result).getString("publicitystatus");
    }

    @Test
    void terminatesTheResultsOfTheAppliesAndTheirRowsOnOpenBillsOnly() {
        long apply = save("caqm_cerapplybill", "billno", "A");
        long mine = result(apply, DOING, 0L);
        long mineToo = result(apply, PublicResultStatusEnum.WAIT.getNumber(), 0L);
        long other = result(save("caqm_cerapplybill", "billno", "B"), DOING, 0L);
        // The open bill holds both this apply's result and another apply's result, so it shows
        // whether rows are chosen by apply.
        long open = bill(PublicBillStatusEnum.TIME_NOT_UP, mine, other);
        // A bill that is already done holds the second result. Its row must keep WAIT even though
        // the result itself is terminated.
        long done = bill(PublicBillStatusEnum.PUBLICITY_DONE, mineToo);
        PublicityApplicationService service = new PublicityApplicationService();

        service.terminatePublicityResult(new DynamicObject[] {read("caqm_cerapplybill", apply)});
        // an apply without results and no applies change nothing
        service.terminatePublicityResult(new DynamicObject[] {read("caqm_cerapplybill", save("caqm_cerapplybill"))});
        // An empty array is expected to be a no-op.
        service.terminatePublicityResult(new DynamicObject[0]);

        // Both results of the apply are terminated whatever their starting status, while the other
        // apply's result keeps DOING.
        assertEquals(TERMINATED, status(mine));
        assertEquals(TERMINATED, status(mineToo));
        assertEquals(DOING, status(other));
        // Only the open bill's row for this apply changes. The other row, and the row on the done
        // bill, keep their old status.
        assertEquals(TERMINATED, rowStatus(open, 0));
        assertEquals(DOING, rowStatus(open, 1));
        assertEquals(PublicResultStatusEnum.WAIT.getNumber(), rowStatus(done, 0));
    }

    @Test
    void batchDoneFinishesEveryBillAndTheChosenResultsAndConsentsTheirTasks() throws Exception {
        // Both tasks start at status "10". Only the task of a chosen result should move to "20".
        long task = save("hrcs_activityins", "taskstatus", "10");
        long skippedTask = save("hrcs_activityins", "taskstatus", "10");
        long chosen = result(0L, DOING, task);
        long skipped = result(0L, TERMINATED, skippedTask);
        long bill = bill(PublicBillStatusEnum.PUBLICITY_DOING, chosen, skipped);
        // A null filter loads every publicity bill, which here is just the one.
        DynamicObject[] bills = new HRBaseServiceHelper("caqm_publicitybill").query("id", null);

        // The predicate picks results by their current status, so the TERMINATED result is passed
        // over.
        new PublicityApplicationService().publicityBatchDone(bills, r -> DOING.equals(r.getString("publicitystatus")));
        // Waits up to 5000 ms for pooled work to finish, so the assertions see any work the batch
        // hands to the thread pool.
        ThreadPools.awaitIdle(5000);

        DynamicObject doneBill = read("caqm_publicitybill", bill);
        assertEquals(PublicBillStatusEnum.PUBLICITY_DONE.getNumber(), doneBill.getString("publicitystatus"));
        // Both the bill and the chosen result are expected to get a finish time. The skipped
        // result keeps none.
        assertNotNull(doneBill.getDate("pubdonetime"));
        assertEquals(PublicResultStatusEnum.PUBLICITY_DONE.getNumber(), status(chosen));
        assertNotNull(read("caqm_publicityresult", chosen).getDate("pubdonetime"));
        assertEquals(TERMINATED, status(skipped));
        assertNull(read("caqm_publicityresult", skipped).getDate("pubdonetime"));
        // Only the chosen result's task is consented, moving from "10" to "20".
        assertEquals("20", read("hrcs_activityins", task).getString("taskstatus"));
        assertEquals("10", read("hrcs_activityins", skippedTask).getString("taskstatus"));
    }

    @Test
    void copiesResultStatusAndChangeOntoTheRowsOfMappedResults() {
        long first = result(0L, DOING, 0L);
        long unmapped = result(0L, DOING, 0L);
        // Both results get rows, but only the first is put in the map below, so the second row is
        // the unmapped case.
        DynamicObject bill = read("caqm_publicitybill", bill(PublicBillStatusEnum.PUBLICITY_DOING, first, unmapped));
        DynamicObjectCollection rows = bill.getDynamicObjectCollection("empentryentity");
        Map<Long, DynamicObject> results = Collections.singletonMap(first, read("caqm_publicityresult", first));
        PublicityApplicationService service = new PublicityApplicationService();

        // With an empty status the row takes the result's own status and change values.
        service.setEmpEntityValue(results, rows, "");
        assertEquals(DOING, rows.get(0).getString("emppublicitystatus"));
        assertEquals("up", rows.get(0).getString("empchangeresult"));
        assertEquals("why", rows.get(0).getString("empchangedescription"));
        // A non-empty status overrides the copied status on mapped rows only.
        service.setEmpEntityValue(results, rows, TERMINATED);
        assertEquals(TERMINATED, rows.get(0).getString("emppublicitystatus"));
        assertEquals(DOING, rows.get(1).getString("emppublicitystatus"));
        // The unmapped row keeps its status and never receives change values.
        assertNull(rows.get(1).get("empchangeresult"));
    }
}
