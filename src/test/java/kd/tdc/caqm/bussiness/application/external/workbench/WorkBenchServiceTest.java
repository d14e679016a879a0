/*
 * Checks the workbench org queries. Admin-org versions with `datastatus` "1" and `enable` "1" are
 * grouped by `boid`, and the ids of current-version org structures are grouped by `level`.
 */
package kd.tdc.caqm.bussiness.application.external.workbench;

import static java.util.Arrays.asList;
import static kd.tdc.caqm.Records.ids;
import static kd.tdc.caqm.Records.save;
import static kd.tdc.caqm.Records.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

class WorkBenchServiceTest {
    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    /**
     * Saves one admin-org version row; several rows may share a `boid`.
     */
    private static long org(long boid, String datastatus, String enable) {
        return save("haos_adminorghrf7", "boid", boid, "datastatus", datastatus, "enable", enable);
    }

    /**
     * Saves a structure row that is always valid and enabled, so only the level and the
     * current-version flag vary between rows.
     */
    private static void struct(long org, String level, String current) {
        save("haos_adminorgstruct", "adminorg", org, "level", level, "iscurrentversion", current,
                "datastatus", "1", "enable", "1");
    }

    @Test
    void enabledOrgsGroupedByBoidAndCurrentStructuresGroupedByLevel() {
        long v1 = org(7L, "1", "1");
        long v2 = org(7L, "1", "1");
        // This disabled version of boid 7 must be left out of the group.
        org(7L, "1", "0");
        long other = org(8L, "1", "1");
        // Boid 9 has only an invalid version, so it gets no key even though the query asks for it.
        org(9L, "0", "1");
        struct(10L, "2", "1");
        struct(11L, "2", "1");
        struct(12L, "3", "1");
        // Org 12's non-current structure at level "1" is dropped, so level "1" never appears as a
        // key.
        struct(12L, "1", "0");
        WorkBenchService service = new WorkBenchService();

        Map<Long, List<DynamicObject>> byBoid = service.queryPermAdminOrg(asList(7L, 9L));
        assertEquals(Collections.singleton(7L), byBoid.keySet());
        assertEquals(set(v1, v2), ids(byBoid.get(7L)));
        // A null boid list applies no boid filter, so boid 8 is found as well.
        assertEquals(set(other), ids(service.queryPermAdminOrg(null).get(8L)));
        // Org 13 has no structure and so adds nothing to any level.
        Map<String, List<Long>> byLevel = service.queryAllAdminOrgStructIds(asList(10L, 11L, 12L, 13L));
        assertEquals(new HashSet<>(asList("2", "3")), byLevel.keySet());
        assertEquals(new HashSet<>(asList(10L, 11L)), new HashSet<>(byLevel.get("2")));
        assertEquals(asList(12L), byLevel.get("3"));
        // A null org list gives an empty map here, unlike `queryPermAdminOrg`, which treats null
        // as no filter.
        assertTrue(service.queryAllAdminOrgStructIds(null).isEmpty());
    }
}
