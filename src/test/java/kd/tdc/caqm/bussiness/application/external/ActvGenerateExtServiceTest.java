/*
 * Tests ActvGenerateExtService on an in-memory store. The first test finds the activity scheme
 * through a running workflow instance and reads node SLA hours from the scheme. The second test
 * covers the task actions: it starts seven tasks at status "10" and reads back each final status.
 * It also checks that zero or null ids in single or batch calls change nothing.
 */
package kd.tdc.caqm.bussiness.application.external;

import static java.util.Arrays.asList;
import static kd.tdc.caqm.Records.actScheme;
import static kd.tdc.caqm.Records.read;
import static kd.tdc.caqm.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

class ActvGenerateExtServiceTest {
    private final ActvGenerateExtService service = new ActvGenerateExtService();

    @BeforeEach
    void clean() {
        DataStore.clear();
    }


    /**
     * Reads the status through HRCSApplicationService, so the assertions see what that service
     * sees.
     */
    private static String status(long task) {
        return new HRCSApplicationService().queryOne("taskstatus", task).getString("taskstatus");
    }

    @Test
    void schemeOfTheBillsWorkflowAndTheSlaOfANode() {
        // Scheme cerflow, version 2, has qualexamine with 8 SLA hours and empselfassess with 4.
        long scheme = actScheme("caqm_qualexamine", 8, "caqm_empselfassess", 4);
        long bill = save("caqm_cerapplybill", "billno", "A1");
        long noFlow = save("caqm_cerapplybill", "billno", "A2");
        // The process instance names the bill by its id as a string, and its procnumber and
        // procversion match the scheme's number and version.
        save("wf_procinst", "businesskey", String.valueOf(bill), "procnumber", "cerflow", "procversion", "2", "state", "running");

        assertEquals(scheme, service.getActivitySchemeFromWorkflow(read("caqm_cerapplybill", bill)).getLong("id"));
        // A2 has no process instance, so no scheme is found and the result is null.
        assertNull(service.getActivitySchemeFromWorkflow(read("caqm_cerapplybill", noFlow)));
        assertEquals(8, service.getSlaByNumberAndVersion(Collections.singletonMap("cerflow", "2"), "caqm_qualexamine"));
        // A node entity not in the scheme gives 0 hours.
        assertEquals(0, service.getSlaByNumberAndVersion(Collections.singletonMap("cerflow", "2"), "caqm_other"));
        // an entry without activity info is passed over, not the end of the search
        DynamicObject stored = read("hrcs_actscheme", scheme);
        stored.getDynamicObjectCollection("actschemeentry").addNew();
        save(stored);
        assertEquals(8, service.getSlaByNumberAndVersion(Collections.singletonMap("cerflow", "2"), "caqm_qualexamine"));
    }

    @Test
    void taskActionsReachTheOpenTasksNamedAndSkipZeroIds() {
        // Every task starts at "10", so any status left at "10" shows that the task was not
        // touched.
        long[] t = new long[7];
        for (int i = 0; i < t.length; i++) {
            t[i] = save("hrcs_activityins", "taskstatus", "10");
        }

        service.consentActv(t[0]);
        // Id 0 names no task and must be skipped without failing.
        service.consentActv(0);
        // The null and the 0 in the list are passed over, and only t[1] is consented.
        service.batchConsentTask(asList(t[1], null, 0L));
        service.terminateTask(t[2]);
        service.batchTerminateTask(asList(t[3], 0L));
        assertTrue(service.batchRejectTask(asList(t[4])).getSuccessPkIds().contains(t[4]));
        service.assignTask(t[5], asList(41L, 42L));
        service.updateTaskBindBillInfo(t[5], 300L, "B-1");

        // Traced in order: t0 and t1 were consented and become "20", t2 and t3 were terminated and
        // become "40", and t4 was rejected and becomes "30". Assigning and binding leave t5 at
        // "10", and t6 was never touched.
        assertEquals(asList("20", "20", "40", "40", "30", "10", "10"),
                Arrays.stream(t).mapToObj(ActvGenerateExtServiceTest::status).collect(Collectors.toList()));
        DynamicObject assigned = read("hrcs_activityins", t[5]);
        // Handlers are kept in the order given, one fbasedataid per user id.
        assertEquals(asList(41L, 42L), assigned.getDynamicObjectCollection("handlers").stream()
                .map(h -> h.getLong("fbasedataid")).collect(Collectors.toList()));
        assertEquals(300L, assigned.getLong("bindbillid"));
        assertEquals("B-1", assigned.getString("bindbillno"));
    }
}
