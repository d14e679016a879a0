/*
 * Checks that the material lookup by id list returns only current-version materials, while a
 * single lookup by id ignores the version. It also checks the assessment-form lookup by id.
 */
package kd.tdc.caqm.bussiness.domain.baseconfig.service;

import static java.util.Arrays.asList;
import static kd.tdc.caqm.Records.ids;
import static kd.tdc.caqm.Records.save;
import static kd.tdc.caqm.Records.set;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.orm.DataStore;
import kd.tdc.caqm.bussiness.application.service.AssessFormApplicationService;
import kd.tdc.caqm.bussiness.application.service.MaterialApplicationService;

class MaterialDomainServiceTest {
    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    @Test
    void currentMaterialsOfTheIdsAndOneMaterialOrAssessFormById() {
        long current = save("caqm_cermaterial", "name", "M1", "iscurrentversion", "1");
        // This old-version material is still in the id list below, and it must be filtered out
        // there.
        long old = save("caqm_cermaterial", "name", "M0", "iscurrentversion", "0");
        long form = save("caqm_assessform", "name", "F");
        MaterialApplicationService service = new MaterialApplicationService();

        assertEquals(set(current), ids(service.queryDatasByFilter("id", asList(current, old))));
        // A single lookup by id still returns the old version.
        assertEquals("M0", service.queryOne("name", old).getString("name"));
        // An empty field string still yields a record whose name can be read, the same as asking
        // for "name".
        assertEquals("F", AssessFormApplicationService.getInstance().queryOneById("", form).getString("name"));
        assertEquals("F", AssessFormApplicationService.getInstance().queryOneById("name", form).getString("name"));
    }
}
