/*
 * Checks ResoApplicationService against three stored resolutions: one done with an item row, one
 * done without items, one not resolved. It asserts when the resolution detail link shows for an
 * apply, and the lookups by arrangement and by apply.
 */
package kd.tdc.caqm.bussiness.application.service;

import static kd.tdc.caqm.Records.ids;
import static kd.tdc.caqm.Records.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.common.enums.certificate.ResolutionStatusEnum;

class ResoApplicationServiceTest {
    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    /**
     * Saves a resolution for an apply and arrangement (examschedule) with the given status,
     * optionally with one itemresoentry row, and returns its id.
     */
    private static long resolution(long apply, long arrange, ResolutionStatusEnum status, boolean withItem) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("caqm_cerresolution");
        DynamicObject bill = helper.generateEmptyDynamicObject();
        bill.set("cerapply", apply);
        bill.set("examschedule", arrange);
        bill.set("resostatus", status.getNumber());
        if (withItem) {
            bill.getDynamicObjectCollection("itemresoentry").addNew().set("itemreso", "A");
        }
        return (Long) helper.saveOne(bill);
    }

    @Test
    void detailLinkOnlyForADoneResolutionWithItemsAndLookUpsByApplyAndArrangement() {
        long done = resolution(1L, 11L, ResolutionStatusEnum.RESOLUTION_DONE, true);
        resolution(2L, 12L, ResolutionStatusEnum.RESOLUTION_DONE, false);
        resolution(3L, 13L, ResolutionStatusEnum.RESOLUTION_NO, true);
        ResoApplicationService service = new ResoApplicationService();

        // The link shows only for apply 1, whose resolution is both done and has item rows; apply
        // 2 lacks items, apply 3 is not done, and apply 4 has no resolution, and each of those
        // gives false.
        assertTrue(service.getResoDetailLabelVisible(1L));
        assertFalse(service.getResoDetailLabelVisible(2L));
        assertFalse(service.getResoDetailLabelVisible(3L));
        assertFalse(service.getResoDetailLabelVisible(4L));
        // Looked up by the arrangement id 11, not the apply id.
        assertEquals(done, service.queryResoluteInfo("id", 11L).getLong("id"));
        // queryDatasByBillNo is given the apply id 1 and returns only the done resolution of that
        // apply.
        assertEquals(set(done), ids(service.queryDatasByBillNo("id", 1L)));
    }
}
