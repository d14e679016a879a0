/*
 * Pins the map from bill entity name to the history-field paths used for filtering. There are
 * eleven bills, and each has an exact set of field paths, compared as sets so that order does not
 * matter.
 */
package kd.tdc.caqm.bussiness.application.service.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.orm.DataStore;

class HRCommonFilterServiceExtendServiceImplTest {

    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    /**
     * Collects the given paths into a set, so that they compare with the map values regardless of
     * order.
     */
    private static Set<String> of(String... fields) {
        return new HashSet<>(Arrays.asList(fields));
    }

    @Test
    void givesTheHistoryFieldsOfEachOfTheElevenBills() {
        Map<String, Set<String>> map = new HRCommonFilterServiceExtendServiceImpl().hisFieldsMap();

        // Three bills reach the history fields through their linked apply bill.
        Set<String> viaApply = of("cerapply.company.id", "cerapply.department.id", "cerapply.position.id");
        // Two appeal bills reach them through their linked appeal, and the other appeal bills use
        // subsets of these paths.
        Set<String> viaAppeal = of("cerappeal.companyhis.id", "cerappeal.adminorghis.id", "cerappeal.positionhis.id");
        // Exactly eleven entries are expected, so adding or removing a bill entity breaks this
        // test.
        assertEquals(11, map.size());
        assertEquals(of("adminorghis.id", "positionhis.id"), map.get("caqm_cerapplybill"));
        assertEquals(of("companyhis.id", "adminorghis.id", "positionhis.id"), map.get("caqm_qualexamine"));
        assertEquals(viaApply, map.get("caqm_examschedule"));
        assertEquals(viaApply, map.get("caqm_cerexamine"));
        assertEquals(viaApply, map.get("caqm_cerresolution"));
        // The publicity result mixes one history path with plain position and job paths.
        assertEquals(of("adminorghis.id", "position.id", "job.id"), map.get("caqm_publicityresult"));
        assertEquals(of("cerappeal.adminorghis.id"), map.get("caqm_appealcommbill"));
        assertEquals(viaAppeal, map.get("caqm_appealexambill"));
        assertEquals(of("cerappeal.adminorghis.id"), map.get("caqm_appealdeal"));
        assertEquals(of("cerappeal.adminorghis.id", "cerappeal.positionhis.id"), map.get("caqm_appealarrange"));
        assertEquals(viaAppeal, map.get("caqm_appealreso"));
    }
}
