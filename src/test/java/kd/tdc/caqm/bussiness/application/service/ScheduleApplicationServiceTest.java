/*
 * Checks how ScheduleApplicationService recounts the number of applies on certification plans. A
 * plan keeps a list of standards; the count takes the plan's applies whose standard is in that
 * list and whose status and isempcer qualify, and a plan with standards but no such applies falls
 * back to the default count chosen for the operation. The result map and the stored applynumber of
 * each plan are both asserted.
 */
package kd.tdc.caqm.bussiness.application.service;

import static kd.tdc.caqm.Records.read;
import static kd.tdc.caqm.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.common.enums.certificate.CerStatusEnum;

class ScheduleApplicationServiceTest {
    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    /**
     * Saves a plan with a starting applynumber and one standentryentity row per standard id,
     * returning the plan id.
     */
    private static long plan(int applyNumber, long... stands) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("caqm_cerplan");
        DynamicObject plan = helper.generateEmptyDynamicObject();
        plan.set("applynumber", applyNumber);
        for (long stand : stands) {
            plan.getDynamicObjectCollection("standentryentity").addNew().set("stand", stand);
        }
        return (Long) helper.saveOne(plan);
    }

    /**
     * Saves an apply bill under a plan for one standard with the given status and isempcer value.
     */
    private static void apply(long plan, long stand, CerStatusEnum status, String isEmpCer) {
        save("caqm_cerapplybill", "cerplan", plan, "cerstand", stand, "cerstatus", status.getNumber(), "isempcer", isEmpCer);
    }

    @Test
    void recountSavesTheInProgressAndDoneAppliesOfEachPlansStandards() {
        long s1 = save("caqm_qualistd", "name", "S1");
        long s2 = save("caqm_qualistd", "name", "S2");
        long counted = plan(0, s1, s2);
        // Of the six applies below, only the first two count for "counted": the terminated one,
        // the one with isempcer "2", the one on a standard outside the plan (s1 + 1000) and the
        // one under another plan are all left out, giving 2.
        apply(counted, s1, CerStatusEnum.CER_IN, "1");
        apply(counted, s2, CerStatusEnum.CER_DONE, "0");
        apply(counted, s1, CerStatusEnum.CER_TERMINATE, "1");
        apply(counted, s1, CerStatusEnum.CER_IN, "2");
        apply(counted, s1 + 1000, CerStatusEnum.CER_IN, "1");
        apply(plan(0, s1), s1, CerStatusEnum.CER_IN, "1");
        // "empty" has a standard but no applies, so it is set to the default count (zero here)
        // even though the result map only reports "counted".
        long empty = plan(5, s1);
        // A plan without standards is not touched and keeps its starting 7.
        long noStandards = plan(7);
        ScheduleApplicationService service = new ScheduleApplicationService();

        Map<Long, Integer> result = service.updatePlanApplyNum(Arrays.asList(counted, empty, noStandards),
                service.defaultApplyNum("terminate"));

        assertEquals(Collections.singletonMap(counted, 2), result);
        assertEquals(2, read("caqm_cerplan", counted).getInt("applynumber"));
        assertEquals(0, read("caqm_cerplan", empty).getInt("applynumber"));
        assertEquals(7, read("caqm_cerplan", noStandards).getInt("applynumber"));
    }

    @Test
    void defaultCountIsZeroAfterOperationsThatLowerThePlanAndOneOtherwise() {
        ScheduleApplicationService service = new ScheduleApplicationService();
        // "delete" gives a default of 0, while "submit" gives 1, which a plan with a standard but
        // no applies then stores.
        assertEquals(0, service.defaultApplyNum("delete"));
        long plan = plan(0, save("caqm_qualistd", "name", "S"));
        service.updatePlanApplyNum(Collections.singletonList(plan), service.defaultApplyNum("submit"));
        assertEquals(1, read("caqm_cerplan", plan).getInt("applynumber"));
    }
}
