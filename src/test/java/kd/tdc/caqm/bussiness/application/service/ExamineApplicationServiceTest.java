/*
 * Tests three kinds of change and lookup on caqm_cerexamine bills. Reassigning a bill moves it to
 * a new handler and group entry and restarts it. A separate call clears the exam result and
 * opinion. Three queries select bills by one apply, by several applies, or by exam schedule. The
 * bill is saved with every reset field filled, so each reset can be seen.
 */
package kd.tdc.caqm.bussiness.application.service;

import static java.util.Arrays.asList;
import static kd.tdc.caqm.Records.ids;
import static kd.tdc.caqm.Records.read;
import static kd.tdc.caqm.Records.save;
import static kd.tdc.caqm.Records.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class ExamineApplicationServiceTest {
    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    @Test
    void reassigningRestartsTheBillAndClearingEmptiesResultAndOpinion() {
        long arrange = save("caqm_examschedule", "billno", "R1");
        long apply = save("caqm_cerapplybill", "billno", "R1");
        long otherApply = save("caqm_cerapplybill", "billno", "R2");
        HRBaseServiceHelper helper = new HRBaseServiceHelper("caqm_cerexamine");
        DynamicObject bill = helper.generateEmptyDynamicObject();
        bill.set("examschedule", arrange);
        bill.set("cerapply", apply);
        bill.set("handler", 1L);
        // A create time of 0 lets the test detect a refreshed time as any later value.
        bill.set("createtime", new Date(0));
        bill.set("dealduration", 5);
        bill.set("examineresult", "R");
        bill.set("examineopinion", "O");
        // One exam entry row, which reassignment is expected to remove.
        bill.getDynamicObjectCollection("examentry").addNew().set("goallevel", 3L);
        long id = (Long) helper.saveOne(bill);
        // A bill on another apply, which only the query over several apply ids should return.
        long other = save("caqm_cerexamine", "cerapply", otherApply);
        ExamineApplicationService service = new ExamineApplicationService();

        // From the asserts, 7 becomes the handler and 8 the cergroupentry, while the deal duration
        // goes back to 0.
        service.updateExamineHandler(id, 7L, 8L);
        DynamicObject moved = read("caqm_cerexamine", id);
        assertEquals(asList(7L, 8L, 0), asList(moved.getLong("handler"), moved.getLong("cergroupentry"), moved.getInt("dealduration")));
        assertTrue(moved.getDate("createtime").getTime() > 0);
        assertTrue(moved.getDynamicObjectCollection("examentry").isEmpty());
        // Reassignment keeps the result; only updateExamResultOpinion clears it.
        assertEquals("R", moved.getString("examineresult"));
        service.updateExamResultOpinion(id);
        DynamicObject cleared = read("caqm_cerexamine", id);
        // Both fields are cleared to empty strings.
        assertEquals(asList("", ""), asList(cleared.getString("examineresult"), cleared.getString("examineopinion")));
        assertEquals(set(id), ids(service.queryByApplyIds("id", apply)));
        assertEquals(set(id, other), ids(service.queryDataByApplyIds("id", asList(apply, otherApply))));
        assertEquals(set(id), ids(service.queryExamineEntryInfo("id", arrange)));
    }
}
