/*
 * Drives CommBusinessLogic.getFormShowParameter. For a batch of exam schedule bills it either
 * shows a confirm page, runs the operation directly or refuses it, depending on the fit count
 * passed in. All three calls in the test share one list view, so shown forms, invoked operations
 * and notifications pile up on it. tips supplies the operation name, the refusal message and the
 * export header name.
 */
package kd.tdc.caqm.bussiness.application.formservice.common;

import static kd.tdc.caqm.bussiness.application.formservice.Bills.bill;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.DataStore;
import kd.hr.hbp.business.servicehelper.HRExportHeadObject;

/** The batch confirm page of CommBusinessLogic (J18); the message-plan path is in CommBusinessLogicTest. */
class CommBusinessLogicConfirmPageTest {
    private final Map<String, String> tips = new HashMap<>();
    /**
     * Three schedule bills with ids 100 to 102, each with a nested application and an employee
     * named E0 to E2.
     */
    private final DynamicObject[] bills = new DynamicObject[3];
    /**
     * JUnit creates a new instance for each test method, so this view's recorded state starts
     * empty in each test.
     */
    private final FormView list = new FormView("caqm_examschedule", null);

    @BeforeEach
    void clean() {
        DataStore.clear();
        tips.put("opName", "startarrange");
        tips.put("allErrorDesc", "none can start");
        tips.put("excelHead", "Started");
        for (int i = 0; i < bills.length; i++) {
            bills[i] = bill("caqm_examschedule", "id", 100L + i, "cerapply", bill("caqm_cerapplybill"),
                    "employee", bill("hrpi_employee", "name", "E" + i));
        }
    }

    private FormShowParameter page(BeforeDoOperationEventArgs args, int fitting, Map<Long, String> errors) {
        // errors is keyed by bill id, and a bill listed there is shown as not done with that
        // reason.
        return CommBusinessLogic.getFormShowParameter(new AbstractListPlugin(list), "confirmstart", args, bills, fitting,
                errors, tips, Collections.singletonMap("op", "startarrange"));
    }

    @Test
    void someFitConfirmsWithCountsAndRowsAllFitRunsNoneFitIsRefused() {
        BeforeDoOperationEventArgs args = new BeforeDoOperationEventArgs(this);

        // With a fit count of 2 and bill 101 in errors, the page is shown and the event is not
        // cancelled.
        FormShowParameter page = page(args, 2, Collections.singletonMap(101L, "already started"));

        assertSame(page, list.getShownForms().get(0));
        assertFalse(args.isCancel());
        assertEquals("2", page.getCustomParam("lbl_fitnum"));
        assertEquals("1", page.getCustomParam("lbl_nofitnum"));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> rows = (List<Map<String, Object>>) page.getCustomParam("exportdatalist");
        // Rows keep the bill order, and only the middle bill, id 101, is marked as not done.
        assertEquals(Arrays.asList("是", "否", "是"), Arrays.asList(rows.get(0).get("isdosuccess"),
                rows.get(1).get("isdosuccess"), rows.get(2).get("isdosuccess")));
        assertEquals("already started", rows.get(1).get("excelreason"));
        assertEquals("E2", rows.get(2).get("empname"));
        @SuppressWarnings("unchecked")
        List<HRExportHeadObject> heads = (List<HRExportHeadObject>) page.getCustomParam("headdatalist");
        assertEquals("Started", heads.get(0).getName());
        // all fit: the operation runs; none fit: refused
        BeforeDoOperationEventArgs all = new BeforeDoOperationEventArgs(this);
        // A fit count equal to the bill count returns null and invokes the operation named by
        // opName.
        assertNull(page(all, 3, new HashMap<>()));
        assertEquals(Collections.singletonList("startarrange"), list.getInvokedOperations());
        assertFalse(all.isCancel());
        BeforeDoOperationEventArgs none = new BeforeDoOperationEventArgs(this);
        // A fit count of 0 returns null, cancels the event and posts allErrorDesc as a
        // notification.
        assertNull(page(none, 0, new HashMap<>()));
        assertTrue(none.isCancel());
        assertEquals(Collections.singletonList("none can start"), list.getNotifications());
    }
}
