/*
 * Checks that the apply-bill service can create, find, load and delete caqm_cerapplybill records
 * through its filter and id overloads.
 */
package kd.tdc.caqm.bussiness.application.service.cerapplybill;

import static kd.tdc.caqm.Records.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

class ICerApplyBillApplicationServiceTest {

    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    @Test
    void readsSavesAndDeletesApplyBills() {
        ICerApplyBillApplicationService service = ICerApplyBillApplicationService.getInstance();
        long kept = save("caqm_cerapplybill", "billno", "A1");
        DynamicObject bill = service.generateEmptyDynamicObject();
        bill.set("billno", "A2");
        service.save(new DynamicObject[] {bill});
        // The id is read back from the bill object after save, so the test relies on save writing
        // the new id into the object it was given.
        long added = bill.getLong("id");

        QFilter[] a2 = {new QFilter("billno", "=", "A2")};
        assertEquals(added, service.queryOne("id", a2).getLong("id"));
        assertEquals(1, service.query("id", a2).length);
        assertEquals(1, service.loadDynamicObjectArray(a2).length);
        // The cast to Object selects the id overload of queryOne instead of the filter-array one.
        assertEquals("A1", service.queryOne("billno", (Object) kept).getString("billno"));
        service.delete(added);
        assertNull(service.queryOne("id", a2));
        // A null filter returns every bill. After "A2" is deleted only "A1" remains, so the count
        // is 1.
        assertEquals(1, service.query("id", null).length);
    }
}
