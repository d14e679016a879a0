/*
 * Covers CerApplyFormService's view helpers on an in-memory store: showing the self-assessment
 * form inside a container, the resolution panel for an application, header fields and the
 * publicity check, and the style helpers. Bills.standard, bill and row build a qualification
 * standard and unsaved bills with entry rows, and save or read move them through the store. Each
 * test inspects what the service left on the FormView: shown forms and their custom params, label
 * text, visibility flags, control metadata maps and grid cell styles.
 */
package kd.tdc.caqm.bussiness.application.formservice.cerapply;

import static kd.tdc.caqm.Records.read;
import static kd.tdc.caqm.Records.save;
import static kd.tdc.caqm.bussiness.application.formservice.Bills.bill;
import static kd.tdc.caqm.bussiness.application.formservice.Bills.row;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.report.CellStyle;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.DataStore;
import kd.tdc.caqm.bussiness.application.formservice.Bills;
import kd.tdc.caqm.common.bo.qualistandard.CapGroupInfo;
import kd.tdc.caqm.common.bo.qualistandard.CapItemInfo;

class CerApplyFormServiceTest {
    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    /**
     * Runs showSelfAssEntity and asserts that it opened a form in the selfflex container. It then
     * decodes the group list the service passed and returns the items of the first group, which
     * must be Skills.
     */
    private static List<CapItemInfo> shownItems(FormView view, long apply, boolean selfStep) {
        assertTrue(CerApplyFormService.showSelfAssEntity(apply, selfStep, new AbstractFormPlugin(view), "selfflex"));
        FormShowParameter shown = view.getShownForms().get(0);
        assertEquals("selfflex", shown.getOpenStyle().getTargetKey());
        // The data param is a Base64 string of the serialized group list, so it is decoded with
        // the same SerializationUtils.
        List<CapGroupInfo> groups = SerializationUtils.deSerializeFromBase64((String) shown.getCustomParam("data"));
        assertEquals("Skills", groups.get(0).getCapacityGroupName());
        return groups.get(0).getCapItemInfos();
    }

    @Test
    void selfAssessmentViewOpensWithTheStandardsGroupsAndTheEmployeesFormattedEntries() {
        // The test relies on this standard having a group named Skills with at least two items,
        // item1 first.
        Bills.Standard s = Bills.standard("10", "2");
        long apply = save("caqm_cerapplybill", "cerstand", s.stand, "cerlevel", s.level);
        // The self-assessment bill points at the application and at an activity instance whose
        // isabandon is "0".
        DynamicObject self = bill("caqm_empselfassess", "cerapply", apply, "activityins", save("hrcs_activityins", "isabandon", "0"));
        // Only item1 gets an entry, so the second item's entity value must be empty.
        DynamicObject entry = row(self, "selfassentry", "abilityitem", s.item1, "selfassres", "2", "selfsummary", "done");
        // One attachment on the entry row yields attachmentfieldNum 1.
        row(entry, "attachmentfield", "fbasedataid", save("bd_attachment", "name", "cv.pdf"));
        // Saving the parent bill stores it along with its entry and nested attachment rows.
        save(self);
        FormView view = new FormView("caqm_cerapplybill", read("caqm_cerapplybill", apply));

        List<CapItemInfo> items = shownItems(view, apply, false);

        Map<String, Object> value = items.get(0).getEntityValue();
        // The stored answer "2" comes back as its display text Good, not as the raw value.
        assertEquals("Good", value.get("selfassres"));
        assertEquals(1, value.get("attachmentfieldNum"));
        assertTrue(items.get(1).getEntityValue().isEmpty());
        // The service also registers metadata for the target container control.
        assertNotNull(view.getControlMetadata("selfflex"));
        // during the self-assessment step the employee's answers are not shown
        Map<String, Object> blank = shownItems(new FormView("x", null), apply, true).get(0).getEntityValue();
        assertEquals("", blank.get("selfassres"));
        assertEquals(0, blank.get("attachmentfieldNum"));
        // An id with no application makes the method return false.
        assertFalse(CerApplyFormService.showSelfAssEntity(apply + 999, false, new AbstractFormPlugin(view), "selfflex"));
    }

    @Test
    void resolutionPanelShowsHandlerResultOpinionAndStyles() {
        long user = save("bos_user", "name", "Rita", "number", "R01");
        // Only this bill has a resoer, the user later shown as handler.
        long passed = save("caqm_cerapplybill", "resoer", user);
        long pending = save("caqm_cerapplybill");
        save("caqm_examschedule", "cerapply", passed);
        // One resolution has status 20 and result 10. The pending bill's resolution has status 10
        // and no result.
        save("caqm_cerresolution", "cerapply", passed, "resostatus", "20", "resoresult", "10", "dealuser", user,
                "opinion", "fine", "billstatus", "B");
        save("caqm_cerresolution", "cerapply", pending, "resostatus", "10", "billstatus", "A");
        Map<String, String> keys = new HashMap<>();
        // Every logical key maps to itself plus the suffix ap, so each assertion shows which
        // mapping the service used.
        for (String key : new String[] {"handler", "resoresult", "opinion", "resultflex"}) {
            keys.put(key, key + "ap");
        }

        FormView view = panel(passed, keys);
        assertEquals("Rita R01", ((Label) view.getControl("handlerap")).getText());
        assertEquals("通过", ((Label) view.getControl("resoresultap")).getText());
        // A resolved passing result gives the result panel a background colour stored under bc.
        assertEquals("#F2FFF5", view.getControlMetadata("resultflexap").get("bc"));
        // changeresoer is hidden once the bill is resolved and visible while it is pending.
        assertEquals(Boolean.FALSE, view.getVisible("changeresoer"));
        FormView wait = panel(pending, keys);
        assertEquals(Boolean.TRUE, wait.getVisible("changeresoer"));
        // A pending bill leaves only cstyles on the result panel, with no background colour.
        assertEquals(Collections.singleton("cstyles"), wait.getControlMetadata("resultflexap").keySet());
        assertTrue(CerApplyFormService.isShowResoMsg(new AbstractFormPlugin(view), passed, keys));
    }

    private static FormView panel(long apply, Map<String, String> keys) {
        FormView view = new FormView("caqm_cerapplybill", read("caqm_cerapplybill", apply));
        CerApplyFormService.showApplyResolution(new AbstractFormPlugin(view), apply, keys);
        return view;
    }

    @Test
    void headerFieldsPlanVisibilityAndPublicityFlag() {
        long plan = save("caqm_cerplan", "name", "P");
        // bill builds an unsaved application. setHeadStandMsg copies its fields into the matching
        // fields ending in view.
        DynamicObject apply = bill("caqm_cerapplybill", "applytype", "10", "cerplan", plan,
                "cerlevel", save("caqm_qualirankschemeentry", "name", "L4"));
        FormView view = new FormView("caqm_cerapplybill", apply);
        CerApplyFormService.setHeadStandMsg(new AbstractFormPlugin(view), view.getModel());
        assertEquals("10", apply.get("applytypeview"));
        assertEquals(plan, apply.getDynamicObject("cerplanview").getPkValue());
        assertEquals("L4", ((Label) view.getControl("cerlevelview")).getText());
        // The plan field is visible for this bill, which has a plan. It is hidden below for an
        // appeal view fed a bare application.
        assertEquals(Boolean.TRUE, view.getVisible("cerplanview"));
        FormView other = new FormView("caqm_cerappealbill", bill("caqm_cerappealbill"));
        CerApplyFormService.setHeadStandMsgByCerApplyBill(new AbstractFormPlugin(other), bill("caqm_cerapplybill"), other.getModel());
        assertEquals(Boolean.FALSE, other.getVisible("cerplanview"));
        long done = save("caqm_cerapplybill");
        long doing = save("caqm_cerapplybill");
        // With true as the second argument only status 50 counts. With false any publicity row
        // does, and no row at all gives false.
        save("caqm_publicityresult", "cerapply", done, "publicitystatus", "50");
        save("caqm_publicityresult", "cerapply", doing, "publicitystatus", "40");
        assertTrue(CerApplyFormService.showPublicityFlex(done, true));
        assertFalse(CerApplyFormService.showPublicityFlex(doing, true));
        assertTrue(CerApplyFormService.showPublicityFlex(doing, false));
        assertFalse(CerApplyFormService.showPublicityFlex(doing + 999, false));
    }

    @Test
    void stylesAreWrittenToTheGridCellsAndControlMetadata() {
        DynamicObject reso = bill("caqm_cerresolution");
        // Rows 0 and 2 hold the matching value "10", so only those two get a cell style.
        for (String result : new String[] {"10", "20", "10"}) {
            row(reso, "entryentity", "result", result);
        }
        FormView view = new FormView("caqm_cerresolution", reso);
        AbstractFormPlugin plugin = new AbstractFormPlugin(view);

        // Colours the result cell of each row whose result equals "10".
        CerApplyFormService.changeEntryEntityColor(plugin, reso.getDynamicObjectCollection("entryentity"), "entryentity", "10", "result", "#1BA854");
        // The border colour becomes a 1px solid border on all four sides under s.b, and the
        // foreground colour is stored as fc.
        CerApplyFormService.setBorderColorAndForeColor(plugin, "card", "#e2e7ef", "#333333");
        // Sets only the right margin, nested as s, then m, then r.
        CerApplyFormService.dynamicSetMargin(plugin, "12px", "flex");
        LocaleString title = new LocaleString("Result");
        // The caption metadata holds the same LocaleString object that was passed in.
        CerApplyFormService.changeTitleName(plugin, "resultflex", title);

        List<CellStyle> styles = ((EntryGrid) view.getControl("entryentity")).getCellStyles();
        assertEquals(2, styles.size());
        assertEquals(Arrays.asList(0, 2), Arrays.asList(styles.get(0).getRow(), styles.get(1).getRow()));
        assertEquals("result", styles.get(1).getFieldKey());
        assertEquals("#1BA854", styles.get(1).getForeColor());
        Map<String, Object> card = view.getControlMetadata("card");
        assertEquals("#333333", card.get("fc"));
        Map<?, ?> border = (Map<?, ?>) ((Map<?, ?>) card.get("s")).get("b");
        assertEquals(new HashSet<>(Arrays.asList("l", "r", "t", "b")), border.keySet());
        assertEquals(Collections.singleton("1px_solid_#e2e7ef"), new HashSet<>(border.values()));
        assertEquals(Collections.singletonMap("s", Collections.singletonMap("m", Collections.singletonMap("r", "12px"))),
                view.getControlMetadata("flex"));
        assertEquals(Collections.singletonMap("caption", title), view.getControlMetadata("resultflex"));
    }
}
