/*
 * Checks the qualification-standard query, where an id list and extra filters each narrow the
 * result only when given. It also checks that a loaded standard, once changed, is saved through
 * update.
 */
package kd.tdc.caqm.bussiness.domain.baseconfig.service;

import static java.util.Arrays.asList;
import static kd.tdc.caqm.Records.ids;
import static kd.tdc.caqm.Records.read;
import static kd.tdc.caqm.Records.save;
import static kd.tdc.caqm.Records.set;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

class QualiStandardDomainServiceTest {
    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    @Test
    void standardsByIdsAndExtraFiltersAndUpdatesAreSaved() {
        long s1 = save("caqm_qualistd", "number", "S1", "enable", "1");
        long s2 = save("caqm_qualistd", "number", "S2", "enable", "0");
        long s3 = save("caqm_qualistd", "number", "S3", "enable", "1");
        QualiStandardDomainService service = new QualiStandardDomainService();

        // Null ids and null filters mean no restriction, so all three standards come back.
        assertEquals(set(s1, s2, s3), ids(service.queryStandInfo("id", null, null)));
        // An empty id list is also treated as no id restriction, so only the enable filter applies
        // and gives S1 and S3.
        assertEquals(set(s1, s3), ids(service.queryStandInfo("id", Collections.emptyList(),
                asList(new QFilter("enable", "=", "1")))));
        // Ids and filters combine: of S1 and S2, only S1 is enabled.
        assertEquals(set(s1), ids(service.queryStandInfo("id", asList(s1, s2),
                asList(new QFilter("enable", "=", "1")))));
        // The record is loaded, changed in memory, and written through update. The stored row is
        // read again to prove the change was saved.
        DynamicObject changed = service.loadById(s2);
        changed.set("enable", "1");
        service.update(new DynamicObject[] {changed});
        assertEquals("1", read("caqm_qualistd", s2).getString("enable"));
    }
}
