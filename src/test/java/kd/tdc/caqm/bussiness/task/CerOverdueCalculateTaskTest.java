/*
 * Runs the overdue task over in-progress certificate applies saved in the DataStore and checks the
 * isoverdue flag it writes. Each apply has a stage, an SLA in hours and a modify time. Depending
 * on the stage, the SLA and the time to measure from come from the apply itself or from stage
 * bills that share its billno. An apply should be marked "1" once more hours than its SLA have
 * passed since that time, and stay "0" otherwise.
 */
package kd.tdc.caqm.bussiness.task;

import static kd.tdc.caqm.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.common.enums.certificate.ActvStatusEnum;
import kd.tdc.caqm.common.enums.certificate.CerStatusEnum;

class CerOverdueCalculateTaskTest {
    private static final long HOUR = 3600_000L;

    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    /**
     * The cast truncates to whole milliseconds, so fractional hours such as 0.5 work.
     */
    private static Date hoursAgo(double hours) {
        return new Date(System.currentTimeMillis() - (long) (hours * HOUR));
    }


    /**
     * Saves an in-progress (CER_IN) apply at the given stage, not yet marked overdue. Its billno
     * is the key that stage bills use to point at it.
     */
    private static long apply(ActvStatusEnum stage, String billno, int sla, Date modifytime) {
        return save("caqm_cerapplybill", "billno", billno, "cerstatus", CerStatusEnum.CER_IN.getNumber(),
                "actvstatus", stage.getNumber(), "sla", sla, "modifytime", modifytime, "isoverdue", "0");
    }

    /**
     * Reads back only the isoverdue field of the apply.
     */
    private static String overdue(long applyId) {
        return new HRBaseServiceHelper("caqm_cerapplybill").queryOne("isoverdue", applyId).getString("isoverdue");
    }

    /**
     * Runs the task once with the current thread's context and an empty parameter map.
     */
    private static void run() {
        new CerOverdueCalculateTask().execute(RequestContext.get(), new HashMap<>());
    }

    @Test
    void marksOnlyOverdueAppliesTakingSlaAndTimeFromEachStagesSource() {
        // An SLA of 2 with 3 hours elapsed is overdue; an SLA of 5 with the same 3 hours is not.
        long self = apply(ActvStatusEnum.SELF_ASSESS, "A1", 2, hoursAgo(3));
        long selfInTime = apply(ActvStatusEnum.SELF_ASSESS, "A2", 5, hoursAgo(3));
        // qualification review: the apply bill's own SLA and time
        long qual = apply(ActvStatusEnum.QUAL_EXAM, "Q1", 1, hoursAgo(2));
        // The review bill's SLA 0 and fresh time are ignored. The apply's SLA 1 against 2 hours
        // elapsed makes it overdue.
        save("caqm_qualexamine", "billno", "Q1", "sla", 0, "modifytime", new Date());
        // arrangement: the arrangement's SLA and time
        long arrange = apply(ActvStatusEnum.EXAMINE_ARRANGE, "R1", 0, new Date());
        // Here the apply's own SLA 0 and fresh time are ignored. The schedule's SLA 1 against 2
        // hours makes the apply overdue.
        save("caqm_examschedule", "billno", "R1", "sla", 1, "modifytime", hoursAgo(2));
        // evaluation and resolution: the arrangement's SLA, the stage bill's time
        long exam = apply(ActvStatusEnum.EXAMINE_EVALUATION, "E1", 0, new Date());
        // The exam bill is 2 hours old against the schedule's SLA of 1, so the apply is overdue
        // even though the schedule itself is fresh.
        save("caqm_cerexamine", "billno", "E1", "modifytime", hoursAgo(2));
        save("caqm_examschedule", "billno", "E1", "sla", 1, "modifytime", new Date());
        long reso = apply(ActvStatusEnum.EXAMINE_RESOLUTION, "S1", 0, hoursAgo(5));
        // The resolution bill is half an hour old, inside the schedule's 1-hour SLA. The
        // 5-hour-old apply and schedule times therefore do not count.
        save("caqm_cerresolution", "billno", "S1", "modifytime", hoursAgo(0.5));
        save("caqm_examschedule", "billno", "S1", "sla", 1, "modifytime", hoursAgo(5));

        run();

        assertEquals("1", overdue(self));
        assertEquals("0", overdue(selfInTime));
        assertEquals("1", overdue(qual));
        assertEquals("1", overdue(arrange));
        assertEquals("1", overdue(exam));
        assertEquals("0", overdue(reso));
    }

    @Test
    void unknownStageZeroSlaMissingTimeAndFinishedAppliesAreNeverOverdue() {
        long unknown = apply(ActvStatusEnum.SELF_ASSESS, "U1", 1, hoursAgo(9));
        // The apply is saved with a valid stage and then rewritten to a stage value the task does
        // not know.
        new HRBaseServiceHelper("caqm_cerapplybill").saveOne(withStage(unknown, "no-such-stage"));
        // An SLA of 0 never makes an apply overdue, even after 9 hours.
        long zeroSla = apply(ActvStatusEnum.SELF_ASSESS, "Z1", 0, hoursAgo(9));
        long noTime = apply(ActvStatusEnum.SELF_ASSESS, "N1", 1, null);
        long arrangeNoTime = apply(ActvStatusEnum.EXAMINE_ARRANGE, "N2", 0, hoursAgo(9));
        // The schedule has an SLA but no modify time, so the arrangement stage has no time to
        // measure from.
        save("caqm_examschedule", "billno", "N2", "sla", 1);
        // The exam bill has a time but there is no schedule, so evaluation has no SLA, even though
        // the apply's own SLA is 1.
        long evalNoArrangement = apply(ActvStatusEnum.EXAMINE_EVALUATION, "N3", 1, hoursAgo(9));
        save("caqm_cerexamine", "billno", "N3", "modifytime", hoursAgo(9));
        // A finished (CER_DONE) apply with SLA 1 and 9 hours elapsed still must not be marked.
        long done = save("caqm_cerapplybill", "billno", "D1", "cerstatus", CerStatusEnum.CER_DONE.getNumber(),
                "actvstatus", ActvStatusEnum.SELF_ASSESS.getNumber(), "sla", 1, "modifytime", hoursAgo(9), "isoverdue", "0");

        run();

        for (long id : new long[] {unknown, zeroSla, noTime, arrangeNoTime, evalNoArrangement, done}) {
            assertEquals("0", overdue(id), "apply " + id);
        }
    }

    private static DynamicObject withStage(long id, String stage) {
        DynamicObject bill = new HRBaseServiceHelper("caqm_cerapplybill").queryOne("id", id);
        bill.set("actvstatus", stage);
        return bill;
    }
}
