/*
 * Tests the shared caqm form service against an in-memory `FormView`. The areas covered are header
 * cards, standard-condition texts, helper dialogs, page status, list and detail opening, and
 * list-event helpers. Each test builds records with `Records` and `Bills`, calls the service on a
 * view or its model, and then checks the forms the view has shown, in call order, together with
 * their custom parameters, grid cell styles or the record's changed state.
 */
package kd.tdc.caqm.bussiness.application.formservice;

import static kd.tdc.caqm.Records.read;
import static kd.tdc.caqm.Records.save;
import static kd.tdc.caqm.bussiness.application.formservice.Bills.bill;
import static kd.tdc.caqm.bussiness.application.formservice.Bills.row;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.report.CellStyle;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListColumn;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.DataStore;
import kd.tdc.caqm.bussiness.application.service.ArrangeApplicationService;
import kd.tdc.tdcs.common.util.DateTimeUtils;

class CaqmFormServiceTest {
    private final CaqmFormService service = new CaqmFormService();

    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    @Test
    void headerCardOfEachBillPageCarriesItsTypeNumberOrgAndStatus() {
        long org = save("haos_adminorghr", "name", "Org A");
        long apply = save("caqm_cerapplybill", "billno", "AP1");
        // Every page record below references this apply bill through `cerapply`.
        save("caqm_publicityresult", "cerapply", apply, "publicitystatus", "50");
        // page key, status field and value, expected colour code, status name (actvstatus without code) and bill type name
        String[][] pages = {
            {"caqm_cerapplybill", "actvstatus", "40", null, "考官测评", "认证申报单"},
            {"caqm_empapplybill", "actvstatus", "10", null, "员工自评", "员工认证申报单"},
            {"caqm_cerexamine", "examinestatus", "20", "30", "已测评", "认证测评单"},
            {"caqm_cerresolution", "resostatus", "30", "40", "已终止", "认证决议单"},
            {"caqm_empselfassess", "selfassstatus", "20", "30", "已自评", "员工自评单"},
            {"caqm_qualexamine", "qualstatus", "10", "10", "待审核", "资格审核单"},
            {"caqm_examschedule", "examinestatus", "30", "20", "决议中", "测评安排单"},
            {"caqm_cerapplybill_pub_ly", "x", "", "30", "公示完成", "认证结果公示"},
            {"caqm_cerresolution_ly", "x", "", "30", "公示完成", "决议结果公示"},
            {"caqm_managepublicity", "publicitystatus", "40", "40", "已驳回", "公示管理单"},
            {"caqm_cerappealbill", "appealstatus", "20", "20", "申诉中", "认证申诉单"},
            {"caqm_appealdeal", "currappealresult", "10", "30", null, "申诉处理单"},
            {"caqm_appealcommbill", "commstatus", "20", "30", "已完成", "申诉沟通单"},
            {"caqm_appealarrange", "arrangestatus", "30", "20", "决议中", "申诉测评安排单"},
            {"caqm_appealexambill", "appealexamstatus", "30", "40", "已终止", "申诉测评单"},
            {"caqm_appealreso", "appealresostatus", "10", "10", "待决议", "申诉决议单"}};
        // Column 3 is the expected `statusTip`, and column 4 the expected status name, read from
        // `actvstatus` when the tip is null and from `status` otherwise.
        for (String[] page : pages) {
            // the publicity-management page shows a publicity bill
            String entity = page[0].equals("caqm_managepublicity") ? "caqm_publicitybill" : page[0];
            // For the two publicity-result pages the status field is the placeholder "x" with an
            // empty value, so their expected tip cannot come from that field.
            long id = save(entity, "billno", "NO-" + page[0], "org", org, "cerapply", apply, page[1], page[2]);
            // The certification-result publicity page gets its own publicity result, which points
            // at the page's record.
            if (page[0].equals("caqm_cerapplybill_pub_ly")) {
                save("caqm_publicityresult", "cerapply", id, "publicitystatus", "50");
            }
            FormView view = new FormView(page[0], read(entity, id));

            service.showHeadbillCard(view, "caqm_headcard", page[0], "headflex");

            // The card is the first form the view shows.
            FormShowParameter shown = view.getShownForms().get(0);
            Map<String, Object> params = shown.getCustomParams();
            assertEquals(page[5], params.get("billtypename"), page[0]);
            assertEquals("NO-" + page[0], params.get("billno"));
            assertEquals("Org A", params.get("org"));
            assertEquals(page[3], params.get("statusTip"), page[0]);
            // `caqm_appealdeal` has no status name in the table, so only its tip is checked.
            if (page[4] != null) {
                assertEquals(page[4], params.get(page[3] == null ? "actvstatus" : "status"), page[0]);
            }
        }
        FormView unknown = new FormView("x", read("caqm_cerapplybill", apply));
        // An unknown page key must throw, and the message must name the key.
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> service.showHeadbillCard(unknown, "caqm_headcard", "caqm_nosuchbill", "headflex"));
        assertTrue(e.getMessage().contains("caqm_nosuchbill"));
        assertNotNull(BillTypeServiceFactory.getService(ArrangeApplicationService.class));
    }

    @Test
    void standInfoFillsTheLevelConditionTextsAndClearsTheirChangedFlags() {
        long level = save("caqm_qualirankschemeentry", "name", "L2");
        DynamicObject stand = bill("caqm_qualistd", "directapplycheck", true, "lowtenurecheck", true, "expirydatecheck", true);
        // The row for the next level is not direct apply and has a tenure of "12.50" with no unit
        // set.
        row(stand, "qualirequireentity", "qualirankinfoid", level + 1, "isdirectapply", false, "lowesttenure", "12.50");
        // The row for the chosen level carries every condition: direct apply, a tenure of 2.00
        // with unit "2", and an expiry of 3 with unit "1".
        row(stand, "qualirequireentity", "qualirankinfoid", level, "isdirectapply", true, "lowesttenure", "2.00",
                "lowtenureunit", "2", "expirydate", 3, "expirydateunit", "1");
        long standId = save(stand);
        DynamicObject apply = bill("caqm_cerapplybill", "remark", "typed", "cerstand", standId, "cerlevel", level);

        service.buildStandInfo(new FormView("caqm_cerapplybill", apply).getModel());

        // The test expects unit "2" to render with the year suffix and unit "1" with the month
        // suffix, and tenure 2.00 to show as "2.0".
        assertEquals("是", apply.get("directapply"));
        assertEquals("2.0年", apply.get("limitlowtenure"));
        assertEquals("3月", apply.get("limitexdate"));
        DataEntityPropertyCollection props = apply.getDataEntityType().getProperties();
        // The filled condition texts must not be flagged as biz-changed, while `remark`, typed
        // into the record, stays flagged.
        for (String key : new String[] {"directapply", "limitlowtenure", "limitexdate"}) {
            assertFalse(apply.getDataEntityState().isBizChanged(props.get(key).getOrdinal()), key);
        }
        assertTrue(apply.getDataEntityState().isBizChanged(props.get("remark").getOrdinal()));
        // With no level chosen, no condition row matches, so nothing is filled.
        DynamicObject noLevel = bill("caqm_cerapplybill", "cerstand", standId);
        service.buildStandInfo(new FormView("caqm_cerapplybill", noLevel).getModel());
        assertNull(noLevel.get("directapply"));
        DynamicObject longer = bill("caqm_cerapplybill", "cerstand", standId, "cerlevel", level + 1);
        service.buildStandInfo(new FormView("caqm_cerapplybill", longer).getModel());
        // For the next level, "12.50" shows as "12.5" with the year suffix.
        assertEquals("12.5年", longer.get("limitlowtenure"));
    }

    @Test
    void helpersOpenTheirFormsWithParametersAndColourResults() {
        long emp = save("hrpi_employee", "name", "Eva");
        long rel = save("hrpi_empposorgrel", "employee", emp);
        long apply = save("caqm_cerapplybill", "billno", "AP7", "submittime", new Date(0));
        DynamicObject reso = bill("caqm_cerresolution", "cerapply", apply, "employee", emp, "applytype", "20",
                "record", save("caqm_record", "empposrel", rel));
        // The result rows are, in order, "20", "30" and "10", which decides the colour expected
        // for each row below.
        for (String result : new String[] {"20", "30", "10"}) {
            row(reso, "entryentity", "result", result);
        }
        FormView view = new FormView("caqm_cerresolution", reso);
        AbstractFormPlugin plugin = new AbstractFormPlugin(view);

        // The six calls that open forms fill `getShownForms` in this order: apply info, resolution
        // info, terminate dialog, data change, detail and person card. `setResultColor` and
        // `showCerPlan` open no form.
        service.showCerApplyInfo(view, "caqm_applyinfo", "applyflex", "passed");
        service.showResoInfo(view, "caqm_resoinfo", "resoflex", service.buildNeedShowResoInfo("ok", "Ann", "good", "10", 9L));
        service.showTerminateDialog(view, 42L, "Bob", "x.TerminatePlugin");
        service.showDataChangeForm("changed", plugin, "datachange");
        service.showDetailForm(view, "caqm_cerapplybill", apply);
        service.showPersonInfoCard(view, "caqm_personcard", "personflex");
        service.setResultColor(view, "entryentity", "result");
        service.showCerPlan(view.getModel(), view);

        List<FormShowParameter> shown = view.getShownForms();
        Map<String, Object> info = shown.get(0).getCustomParams();
        assertEquals("AP7", info.get("cerApplyNo"));
        assertEquals(DateTimeUtils.getUserDateTimeFormat().format(new Date(0)), info.get("cerApplyDate"));
        assertEquals(42L, shown.get(2).getCustomParam("ids"));
        assertEquals("changed", shown.get(3).getCustomParam("textContent"));
        // The data-change form must call back to the plugin passed in.
        assertSame(plugin, shown.get(3).getCloseCallBack().getPlugin());
        assertEquals(apply, ((BaseShowParameter) shown.get(4)).getPkId());
        assertEquals(emp, shown.get(5).getCustomParam("employeeId"));
        // `record` is the position relation reached through the resolution's `record` and its
        // `empposrel`.
        assertEquals(rel, shown.get(5).getCustomParam("record"));
        List<CellStyle> styles = ((EntryGrid) view.getControl("entryentity")).getCellStyles();
        // Row colours by result: "20" red, "30" no colour, "10" green.
        assertEquals(Arrays.asList("#FB2323", null, "#1BA854"),
                styles.stream().map(CellStyle::getForeColor).collect(Collectors.toList()));
        // `showCerPlan` hides the `cerplan` control.
        assertEquals(Boolean.FALSE, view.getVisible("cerplan"));
    }

    @Test
    void pageStatusAndEditFollowTheFormConfiguration() {
        // Only `caqm_audited` has a base-data config with audit turned on.
        save("hbp_basedataconfig", "entitynumber", "caqm_audited", "audit", true, "enablestatus", "10");
        DynamicObject audited = bill("caqm_cermsgcfg", "status", "C", "enable", "10");
        DynamicObject direct = bill("caqm_cermsgcfg", "status", "C", "enable", "10");
        service.setPageStatus("caqm_audited", new FormView("x", audited).getModel());
        service.setPageStatus("caqm_direct", new FormView("x", direct).getModel());
        // The audited form keeps status "C", while the other form is reset to "A"; `isEdit` is
        // true only for the audited one.
        assertEquals("C", audited.getString("status"));
        assertEquals("A", direct.getString("status"));
        assertTrue(service.isEdit("caqm_audited", new FormView("x", audited).getModel()));
        assertFalse(service.isEdit("caqm_direct", new FormView("x", direct).getModel()));
    }

    @Test
    void listAddNewAndItemDetailOpenTheirForms() {
        FormView view = new FormView("caqm_cerapplybill", bill("caqm_cerapplybill"));
        service.commShowList("caqm_cerplan", Collections.singletonMap("planid", 5L), new AbstractFormPlugin(view), ShowType.Modal);
        service.showAddNewForm(view, "caqm_cerplan");
        service.showItemDetail(7L, view);

        List<FormShowParameter> shown = view.getShownForms();
        // The forms are shown in call order: the list first, then the new bill, then the item
        // detail.
        ListShowParameter list = (ListShowParameter) shown.get(0);
        assertEquals("caqm_cerplan", list.getBillFormId());
        assertEquals(ShowType.Modal, list.getOpenStyle().getShowType());
        assertEquals(Collections.singletonMap("planid", 5L), list.getCustomParams());
        BillShowParameter add = (BillShowParameter) shown.get(1);
        assertEquals("caqm_cerplan", add.getFormId());
        assertEquals(OperationStatus.ADDNEW, add.getStatus());
        assertEquals(ShowType.MainNewTabPage, add.getOpenStyle().getShowType());
        // A form opened to add a new bill has no primary key.
        assertNull(add.getPkId());
        BaseShowParameter detail = (BaseShowParameter) shown.get(2);
        assertEquals("hbss_capacityitemdetail", detail.getFormId());
        assertEquals(7L, detail.getPkId());
        assertEquals(OperationStatus.VIEW, detail.getStatus());
        assertEquals(ShowType.Modal, detail.getOpenStyle().getShowType());
        // inside the self-assessment view the parent opens the detail and this view passes it on
        FormView parent = new FormView("caqm_cerapplybill", null);
        FormView self = new FormView("caqm_empselfassview", null);
        self.setParentView(parent);
        service.showItemDetail(8L, self);
        // The child view opens nothing itself, the parent receives the detail for id 8, and the
        // parent is recorded as the child's only form-action target.
        assertTrue(self.getShownForms().isEmpty());
        assertEquals(8L, ((BaseShowParameter) parent.getShownForms().get(0)).getPkId());
        assertEquals(Collections.singletonList(parent), self.getFormActionTargets());
    }

    @Test
    void listEventsFixTheNamedColumnsAndJoinNameAndNumberOfEachUser() {
        List<IListColumn> columns = Arrays.asList(new ListColumn("billno"), new ListColumn("org"), new ListColumn("remark"));
        // Only the columns named in the list become fixed, so `remark` stays unfixed.
        service.beforeCreateListColumns(new BeforeCreateListColumnsArgs(columns), Arrays.asList("billno", "org"));
        assertEquals(Arrays.asList(true, true, false),
                columns.stream().map(c -> ((ListColumn) c).isFixed()).collect(Collectors.toList()));

        DynamicObject schedule = bill("caqm_examschedule");
        row(schedule, "arrangehandlers", "fbasedataid", save("bos_user", "name", "Ann", "number", "U1"));
        row(schedule, "arrangehandlers", "fbasedataid", save("bos_user", "name", "Bob", "number", "U2"));
        // The schedule is read back from the store after saving, so the event carries the saved
        // record with its handler rows.
        PackageDataEvent event = new PackageDataEvent(read("caqm_examschedule", save(schedule)));
        service.spliceNameNum(event, "arrangehandlers");
        // Each user shows as name and number separated by a space, and the users are joined with
        // ";" and no trailing separator.
        assertEquals("Ann U1;Bob U2", event.getFormatValue());
    }
}
