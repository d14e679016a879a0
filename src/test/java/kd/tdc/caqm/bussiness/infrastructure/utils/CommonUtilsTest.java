/*
 * Checks CommonUtils helpers: pass rates over exam and appeal bills, the first instant of the
 * current year, the last segment of a chain, and label and entry helpers on a FormView. Bills and
 * rows come from the Bills test helpers, and the DataStore is cleared before the test.
 */
package kd.tdc.caqm.bussiness.infrastructure.utils;

import static kd.tdc.caqm.bussiness.application.formservice.Bills.bill;
import static kd.tdc.caqm.bussiness.application.formservice.Bills.row;
import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.form.control.Label;
import kd.bos.orm.DataStore;

class CommonUtilsTest {
    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    @Test
    void passRatesYearStartChainNodeAndViewHelpers() {
        List<DynamicObject> exams = new ArrayList<>();
        List<DynamicObject> appeals = new ArrayList<>();
        // The exam results are 10, 20, 10. Each appeal gets 20 where its exam got 10 and 10
        // otherwise, so the appeal results are 20, 10, 20.
        for (String result : new String[] {"10", "20", "10"}) {
            exams.add(bill("caqm_cerexamine", "examineresult", result));
            appeals.add(bill("caqm_appealexambill", "appealexamresult", "10".equals(result) ? "20" : "10"));
        }
        // Two of the three exams have result 10, so the rate is 2/3, shown as 66.7%. Only one of
        // the three appeals has 10, so its rate is 33.3%. Both rates count 10 as passing and round
        // to one decimal.
        assertEquals("66.7%", CommonUtils.caculateRadio(exams));
        assertEquals("33.3%", CommonUtils.caculateAppealRadio(appeals));
        // An empty list gives "0%", with no decimal place.
        assertEquals("0%", CommonUtils.caculateRadio(Collections.emptyList()));
        assertEquals("0%", CommonUtils.caculateAppealRadio(Collections.emptyList()));

        // The expected value is midnight on 1 January in the system time zone.
        assertEquals(LocalDate.now().withDayOfYear(1).atStartOfDay(ZoneId.systemDefault()).toInstant(),
                CommonUtils.getFristDayOfCurrYear().toInstant());
        assertEquals("x", CommonUtils.getLastChainNode("A#B#x", "#"));
        // When the separator does not occur, the whole string comes back.
        assertEquals("A-B", CommonUtils.getLastChainNode("A-B", "#"));

        DynamicObject apply = bill("caqm_cerapplybill");
        row(apply, "entryentity", "result", "10");
        FormView view = new FormView("caqm_cerapplybill", apply);
        CommonUtils.setLableVal(view, "handler", "Ann A1");
        // Setting empty text hides the label. Non-empty text leaves visibility unset, so
        // getVisible("handler") is still null.
        CommonUtils.setLableVal(view, "opinion", "");
        assertEquals("Ann A1", ((Label) view.getControl("handler")).getText());
        assertNull(view.getVisible("handler"));
        assertEquals(Boolean.FALSE, view.getVisible("opinion"));
        // deleteEntity empties the entry rows and records the entry key among the view's updated
        // keys.
        CommonUtils.deleteEntity(view, "entryentity");
        assertTrue(apply.getDynamicObjectCollection("entryentity").isEmpty());
        assertEquals(Collections.singletonList("entryentity"), view.getUpdatedKeys());
    }
}
