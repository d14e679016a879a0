/*
 * Checks AppealFormService's appeal-arrangement helpers on an in-memory store. panel saves an
 * arrangement and show opens it in a FormView, calling setHeadStandMsg before
 * showAppealResolution, so both the header fields from the linked application and the handler
 * panel are filled. keys maps logical panel keys to the control keys the service writes to. The
 * last test runs the filters built by filterEmpCerApply as a real query and compares the ids that
 * survive.
 */
package kd.tdc.caqm.bussiness.application.formservice.appeal;

import static kd.tdc.caqm.Records.read;
import static kd.tdc.caqm.Records.save;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class AppealFormServiceTest {
    /**
     * Maps logical keys to control keys for showAppealResolution. The handler text is asserted on
     * handlerlbl, the control that handler maps to.
     */
    private final Map<String, String> keys = new HashMap<>();

    @BeforeEach
    void clean() {
        DataStore.clear();
        // Refilled before each test. One map is shared by every FormView a test creates.
        keys.put("handler", "handlerlbl");
        keys.put("resultflex", "resultflex");
    }

    /**
     * resoluteUser may be a loaded bos_user object, a raw id or null, and the tests cover all
     * three.
     */
    private FormView panel(long apply, Object resoluteUser) {
        return show(save("caqm_appealarrange", "cerapply", apply, "resoluteuser", resoluteUser), apply);
    }

    private FormView show(long arrangeId, long apply) {
        // The view's data entity is the arrangement read back from the store, so the service sees
        // what save stored.
        FormView view = new FormView("caqm_appealarrange", read("caqm_appealarrange", arrangeId));
        AppealFormService.setHeadStandMsg(new AbstractFormPlugin(view), view.getModel());
        AppealFormService.showAppealResolution(new AbstractFormPlugin(view), apply, keys);
        return view;
    }

    @Test
    void appealFormShowsTheApplyHeaderAndTheHandlerPanel() {
        long std = save("caqm_qualistd", "name", "Java");
        long apply = save("caqm_cerapplybill", "billno", "AP9", "cerstand", std,
                "cerlevel", save("caqm_qualirankschemeentry", "name", "L2"));
        long user = save("bos_user", "name", "Hal", "number", "H1");

        FormView view = panel(apply, read("bos_user", user));

        assertEquals("AP9", ((Label) view.getControl("cerapplyview")).getText());
        assertEquals(std, view.getModel().getDataEntity().getDynamicObject("cerstandview").getPkValue());
        // The handler label joins name and number with a space, while the page cache keeps only
        // the name.
        assertEquals("Hal H1", ((Label) view.getControl("handlerlbl")).getText());
        assertEquals("Hal", view.getPageCache().get("currentResoerName"));
        assertEquals(Boolean.TRUE, view.getVisible("changeresoer"));
        // a handler stored only by id is read back from the arrangement; none leaves the panel empty
        assertEquals("Hal H1", ((Label) panel(0L, user).getControl("handlerlbl")).getText());
        // With apply 0 and no handler, both the handler label and the header label stay null
        // rather than empty strings.
        FormView none = panel(0L, null);
        assertNull(((Label) none.getControl("handlerlbl")).getText());
        assertNull(((Label) none.getControl("cerapplyview")).getText());
    }

    @Test
    void aResolverInTheAppealGroupShowsAsTheCommitteeMember() {
        long apply = save("caqm_cerapplybill", "billno", "AP9");
        long user = save("bos_user", "name", "Hal", "number", "H1");
        DynamicObject arrange = read("caqm_appealarrange", save("caqm_appealarrange", "cerapply", apply,
                "appealgroup", save("tdcs_cergroup", "name", "G"), "resoluteuser", read("bos_user", user)));
        // The committee-member row links to the same bos_user as resoluteuser. With that link, the
        // label shows the member's name and number instead of the user's.
        arrange.getDynamicObjectCollection("examerentity").addNew()
                .set("ctteeper", save("tdcs_ctteeper", "name", "Mia", "number", "M7", "bosuser", user));
        // Saved again so that the added entry row is in the store before show reads the
        // arrangement back.
        new HRBaseServiceHelper("caqm_appealarrange").saveOne(arrange);

        assertEquals("Mia M7", ((Label) show(arrange.getLong("id"), apply).getControl("handlerlbl")).getText());
    }

    @Test
    void appealableAppliesAreTheEmployeesFailedOnesWithoutOpenAppealOrApprovedAppeal() {
        long emp = save("hrpi_employee", "name", "Eva");
        // Each failed call makes a bill with cerresult 20. The four with an empty appeal result
        // differ only by the appeal rows and the exclusion list below.
        long free = failed(emp, "");
        long appealed = failed(emp, "");
        long otherStatus = failed(emp, "");
        long chosen = failed(emp, "");
        // A failed bill with appeal result 10 and a bill with cerresult 10 must both be filtered
        // out.
        failed(emp, "10");
        save("caqm_cerapplybill", "employee", emp, "cerresult", "10");
        // An appeal with status 20 excludes its bill, while one with status 99 does not.
        save("caqm_cerappealbill", "employee", emp, "cerapply", appealed, "appealstatus", "20");
        save("caqm_cerappealbill", "employee", emp, "cerapply", otherStatus, "appealstatus", "99");

        // chosen is passed as the exclusion list, so it drops out even though nothing else marks
        // it.
        List<QFilter> filters = AppealFormService.filterEmpCerApply(Collections.singletonList(chosen), emp);

        Set<Long> ids = new TreeSet<>();
        for (DynamicObject a : new HRBaseServiceHelper("caqm_cerapplybill").query("id", filters.toArray(new QFilter[0]))) {
            ids.add(a.getLong("id"));
        }
        // Survivors are the bill with no appeal and the one whose appeal has status 99.
        assertEquals(new TreeSet<>(Arrays.asList(free, otherStatus)), ids);
    }

    /**
     * appealResult is stored as given, so an empty string and "10" are distinct stored values.
     */
    private static long failed(long emp, String appealResult) {
        return save("caqm_cerapplybill", "employee", emp, "cerresult", "20", "appealresult", appealResult);
    }
}
