/*
 * Exercises the appeal-resolution service against the in-memory store, which is cleared before
 * each test. The first test links one resolution to an apply, an arrangement and an appeal, and a
 * second resolution to another appeal only. It then checks that each lookup returns the right
 * resolution, and that deleting one leaves the other in place. The second test checks that the
 * detail label is visible only for a done resolution that has item rows.
 */
package kd.tdc.caqm.bussiness.application.service.appeal;

import static kd.tdc.caqm.Records.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.common.enums.appeal.AppealResoStatusEnum;

class IAppealResoApplicationServiceTest {

    @BeforeEach
    void clean() {
        // Clearing the shared store before each test keeps records and ids from an earlier test
        // out of these lookups.
        DataStore.clear();
    }

    /**
     * Builds and saves a caqm_appealreso bill linked to the given apply, arrangement and appeal
     * ids, with the status number and itemRows item rows whose resoresult is "10", and returns the
     * id from saveOne.
     */
    private static long reso(long apply, long arrange, long appeal, AppealResoStatusEnum status, int itemRows) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("caqm_appealreso");
        DynamicObject bill = helper.generateEmptyDynamicObject();
        bill.set("cerapply", apply);
        bill.set("cerappealarr", arrange);
        bill.set("cerappeal", appeal);
        bill.set("appealresostatus", status.getNumber());
        for (int i = 0; i < itemRows; i++) {
            bill.getDynamicObjectCollection("itemresoentry").addNew().set("resoresult", "10");
        }
        return (Long) helper.saveOne(bill);
    }

    @Test
    void findsResolutionsOfAppliesArrangementsAndAppealsAndDeletesOne() {
        long apply = save("caqm_cerapplybill", "billno", "A");
        long arrange = save("caqm_appealarrange", "billno", "R");
        long appeal = save("caqm_cerappealbill", "billno", "AP");
        long otherAppeal = save("caqm_cerappealbill", "billno", "AP2");
        long reso = reso(apply, arrange, appeal, AppealResoStatusEnum.RESOLUTION_NO, 0);
        // Passing 0L for apply and arrangement links this resolution to its appeal only, so the
        // apply and arrangement lookups must not return it.
        long other = reso(0L, 0L, otherAppeal, AppealResoStatusEnum.RESOLUTION_NO, 0);
        IAppealResoApplicationService service = IAppealResoApplicationService.getInstance();

        assertEquals(set(reso), ids(service.queryDataByApplyIds("id", Collections.singletonList(apply))));
        assertEquals(reso, service.queryResoByArrId("id", arrange).getLong("id"));
        assertEquals(reso, service.queryResoByAppealId("id", appeal).getLong("id"));
        // The appeal-id array lookup is expected to return both resolutions, one for each appeal.
        assertEquals(set(reso, other), ids(service.queryResoByAppealIds("id", new Object[] {appeal, otherAppeal})));

        // The record passed for deletion is the one found by appeal id, so this also checks that
        // deletion accepts a queried row.
        service.deleteResoBill(service.queryResoByAppealId("id", appeal));

        assertNull(read("caqm_appealreso", reso));
        assertEquals(other, read("caqm_appealreso", other).getLong("id"));
    }

    @Test
    void detailLabelShowsOnlyForADoneResolutionWithItemRows() {
        long done = save("caqm_cerappealbill");
        long doneNoRows = save("caqm_cerappealbill");
        long open = save("caqm_cerappealbill");
        // Three cases: done with two rows, done with none, and not resolved with two rows. Only
        // the first should show the label.
        reso(0L, 0L, done, AppealResoStatusEnum.RESOLUTION_DONE, 2);
        reso(0L, 0L, doneNoRows, AppealResoStatusEnum.RESOLUTION_DONE, 0);
        reso(0L, 0L, open, AppealResoStatusEnum.RESOLUTION_NO, 2);
        IAppealResoApplicationService service = IAppealResoApplicationService.getInstance();

        assertTrue(service.getAppResoDetailLabelVisible(done));
        assertFalse(service.getAppResoDetailLabelVisible(doneNoRows));
        assertFalse(service.getAppResoDetailLabelVisible(open));
        // An appeal that has no resolution at all also gives false.
        assertFalse(service.getAppResoDetailLabelVisible(save("caqm_cerappealbill")));
    }
}
