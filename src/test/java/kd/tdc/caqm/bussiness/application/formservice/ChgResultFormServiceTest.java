/*
 * Exercises ChgResultFormService's change-result check against an in-memory store. Setup saves one
 * employee and three application bills, and records a validation message for the chgresult
 * operation against one of them. confirm selects bills in a list view and runs validateSelection.
 * The test then reads the dialog the service showed, checks its counts and per-bill rows, checks
 * that no op_record row was written, and checks that the dialog's returned result and reason are
 * copied into an OperateOption.
 */
package kd.tdc.caqm.bussiness.application.formservice;

import static kd.tdc.caqm.Records.save;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.DataStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class ChgResultFormServiceTest {
    private final ChgResultFormService service = new ChgResultFormService();
    /**
     * Ids of the three bills saved in clean. They are reassigned before each test because
     * DataStore.clear wipes earlier records.
     */
    private long passed;
    private long failed;
    private long open;

    @BeforeEach
    void clean() {
        // Clearing first keeps records from one test out of the next.
        DataStore.clear();
        long emp = save("hrpi_employee", "name", "Eva", "empnumber", "E1");
        passed = save("caqm_cerapplybill", "billno", "A1", "employee", emp, "cerresult", "10", "isappreal", true);
        failed = save("caqm_cerapplybill", "billno", "A2", "employee", emp, "cerresult", "20");
        open = save("caqm_cerapplybill", "billno", "A3", "employee", emp);
        // This row ties a message to the open bill for chgresult. The dialog shows it as that
        // bill's reason, so of the three bills two count as fit and one as not fit.
        save("bos_opvalidation", "operation", "chgresult", "entitynum", "caqm_cerapplybill", "dataid", open, "message", "no result");
    }

    /** Selects the bills in the list; true when the service takes over (dialog or refusal). */
    private boolean confirm(FormView list, long... ids) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        // Each id becomes one selected row. The same collection is set on the view and also passed
        // inside the FormOperate.
        Arrays.stream(ids).forEach(id -> rows.add(new ListSelectedRow(id)));
        list.setSelectedRows(rows);
        return service.validateSelection(new FormOperate("chgresult", "caqm_cerapplybill", rows), new AbstractListPlugin(list));
    }

    @Test
    void theAdjustDialogCountsAndListsTheBillsAndTheCallbackCarriesResultAndReason() {
        FormView view = new FormView("caqm_cerapplybill", null);

        assertTrue(confirm(view, passed, failed, open));

        // The first shown form is the dialog opened by validateSelection.
        FormShowParameter dialog = view.getShownForms().get(0);
        assertEquals("caqm_chgcerresult", dialog.getFormId());
        // Counts arrive as strings: 2 bills without a validation message and 1 with one.
        assertEquals("2", dialog.getCustomParam("lbl_fitnum"));
        assertEquals("1", dialog.getCustomParam("lbl_nofitnum"));
        // Rows are keyed by billno, so the assertions do not depend on the order the service lists
        // them in.
        @SuppressWarnings("unchecked")
        Map<Object, Map<String, Object>> rows = ((List<Map<String, Object>>) dialog.getCustomParam("exportdatalist"))
                .stream().collect(Collectors.toMap(r -> r.get("billno"), r -> r));
        assertEquals("通过", rows.get("A1").get("cerresult"));
        assertEquals("不通过", rows.get("A2").get("cerresult"));
        assertEquals("否", rows.get("A3").get("canchangeresult"));
        assertEquals("no result", rows.get("A3").get("cannotoperatereason"));
        // Opening the dialog writes no op_record row.
        assertEquals(0, new HRBaseServiceHelper("op_record").query("id", null).length);
        Map<String, Object> returned = new HashMap<>();
        returned.put("result", "10");
        returned.put("reason", "review");
        OperateOption option = OperateOption.create();
        // Simulates the dialog closing: the map it returns is copied into the option under the
        // same keys.
        service.setClosedCallBackOperateOption(returned, option);
        assertEquals("10", option.getVariableValue("result"));
        assertEquals("review", option.getVariableValue("reason"));
        // all valid: the dialog still opens
        FormView valid = new FormView("caqm_cerapplybill", null);
        assertTrue(confirm(valid, passed, failed));
        // With no message rows among the selection the not-fit count is 0, yet a dialog is still
        // shown.
        assertEquals("0", valid.getShownForms().get(0).getCustomParam("lbl_nofitnum"));
    }
}
