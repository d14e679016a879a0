/*
 * Tests the extension-field helpers of QuaStandardFormService, all driven by one JSON array of
 * field configs (key, display name, optional mustInput). One test reads values from a bill and
 * writes them into a view header in VIEW status and into an entry row. It then checks which
 * required fields are reported as empty.
 */
package kd.tdc.caqm.bussiness.application.formservice.quastandard;

import static kd.tdc.caqm.bussiness.application.formservice.Bills.bill;
import static kd.tdc.caqm.bussiness.application.formservice.Bills.row;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.DataStore;

class QuaStandardFormServiceTest {
    /**
     * Three fields: grade and owner are required, note is not.
     */
    private static final String JSON = "[{\"key\":\"grade\",\"name\":\"Grade\",\"mustInput\":true},"
            + "{\"key\":\"owner\",\"name\":\"Owner\",\"mustInput\":true},{\"key\":\"note\",\"name\":\"Note\"}]";

    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    @Test
    void extensionValuesAreReadWrittenReadOnlyInViewAndRequiredEmptyOnesReported() {
        // Only grade is set on the source bill, so "A" is the one value to check.
        Map<String, Object> values = QuaStandardFormService.getExtendValueFromDyObj(JSON, bill("caqm_qualistd", "grade", "A"));
        assertEquals("A", values.get("grade"));
        FormShowParameter parameter = new FormShowParameter();
        parameter.setStatus(OperationStatus.VIEW);
        DynamicObject head = bill("caqm_quastdrankconfig");
        FormView view = new FormView(parameter, head);
        // A view opened in VIEW status gets the value in its header with the field disabled; the
        // last argument here is Integer.MAX_VALUE.
        QuaStandardFormService.setExtendFieldViewValue(JSON, new AbstractFormPlugin(view), values, Integer.MAX_VALUE);
        assertEquals("A", head.get("grade"));
        assertEquals(Boolean.FALSE, view.getEnable("grade"));
        DynamicObject items = bill("caqm_quastdrankcapitem");
        row(items, "entryentity", "grade", null, "owner", null, "note", null);
        // With 0 as the last argument and a header that has an entryentity, the values are
        // expected in the first entry row instead.
        QuaStandardFormService.setExtendFieldViewValue(JSON, new AbstractFormPlugin(new FormView("x", items)), values, 0);
        assertEquals("A", items.getDynamicObjectCollection("entryentity").get(0).get("grade"));
        // Grade holds "A" and note is optional, so only the empty owner is reported, by its
        // display name.
        assertEquals(Collections.singletonList("Owner"), QuaStandardFormService.checkExtendMustInput(JSON, values));
        // A blank string and a freshly made bos_user bill are both expected to count as empty.
        values.put("grade", " ");
        values.put("owner", bill("bos_user"));
        assertEquals(Arrays.asList("Grade", "Owner"), QuaStandardFormService.checkExtendMustInput(JSON, values));
        // Once grade is removed from the map it is no longer reported. An empty roles collection
        // for owner still is.
        values.remove("grade");
        values.put("owner", bill("bos_user").getDynamicObjectCollection("roles"));
        assertEquals(Collections.singletonList("Owner"), QuaStandardFormService.checkExtendMustInput(JSON, values));
    }
}
