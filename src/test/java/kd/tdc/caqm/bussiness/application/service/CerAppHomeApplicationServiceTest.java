/*
 * Tests two features of the certification home service. The first is setDataForEntry, which
 * rebuilds a grid entry on the home form from a list of maps. The second is showNumHyperClick,
 * which opens a list of apply bills narrowed by filter parameters and a set of activity stages.
 * The grid part checks the first row's values and that the view recorded the entry as updated. The
 * list part runs the opened list's own filters against saved bills and compares the ids they
 * select.
 */
package kd.tdc.caqm.bussiness.application.service;

import static kd.tdc.caqm.Records.save;
import static kd.tdc.caqm.bussiness.application.formservice.Bills.bill;
import static kd.tdc.caqm.bussiness.application.formservice.Bills.row;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class CerAppHomeApplicationServiceTest {
    private final CerAppHomeApplicationService service = new CerAppHomeApplicationService();

    @BeforeEach
    void clean() {
        // Each test starts from an empty store, so records saved by one test never appear in
        // another test's queries.
        DataStore.clear();
    }

    @Test
    void homeGridIsRefilledAndANumberLinkOpensTheBillsOfItsFiltersAndStages() {
        DynamicObject home = bill("caqm_cerapphome");
        row(home, "numentry", "name", "old");
        FormView view = new FormView("caqm_cerapphome", home);
        Map<String, Object> first = new HashMap<>();
        first.put("name", "Apply");
        first.put("count", 3);
        // The grid starts with one row named "old" and is given two maps. The second map has no
        // count, so only the first row's count is checked.
        service.setDataForEntry(view, "numentry", new String[] {"name", "count"},
                Arrays.asList(first, Collections.singletonMap("name", "Audit")));
        assertEquals(3, home.getDynamicObjectCollection("numentry").get(0).getInt("count"));
        // The view lists numentry exactly once among its updated keys.
        assertEquals(Collections.singletonList("numentry"), view.getUpdatedKeys());

        long org = save("haos_adminorghr", "name", "HQ");
        // Only inAudit and inArrange match all three conditions: the org, an apply type of 10 or
        // 20, and an activity status of 20 or 30.
        long inAudit = save("caqm_cerapplybill", "org", org, "applytype", "10", "actvstatus", "20");
        long inArrange = save("caqm_cerapplybill", "org", org, "applytype", "20", "actvstatus", "30");
        // Status 50 is outside the stages passed below, so this bill must be left out.
        save("caqm_cerapplybill", "org", org, "applytype", "10", "actvstatus", "50");
        // Another org, so this bill must be left out even though its type and status match.
        save("caqm_cerapplybill", "org", org + 1, "applytype", "10", "actvstatus", "20");
        Map<String, Object> params = new HashMap<>();
        params.put("org", org);
        params.put("applytype", Arrays.asList("10", "20"));
        // The list value for applytype means any of its values, while the stages list limits
        // actvstatus.
        ListShowParameter list = service.showNumHyperClick("caqm_cerapplybill", params, Arrays.asList("20", "30"), view);
        // The returned parameter is also the form the view was asked to show.
        assertSame(list, view.getShownForms().get(0));
        Set<Long> ids = new TreeSet<>();
        // The query uses the list's own filters, so the test checks which bills they select rather
        // than how they are written.
        for (DynamicObject bill : new HRBaseServiceHelper("caqm_cerapplybill").query("id",
                list.getListFilterParameter().getQFilters().toArray(new QFilter[0]))) {
            ids.add(bill.getLong("id"));
        }
        assertEquals(new TreeSet<>(Arrays.asList(inAudit, inArrange)), ids);
    }
}
