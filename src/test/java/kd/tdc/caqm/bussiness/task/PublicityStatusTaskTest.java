/*
 * Runs the publicity status task over publicity bills saved in the DataStore and checks how it
 * moves the bills, their publicity results and the linked activity tasks. A time-not-up bill whose
 * begin date has passed should start publicity together with its results, and get one sendnotice
 * operation record. A bill in publicity whose end date has passed should finish, stamp pubdonetime
 * on itself and its results, and move each result's task from status 10 to 20. Each test waits for
 * ThreadPools to go idle before reading the records back.
 */
package kd.tdc.caqm.bussiness.task;

import static kd.tdc.caqm.Records.read;
import static kd.tdc.caqm.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Date;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.common.enums.certificate.PublicBillStatusEnum;
import kd.tdc.caqm.common.enums.certificate.PublicResultStatusEnum;

class PublicityStatusTaskTest {
    private static final long DAY = 24 * 3600_000L;

    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    /**
     * Saves a publicity result with the given status, linked to an activity task id; 0 links no
     * task.
     */
    private static long result(PublicResultStatusEnum status, long activityIns) {
        return save("caqm_publicityresult", "publicitystatus", status.getNumber(), "activityins", activityIns);
    }

    /**
     * Saves a publicity bill with billstatus "B", the given publicity status, and begin and end
     * dates offset in milliseconds from now, negative meaning the past. It gets one empentryentity
     * row per result id.
     */
    private static long bill(PublicBillStatusEnum status, long begin, long end, long... results) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("caqm_publicitybill");
        DynamicObject bill = helper.generateEmptyDynamicObject();
        bill.set("billstatus", "B");
        bill.set("publicitystatus", status.getNumber());
        bill.set("begindate", new Date(System.currentTimeMillis() + begin));
        bill.set("enddate", new Date(System.currentTimeMillis() + end));
        for (long r : results) {
            bill.getDynamicObjectCollection("empentryentity").addNew().set("publicityresult", r);
        }
        return (Long) helper.saveOne(bill);
    }


    @Test
    void startsDueBillsSendsNoticeAndFinishesEndedOnesConsentingTheirTasks() throws Exception {
        // Both tasks start at status 10. Only task3 belongs to a bill that ends in this run.
        long task1 = save("hrcs_activityins", "taskstatus", "10");
        long task3 = save("hrcs_activityins", "taskstatus", "10");
        long due = result(PublicResultStatusEnum.TIME_NOT_UP, task1);
        // The bill began a day ago and ends in a day, so it is due to start.
        long dueBill = bill(PublicBillStatusEnum.TIME_NOT_UP, -DAY, DAY, due);
        long ended = result(PublicResultStatusEnum.PUBLICITY_DOING, task3);
        // The bill ended a day ago while still in publicity, so it is due to finish.
        long endedBill = bill(PublicBillStatusEnum.PUBLICITY_DOING, -2 * DAY, -DAY, ended);
        // The bill begins tomorrow, so it must keep TIME_NOT_UP and has no results to move.
        long notYet = bill(PublicBillStatusEnum.TIME_NOT_UP, DAY, 2 * DAY);

        new PublicityStatusTask().execute(RequestContext.get(), new HashMap<>());
        ThreadPools.awaitIdle(5000);

        assertEquals(PublicBillStatusEnum.PUBLICITY_DOING.getNumber(), read("caqm_publicitybill", dueBill).getString("publicitystatus"));
        assertEquals(PublicResultStatusEnum.PUBLICITY_DOING.getNumber(), read("caqm_publicityresult", due).getString("publicitystatus"));
        // Exactly one op_record with operation sendnotice is written for the started bill.
        assertEquals(1, new HRBaseServiceHelper("op_record").query("id", new QFilter[] {
                new QFilter("operation", "=", "sendnotice"), new QFilter("dataid", "=", dueBill)}).length);
        DynamicObject endedRow = read("caqm_publicitybill", endedBill);
        assertEquals(PublicBillStatusEnum.PUBLICITY_DONE.getNumber(), endedRow.getString("publicitystatus"));
        assertNotNull(endedRow.getDate("pubdonetime"));
        DynamicObject endedResult = read("caqm_publicityresult", ended);
        assertEquals(PublicResultStatusEnum.PUBLICITY_DONE.getNumber(), endedResult.getString("publicitystatus"));
        assertNotNull(endedResult.getDate("pubdonetime"));
        assertEquals("20", read("hrcs_activityins", task3).getString("taskstatus"));
        // task1's result only started publicity, so its task keeps status 10.
        assertEquals("10", read("hrcs_activityins", task1).getString("taskstatus"));
        assertEquals(PublicBillStatusEnum.TIME_NOT_UP.getNumber(), read("caqm_publicitybill", notYet).getString("publicitystatus"));
    }

    @Test
    void resultsNotInTheExpectedStatusAreNotMoved() throws Exception {
        long task = save("hrcs_activityins", "taskstatus", "10");
        // A WAIT result, not TIME_NOT_UP, sits on a bill that is due to start.
        long waiting = result(PublicResultStatusEnum.WAIT, 0);
        // A TERMINATED result, linked to a task, sits on a bill that is due to finish.
        long terminated = result(PublicResultStatusEnum.TERMINATED, task);
        long startBill = bill(PublicBillStatusEnum.TIME_NOT_UP, -DAY, DAY, waiting);
        long endBill = bill(PublicBillStatusEnum.PUBLICITY_DOING, -2 * DAY, -DAY, terminated);

        new PublicityStatusTask().execute(RequestContext.get(), new HashMap<>());
        ThreadPools.awaitIdle(5000);

        // Both bills still change status even though none of their results are in the status the
        // task moves.
        assertEquals(PublicBillStatusEnum.PUBLICITY_DOING.getNumber(), read("caqm_publicitybill", startBill).getString("publicitystatus"));
        assertEquals(PublicResultStatusEnum.WAIT.getNumber(), read("caqm_publicityresult", waiting).getString("publicitystatus"));
        assertEquals(PublicBillStatusEnum.PUBLICITY_DONE.getNumber(), read("caqm_publicitybill", endBill).getString("publicitystatus"));
        DynamicObject stillTerminated = read("caqm_publicityresult", terminated);
        assertEquals(PublicResultStatusEnum.TERMINATED.getNumber(), stillTerminated.getString("publicitystatus"));
        // The terminated result gets no pubdonetime and its task stays at 10, so tasks are
        // consented only through results that actually finish.
        assertNull(stillTerminated.getDate("pubdonetime"));
        assertEquals("10", read("hrcs_activityins", task).getString("taskstatus"));
    }
}
