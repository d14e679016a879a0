/*
 * Checks AppealExamApplicationService, which turns an appeal arrangement into one examination bill
 * per examiner who resolves to a user. Each bill lists the standard's items that examiners assess
 * at the apply's level and carries that user's ratings from an earlier evaluation of the same
 * apply. Setup stores the standard, apply and appeal; the tests generate bills from an
 * arrangement, store them, send the notices, query them several ways and hand a bill to a new
 * handler. The second test covers examiners without a user, an arrangement without examiners, and
 * a null arrangement.
 */
package kd.tdc.caqm.bussiness.application.service.appeal;

import static kd.tdc.caqm.Records.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.common.enums.appeal.AppealExamStatusEnum;

class AppealExamApplicationServiceTest {
    /**
     * Level of the apply; the evaluation rows use it as goallevel, and item 8 sits at LEVEL + 1 so
     * it must be left out.
     */
    private static final long LEVEL = 900L;
    private long apply;
    private long appeal;

    @BeforeEach
    void clean() {
        DataStore.clear();
        RequestContext.get().setCurrUserId(3L);
        // the standard: items 5 and 7 assessed by examiners at this level, 6 is not, 8 at another level
        HRBaseServiceHelper std = new HRBaseServiceHelper("caqm_qualistd");
        DynamicObject stand = std.generateEmptyDynamicObject();
        DynamicObjectCollection ranks = stand.getDynamicObjectCollection("qualicaprankentry");
        addRank(ranks, 5L, LEVEL, true);
        addRank(ranks, 6L, LEVEL, false);
        addRank(ranks, 7L, LEVEL, true);
        addRank(ranks, 8L, LEVEL + 1, true);
        // The apply points at the standard just saved and at LEVEL, which is what item selection
        // is matched against.
        apply = save("caqm_cerapplybill", "cerstand", std.saveOne(stand), "cerlevel", LEVEL);
        appeal = save("caqm_cerappealbill", "billno", "AP-2");
    }

    private static void addRank(DynamicObjectCollection ranks, long item, long grade, boolean byExaminer) {
        DynamicObject rank = ranks.addNew();
        rank.set("itemid", item);
        rank.set("gradeid", grade);
        rank.set("isexaminerassess", byExaminer);
    }

    /** An earlier evaluation bill of the apply, rated by this user. */
    private void evaluation(long handler, String rating) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("caqm_cerexamine");
        DynamicObject exam = helper.generateEmptyDynamicObject();
        exam.set("cerapply", apply);
        exam.set("handler", handler);
        // Every evaluation rates all four items, with rating text = prefix + item id, so "a5"
        // traces back to user 11's rating of item 5.
        for (long item : new long[] {5L, 6L, 7L, 8L}) {
            DynamicObject row = exam.getDynamicObjectCollection("examentry").addNew();
            row.set("examabilityitem", item);
            row.set("examratingresult", rating + item);
            row.set("goallevel", LEVEL);
        }
        helper.saveOne(exam);
    }

    /** An appeal arrangement, as the form loads it, with one examiner row per property/value pair. */
    private DynamicObject arrangement(Object... examiners) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("caqm_appealarrange");
        DynamicObject arrange = helper.generateEmptyDynamicObject();
        arrange.set("billno", "AP-2");
        arrange.set("cerapply", apply);
        arrange.set("cerappeal", appeal);
        arrange.set("org", 51L);
        // Arguments are read as field/value pairs, two at a time, each pair making its own
        // examiner row; an odd count would read past the array.
        for (int i = 0; i < examiners.length; i += 2) {
            arrange.getDynamicObjectCollection("examerentity").addNew().set((String) examiners[i], examiners[i + 1]);
        }
        // Reloaded with all fields, as the form would hold it, so the service sees references such
        // as cerapply.cerstand.
        return IAppealArrangeApplicationService.getInstance().queryOne("*", helper.saveOne(arrange));
    }

    /**
     * Collects one field from every appealexamentry row into a sorted set, so comparisons ignore
     * row order and repeats.
     */
    private static Set<Object> items(DynamicObject bill, String field) {
        Set<Object> out = new TreeSet<>();
        bill.getDynamicObjectCollection("appealexamentry").forEach(r -> out.add(r.get(field)));
        return out;
    }

    @Test
    void buildsOneBillPerExaminerWithTheirEarlierRatingsAndNotifiesEachStoredBill() {
        // Three kinds of examiner: an employee mapped to user 11 through tdcs_empuserrel, a
        // committee member with user 12, and a row giving user 13 directly.
        long employee = save("hrpi_employee", "name", "E");
        save("tdcs_empuserrel", "employee", employee, "user", 11L);
        long member = save("tdcs_ctteeper", "name", "C", "bosuser", 12L);
        evaluation(11L, "a");
        evaluation(12L, "b");
        DynamicObject arrange = arrangement("examemployee", employee, "ctteeper", member, "entityexamerbosuser", 13L);
        AppealExamApplicationService service = new AppealExamApplicationService();

        // Bills are generated in memory, stored by updateData, and only then notified by bill
        // number.
        List<DynamicObject> bills = service.genAppealExamList(arrange);
        service.updateData(bills.toArray(new DynamicObject[0]));
        service.sendTemplatemessage("AP-2");

        DynamicObject[] stored = service.queryExamineByArrId("id", arrange.getLong("id"));
        // One bill per examiner, and the same three come back by arrangement, bill number, appeal
        // and apply.
        assertEquals(3, stored.length);
        assertEquals(ids(stored), ids(service.queryFromBillNoByFilter("id", "AP-2")));
        assertEquals(ids(stored), ids(service.queryByAppealId("id", appeal)));
        assertEquals(ids(stored), ids(service.queryByCerApplyIds("id", Collections.singletonList(apply))));
        DynamicObject byEmployee = null;
        Set<Long> handlers = new TreeSet<>();
        for (DynamicObject bill : stored) {
            DynamicObject full = service.queryOneById("*", bill.getLong("id"));
            assertEquals(AppealExamStatusEnum.EXAMINE_NO.getNumber(), full.getString("appealexamstatus"));
            assertEquals(arrange.getLong("cerapply.cerstand.id"), full.getLong("cerstand.id"));
            handlers.add(full.getLong("handler"));
            if (full.getLong("handler") == 11L) {
                byEmployee = full;
            }
        }
        assertEquals(set(11L, 12L, 13L), handlers);
        // Only items 5 and 7: item 6 is not assessed by examiners and item 8 belongs to another
        // level.
        assertEquals(set(5L, 7L), items(byEmployee, "examabilityitem"));
        // The history ratings are user 11's own "a" ratings for those two items; user 12's "b"
        // ratings stay on the other bill.
        assertEquals(new TreeSet<>(Arrays.asList("a5", "a7")), items(byEmployee, "hisratingresult"));
        // Sending the notices creates one message and one message-maintenance record per stored
        // bill, three of each.
        assertEquals(3, all("msg_message").length);
        assertEquals(3, new HRBaseServiceHelper("caqm_msgmaintain").query("id", new QFilter[] {
                new QFilter("entityname", "=", "caqm_appealexambill")}).length);

        // a new handler starts over on the same items: no ratings, no result
        long billId = byEmployee.getLong("id");
        // Ratings are filled in and saved first so the handler change visibly clears them.
        byEmployee.getDynamicObjectCollection("appealexamentry").forEach(row -> row.set("examratingresult", "r"));
        save(byEmployee);
        // The bill moves to user 14 with the same items, while every rating and the overall result
        // are emptied.
        service.updateExamineHandler(billId, 14L);
        DynamicObject moved = read("caqm_appealexambill", billId);
        assertEquals(14L, moved.getLong("handler"));
        assertEquals(set(5L, 7L), items(moved, "examabilityitem"));
        moved.getDynamicObjectCollection("appealexamentry").forEach(row -> assertNull(row.get("examratingresult")));
        assertEquals("", moved.getString("appealexamresult"));
    }

    @Test
    void examinersWithoutAUserOrAnAssessedItemGetNoBillOrNoRatings() {
        // Committee member with no user, so no bill can be made for it.
        long memberWithoutUser = save("tdcs_ctteeper", "name", "C");
        evaluation(13L, "a");
        // Four examiner rows: the member without a user and a row with only a name get no bill,
        // while users 13 and 15 each get one, hence two bills.
        DynamicObject arrange = arrangement("ctteeper", memberWithoutUser, "examername", "nobody",
                "entityexamerbosuser", 13L, "entityexamerbosuser", 15L);
        AppealExamApplicationService service = new AppealExamApplicationService();

        List<DynamicObject> bills = service.genAppealExamList(arrange);

        assertEquals(2, bills.size());
        // User 13 has an earlier evaluation, so its bill holds items 5 and 7.
        assertEquals(set(5L, 7L), items(bills.get(0), "examabilityitem"));
        // no earlier evaluation by this user: no rows to carry over
        assertTrue(bills.get(1).getDynamicObjectCollection("appealexamentry").isEmpty());
        // An arrangement without examiner rows and a null arrangement both give an empty list, not
        // null.
        assertTrue(service.genAppealExamList(arrangement()).isEmpty());
        assertTrue(service.genAppealExamList(null).isEmpty());
    }
}
