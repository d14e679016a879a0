/*
 * Checks AdminOrgService against versioned rows. Structure info is keyed by the org id as a string
 * and read from the row marked current. Ids with no structure row are left out, and an empty id
 * list gives an empty map. Details are looked up by structure number and only the current version
 * is returned.
 */
package kd.tdc.caqm.bussiness.application.external;

import static kd.tdc.caqm.Records.ids;
import static kd.tdc.caqm.Records.save;
import static kd.tdc.caqm.Records.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.orm.DataStore;

class AdminOrgServiceTest {
    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    @Test
    void structuresComeFromTheRemoteServiceAndDetailsAreCurrentVersionsOfTheNumbers() {
        // Org 11 has a current row at level "2" and an old row at level "1", so the level read
        // back shows which version was used.
        save("haos_adminorgstruct", "adminorg", 11L, "level", "2", "iscurrentversion", "1");
        save("haos_adminorgstruct", "adminorg", 11L, "level", "1", "iscurrentversion", "0");
        // Org 13 has data but is not asked for; org 12 is asked for but has no rows.
        save("haos_adminorgstruct", "adminorg", 13L, "level", "3", "iscurrentversion", "1");
        long current = save("haos_adminorgdetail", "structnumber", "S1", "iscurrentversion", "1");
        save("haos_adminorgdetail", "structnumber", "S1", "iscurrentversion", "0");
        save("haos_adminorgdetail", "structnumber", "S2", "iscurrentversion", "1");
        AdminOrgService service = AdminOrgService.getInstance();

        Map<String, Map<String, Object>> info = service.getAdminOrgStructInfoByIds(Arrays.asList(11L, 12L));
        // Keys are the ids as strings, and 12 has no entry at all rather than an empty one.
        assertEquals(Collections.singleton("11"), info.keySet());
        assertEquals("2", info.get("11").get("level"));
        assertTrue(service.getAdminOrgStructInfoByIds(Collections.emptyList()).isEmpty());
        // Only the current S1 detail is returned; the old S1 version and S2 are both left out.
        assertEquals(set(current), ids(service.getAdminOrgInfos(Collections.singletonList("S1"))));
    }
}
