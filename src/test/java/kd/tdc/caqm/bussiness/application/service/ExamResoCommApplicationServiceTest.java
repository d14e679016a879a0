/*
 * Tests how the resolution service loads a bill's resolution items into the custom control
 * customcontrolap and handles the control's events. load opens a view in a given status and runs
 * loadRequireResoItems. reso builds a resolution bill with one row for each of two standard items.
 * groups and item read the control data back, and change sends a changeCurrentValue event. The
 * tests cover editing scores, the score range and clearing, read-only display of names and stars,
 * appeals that take their standard from the apply, and a bill with no standard.
 */
package kd.tdc.caqm.bussiness.application.service;

import static kd.tdc.caqm.Records.save;
import static kd.tdc.caqm.bussiness.application.formservice.Bills.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.DataStore;
import kd.tdc.caqm.bussiness.application.formservice.Bills;

class ExamResoCommApplicationServiceTest {
    private final ExamResoCommApplicationService service = new ExamResoCommApplicationService();

    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    /** The resolution form of the bill, opened in the status and loaded. */
    private AbstractFormPlugin load(DynamicObject bill, OperationStatus status) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setStatus(status);
        // The form id comes from the bill's entity, so the same helper opens both
        // caqm_cerresolution and caqm_appealreso.
        parameter.setFormId(bill.getDataEntityType().getName());
        FormView view = new FormView(parameter, bill);
        AbstractFormPlugin plugin = new AbstractFormPlugin(view);
        // Loading fills the control data that every assertion reads back.
        service.loadRequireResoItems(plugin, bill);
        return plugin;
    }

    private static DynamicObject reso(Bills.Standard s, String option1, String option2) {
        // Status A keeps the bill editable; the read-only case later sets it to C.
        DynamicObject reso = bill("caqm_cerresolution", "cerstand", s.stand, "cerlevel", s.level, "billstatus", "A");
        row(reso, "itemresoentry", "resoitem", s.item1, "option", option1);
        row(reso, "itemresoentry", "resoitem", s.item2, "option", option2);
        return reso;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> groups(AbstractFormPlugin plugin) {
        // The control data's "data" entry holds the list of capability groups.
        return (List<Map<String, Object>>) ((CustomControl) plugin.getControl("customcontrolap")).getData().get("data");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> item(AbstractFormPlugin plugin, int i) {
        // Returns the i-th capability item of the first group.
        return ((List<Map<String, Object>>) groups(plugin).get(0).get("capItems")).get(i);
    }

    private void change(AbstractFormPlugin plugin, long item, String value) {
        // The payload is JSON with itemId and value both as strings, as the event handler expects.
        service.handleCustomEvent(new CustomEventArgs("changeCurrentValue",
                "{\"itemId\":\"" + item + "\",\"value\":\"" + value + "\"}"), plugin);
    }

    @Test
    void controlListsTheGroupsItemsAndWritesEditedOptionsToTheResolutionRows() {
        Bills.Standard s = Bills.standard("20", "1");
        DynamicObject reso = reso(s, "60", "70");
        AbstractFormPlugin plugin = load(reso, OperationStatus.EDIT);

        // Editing item2 should write 85 straight into the second resolution row of the bill.
        change(plugin, s.item2, "85");
        // Viewing item detail opens a form whose pk id is the item id.
        service.handleCustomEvent(new CustomEventArgs("viewItemDetail", String.valueOf(s.item1)), plugin);

        assertEquals("edit", ((CustomControl) plugin.getControl("customcontrolap")).getData().get("pageStatus"));
        // The first group carries five field columns.
        assertEquals(5, ((List<?>) groups(plugin).get(0).get("fieldList")).size());
        assertEquals("R1", item(plugin, 0).get("applyLevel"));
        assertEquals("60", ((Map<?, ?>) item(plugin, 0).get("reviewType")).get("currentValue"));
        assertEquals("85", reso.getDynamicObjectCollection("itemresoentry").get(1).getString("option"));
        FormView view = (FormView) plugin.getView();
        assertEquals(s.item1, ((BaseShowParameter) view.getShownForms().get(0)).getPkId());
        // Each of these calls opens one more form, so the appeal detail is the third form shown.
        service.showCerResoDetail(view, 7L);
        service.showAppResoDetail(view, 8L);
        assertEquals("reso_detail_tag_appeal", view.getShownForms().get(2).getCustomParam("exdetail_tag"));
        assertEquals(8L, view.getShownForms().get(2).getCustomParam("id"));
    }

    @Test
    void scoresOutsideTheFormsRangeOrADashClearTheOption() {
        Bills.Standard s = Bills.standard("20", "2");
        DynamicObject reso = reso(s, "50", "50");
        AbstractFormPlugin plugin = load(reso, OperationStatus.EDIT);
        // Each pair is an input and the option expected afterwards. 100 and 0 are kept, so both
        // ends are inside the range. 100.5 and -1 fall outside and clear the option, as do a dash
        // and an empty string.
        String[][] cases = {{"100", "100"}, {"0", "0"}, {"100.5", null}, {"-1", null}, {"-", null}, {"", null}};
        for (String[] c : cases) {
            change(plugin, s.item1, c[0]);
            // The input is the assertion message, so a failure names its case.
            assertEquals(c[1], reso.getDynamicObjectCollection("itemresoentry").get(0).get("option"), c[0]);
        }
        // Only item1 was changed, so item2's row keeps 50.
        assertEquals("50", reso.getDynamicObjectCollection("itemresoentry").get(1).get("option"));
        // For the form of this other standard, getValue returns "777" unchanged, even though it is
        // outside the 0 to 100 range checked above.
        assertEquals("777", service.getValue("777", Bills.standard("10", "2").form));
    }

    @Test
    void readOnlyTagsShowTheirNamesStarsTheirNumberAndAppealsUseTheApplysStandard() {
        Bills.Standard tags = Bills.standard("10", "2");
        // Status C makes this bill read-only, so the item should show the option's name and its
        // definition instead of the raw option.
        DynamicObject done = reso(tags, "2", null);
        done.set("billstatus", "C");
        AbstractFormPlugin view = load(done, OperationStatus.EDIT);
        assertEquals("Good", item(view, 0).get("reviewTypeValue"));
        assertEquals("talks", item(view, 0).get("defination"));

        Bills.Standard stars = Bills.standard("30", "2");
        // The appeal bill names only its apply, so the standard and level must be read from the
        // apply.
        long apply = save("caqm_cerapplybill", "cerstand", stars.stand, "cerlevel", stars.level);
        DynamicObject appeal = bill("caqm_appealreso", "cerapply", apply, "billstatus", "A");
        row(appeal, "itemresoentry", "resoitem", stars.item1, "option", "★★Top");
        // Opened in view status, so the control should report pageStatus "view".
        AbstractFormPlugin appealView = load(appeal, OperationStatus.VIEW);
        assertEquals("view", ((CustomControl) appealView.getControl("customcontrolap")).getData().get("pageStatus"));
        assertEquals("★★Top", ((Map<?, ?>) item(appealView, 0).get("reviewType")).get("currentValue"));
        assertEquals("3", ((Map<?, ?>) item(appealView, 0).get("selfAssResType")).get("currentValue"));
        // A bill without a standard has no items, and the tip panel itemtipflex is hidden.
        AbstractFormPlugin empty = load(bill("caqm_cerresolution"), OperationStatus.EDIT);
        assertEquals(Boolean.FALSE, ((FormView) empty.getView()).getVisible("itemtipflex"));
    }
}
