/*
 * Checks that the plan query narrows by an id list and by extra filters only when they are given,
 * and combines them when both are present.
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
import kd.bos.orm.query.QFilter;

class ScheduleDomainServiceTest {
    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    @Test
    void plansByIdsAndExtraFilters() {
        long p1 = save("caqm_cerplan", "enable", "1");
        long p2 = save("caqm_cerplan", "enable", "0");
        long p3 = save("caqm_cerplan", "enable", "1");
        ScheduleDomainService service = new ScheduleDomainService();

        // Null ids and null filters return every plan.
        assertEquals(set(p1, p2, p3), ids(service.queryPlanInfo("id", null, null)));
        // Both given: of p1 and p2, only p1 is enabled.
        assertEquals(set(p1), ids(service.queryPlanInfo("id", asList(p1, p2), asList(new QFilter("enable", "=", "1")))));
        // With ids null, the filter alone picks both enabled plans.
        assertEquals(set(p1, p3), ids(service.queryPlanInfo("id", null, asList(new QFilter("enable", "=", "1")))));
    }
}
