/*
 * Checks self-assessment lookups by apply. The single lookup skips rows whose activity is
 * abandoned, while the list lookup returns every row. It also checks that changed assessments are
 * saved and that a null array is accepted.
 */
package kd.tdc.caqm.bussiness.domain.certificate.service;

import static java.util.Arrays.asList;
import static kd.tdc.caqm.Records.ids;
import static kd.tdc.caqm.Records.read;
import static kd.tdc.caqm.Records.save;
import static kd.tdc.caqm.Records.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.tdc.caqm.bussiness.application.service.EmpSelfApplicationService;

class EmpSelfDomainServiceTest {
    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    @Test
    void assessmentOfTheApplySkipsAbandonedActivitiesAndUpdatesAreSaved() {
        long apply = save("caqm_cerapplybill", "billno", "A1");
        long onlyAbandoned = save("caqm_cerapplybill", "billno", "A2");
        // One abandoned activity ("1") and one live activity ("0"). The abandoned one is shared by
        // two assessments.
        long abandoned = save("hrcs_activityins", "isabandon", "1");
        long live = save("hrcs_activityins", "isabandon", "0");
        long old = save("caqm_empselfassess", "cerapply", apply, "activityins", abandoned);
        long current = save("caqm_empselfassess", "cerapply", apply, "activityins", live);
        long lone = save("caqm_empselfassess", "cerapply", onlyAbandoned, "activityins", abandoned);
        EmpSelfApplicationService service = new EmpSelfApplicationService();

        // The apply has one assessment on each activity. The single lookup returns the one on the
        // live activity.
        assertEquals(current, service.queryByApplyId("id", apply).getLong("id"));
        // An apply whose only assessment is on an abandoned activity gives null.
        assertNull(service.queryByApplyId("id", onlyAbandoned));
        // The list lookup does not skip abandoned activities, so all three assessments come back.
        assertEquals(set(old, current, lone), ids(service.queryByApplyIds("id", asList(apply, onlyAbandoned))));
        DynamicObject changed = service.queryById("id", current);
        changed.set("selfstatus", "20");
        service.updateDates(new DynamicObject[] {changed});
        // A null array is expected to do nothing and raise no error.
        service.updateDates(null);
        // Reading the stored row again proves the change to selfstatus was saved.
        assertEquals("20", read("caqm_empselfassess", current).getString("selfstatus"));
    }
}
