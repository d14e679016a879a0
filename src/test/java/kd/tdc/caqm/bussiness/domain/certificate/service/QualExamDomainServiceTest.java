/*
 * Checks the qualification-review lookups of QualApplicationService against records saved into the
 * DataStore, which is cleared before the test so no rows carry over. Two applies get reviews:
 * apply A1 has two, created at 1000 and 2000, and A2 has one. The assertions cover which review a
 * lookup by apply id picks, how an extra filter narrows that choice, and what the lookups over
 * lists of apply ids or review ids return.
 */
package kd.tdc.caqm.bussiness.domain.certificate.service;

import static java.util.Arrays.asList;
import static kd.tdc.caqm.Records.ids;
import static kd.tdc.caqm.Records.save;
import static kd.tdc.caqm.Records.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.tdc.caqm.bussiness.application.service.QualApplicationService;

class QualExamDomainServiceTest {
    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    @Test
    void newestReviewOfTheApplyUnlessExtraFiltersNarrowIt() {
        long apply = save("caqm_cerapplybill", "billno", "A1");
        long otherApply = save("caqm_cerapplybill", "billno", "A2");
        long older = save("caqm_qualexamine", "cerapply", apply, "createtime", new Date(1000), "qualstatus", "A");
        long newer = save("caqm_qualexamine", "cerapply", apply, "createtime", new Date(2000), "qualstatus", "B");
        long other = save("caqm_qualexamine", "cerapply", otherApply, "createtime", new Date(3000));
        QualApplicationService service = new QualApplicationService();

        // With no extra filter, the review with createtime 2000 is returned ahead of the one with
        // 1000, so the newest review of the apply wins.
        assertEquals(newer, service.queryByApplyId("id", apply).getLong("id"));
        // The filter on qualstatus A leaves only the older review, so it is returned although a
        // newer one exists.
        assertEquals(older, service.queryByApplyId("id", apply, new QFilter("qualstatus", "=", "A")).getLong("id"));
        // A filter that no review of the apply matches gives null rather than the newest
        // unfiltered review.
        assertNull(service.queryByApplyId("id", apply, new QFilter("qualstatus", "=", "C")));
        assertNull(service.queryByApplyId("id", 99L));
        assertEquals(set(older, newer, other), ids(service.queryByApplyIds("id", asList(apply, otherApply))));
        assertEquals(set(older, other), ids(service.queryQualByIds("id", asList(older, other))));
    }
}
