/*
 * Checks the rank-scheme entry queries: one sorts by rank index, the other keeps store order or
 * uses a given order string. It also checks the scheme and entry lookups by id.
 */
package kd.tdc.caqm.bussiness.domain.baseconfig.service;

import static java.util.Arrays.asList;
import static kd.tdc.caqm.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.tdc.caqm.bussiness.application.service.RankSchemeApplicationService;

class RankSchemeDomainServiceTest {
    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    /**
     * Unlike the shared set helper, this keeps the rows in order, because order is what is being
     * tested here.
     */
    private static List<Long> ids(List<DynamicObject> rows) {
        return rows.stream().map(r -> r.getLong("id")).collect(Collectors.toList());
    }

    @Test
    void entriesInRankOrderOrTheGivenOrderAndAllWithoutIds() {
        long scheme = save("caqm_qrankscheme", "number", "R");
        // Entries are saved high, low, mid, so that store order differs from rank order.
        long high = save("caqm_qualirankschemeentry", "rankindex", 3, "name", "H");
        long low = save("caqm_qualirankschemeentry", "rankindex", 1, "name", "L");
        long mid = save("caqm_qualirankschemeentry", "rankindex", 2, "name", "M");
        RankSchemeDomainService service = new RankSchemeDomainService();

        // The ids are given high first, but the rows come back by ascending rankindex, so low (1)
        // comes before high (3), and mid is left out.
        assertEquals(asList(low, high), ids(service.queryEntryByEntryIds("id", asList(high, low))));
        // With null ids every entry comes back in store order, high, low, mid, which shows this
        // variant does not sort by rank.
        assertEquals(asList(high, low, mid), ids(service.queryEntryByEntryIdsByFilters("id", null)));
        // "name asc" orders the two asked-for entries by name, so H comes before M.
        assertEquals(asList(high, mid), ids(service.queryEntryByEntryIdsByFilters("id", asList(mid, high), "name asc")));
        assertEquals("M", new RankSchemeApplicationService().queryEntryByEntryId("name", mid).getString("name"));
        assertEquals(scheme, new RankSchemeApplicationService().queryById("id", scheme).getLong("id"));
    }
}
