/*
 * Checks IAppealArrangeApplicationService on appeal arrangements: finding them by apply, appeal
 * and bill number, reading the judgeseval flag, and rewriting examiner and resolver names and
 * numbers when an employee's details change. It ends with the member lookup by group and unique
 * key, where only active members are returned.
 */
package kd.tdc.caqm.bussiness.application.service.appeal;

import static kd.tdc.caqm.Records.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.DataStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class IAppealArrangeApplicationServiceTest {

    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    /**
     * Saves an arrangement with one examerentity row per {employee, name, number} triple and
     * returns its id.
     */
    private static long arrangement(String billno, long apply, long appeal, boolean judges, Object[]... examiners) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("caqm_appealarrange");
        DynamicObject bill = helper.generateEmptyDynamicObject();
        bill.set("billno", billno);
        bill.set("cerapply", apply);
        bill.set("cerappeal", appeal);
        bill.set("judgeseval", judges);
        DynamicObjectCollection rows = bill.getDynamicObjectCollection("examerentity");
        for (Object[] examiner : examiners) {
            DynamicObject row = rows.addNew();
            row.set("examemployee", examiner[0]);
            row.set("examername", examiner[1]);
            row.set("examernum", examiner[2]);
        }
        return (Long) helper.saveOne(bill);
    }

    /**
     * Renders the stored examiner rows as "name/number" separated by spaces, e.g. "Anna/N41
     * Bob/E42".
     */
    private static String names(long arrangeId) {
        StringBuilder out = new StringBuilder();
        read("caqm_appealarrange", arrangeId).getDynamicObjectCollection("examerentity")
                .forEach(r -> out.append(r.getString("examername")).append('/').append(r.getString("examernum")).append(' '));
        return out.toString().trim();
    }

    @Test
    void findsArrangementsAndCarriesExaminerAndResolverChangesOntoThem() {
        long apply = save("caqm_cerapplybill", "billno", "A");
        long otherApply = save("caqm_cerapplybill", "billno", "B");
        long appeal = save("caqm_cerappealbill", "billno", "AP");
        long one = arrangement("R1", apply, appeal, true, new Object[] {41L, "Ann", "E41"}, new Object[] {42L, "Bob", "E42"});
        // Second arrangement on another apply with appeal 0, so the lookup by appeal finds only
        // the first.
        long two = arrangement("R2", otherApply, 0L, false, new Object[] {41L, "Ann", "E41"});
        // Gives arrangement two a resolver: a committee member record for employee 43.
        save("caqm_appealarrange", "id", two, "empresoer", save("tdcs_ctteeper", "employee", 43L));
        IAppealArrangeApplicationService service = IAppealArrangeApplicationService.getInstance();

        assertEquals(one, service.queryByApplyId("id", apply).getLong("id"));
        assertEquals(set(one, two), ids(service.queryByApplyIds("id", Arrays.asList(apply, otherApply))));
        assertEquals(one, service.queryByAppealId("id", appeal).getLong("id"));
        assertEquals(set(two), ids(service.querySlaByBillno("id,sla", Collections.singletonList("R2"))));
        // The flag is read from the arrangement of the apply; an apply with no arrangement (-1)
        // gives false.
        assertTrue(service.queryJudgesevalByApplyId(apply));
        assertFalse(service.queryJudgesevalByApplyId(otherApply));
        assertFalse(service.queryJudgesevalByApplyId(-1L));

        // Employee 41 is on both arrangements, so the new number and name reach both; Bob's row is
        // untouched.
        service.updateExamerNumByEmployeeId("N41", 41L);
        service.updateExamerNameByEmployeeId("Ann", "Anna", 41L);
        service.updateResoerNameByEmployeeId("Carl", 43L);

        assertEquals("Anna/N41 Bob/E42", names(one));
        // The examiner text is rebuilt from the row names joined by ';'.
        assertEquals("Anna;Bob", read("caqm_appealarrange", one).getString("examertxt"));
        assertEquals("Anna/N41", names(two));
        assertEquals("Carl", read("caqm_appealarrange", two).getString("resortxt"));
        // Arrangement one has no resolver, so its resolver text stays empty.
        assertEquals("", read("caqm_appealarrange", one).getString("resortxt"));

        // members of a group by unique key: active ones only
        long member = save("tdcs_certmemberentry", "boid", 77L, "uniquekey", "k1", "userstatus", "1");
        save("tdcs_certmemberentry", "boid", 77L, "uniquekey", "k2", "userstatus", "0");
        save("tdcs_certmemberentry", "boid", 78L, "uniquekey", "k1", "userstatus", "1");
        save("tdcs_certmemberentry", "boid", 77L, "uniquekey", "k3", "userstatus", "1");
        assertEquals(set(member), ids(service.queryByUniqueKey("id", 77L, Arrays.asList("k1", "k2"))));
    }
}
