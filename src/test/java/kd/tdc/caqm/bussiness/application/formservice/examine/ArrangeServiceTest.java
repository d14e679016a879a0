/*
 * Tests the examiner helpers of ArrangeService against an in-memory DataStore. They check which
 * members of a certification group are offered as examiners, how chosen members fill the examiner
 * rows and the resolver, and which user fields the schedule form shows and requires. They also
 * check how not-started arrangements are listed per person. Each test starts from the group that
 * clean() rebuilds, and refers to its records through the ids held in the fields.
 */
package kd.tdc.caqm.bussiness.application.formservice.examine;

import static kd.tdc.caqm.Records.fill;
import static kd.tdc.caqm.Records.save;
import static kd.tdc.caqm.bussiness.application.formservice.Bills.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mq.MessageAcker;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.bussiness.application.service.ArrangeApplicationService;

class ArrangeServiceTest {
    private long group;
    private long eva;
    private long evaMember;
    private long carlMember;
    private long carlUser;

    /** Group G1: Eva (employee with user), Ned (user gone), Carl (outsider with user), Cid (employee ctteeper). */
    @BeforeEach
    void clean() {
        // Emptying the store first keeps the queries and the ids of each test limited to the
        // records built here.
        DataStore.clear();
        group = save("tdcs_certgroup", "number", "G1", "status", "C", "enable", "1");
        eva = save("hrpi_employee", "name", "Eva", "empnumber", "E1");
        long ned = save("hrpi_employee", "name", "Ned", "empnumber", "E2");
        save("tdcs_empuserrel", "employee", eva, "user", save("bos_user", "name", "eva"));
        // The user id 424242 is never saved as a bos_user, so Ned's link points at no user record.
        save("tdcs_empuserrel", "employee", ned, "user", 424242L);
        carlUser = save("bos_user", "name", "carl");
        evaMember = member("1", "employee", eva, "uniquekey", "Eva E1");
        member("1", "employee", ned, "uniquekey", "Ned E2");
        // Carl is a committee member outside the employee list, reached only through his own bos
        // user.
        carlMember = member("0", "ctteeper", save("tdcs_ctteeper", "name", "Carl", "isemp", false, "bosuser", carlUser), "uniquekey", "Carl");
        // Cid is a committee member marked as an employee and tied to Eva, yet the first test
        // expects him not to be offered.
        member("0", "ctteeper", save("tdcs_ctteeper", "name", "Cid", "isemp", true, "employee", eva), "uniquekey", "Cid");
        // This entry for Eva has user status "0", unlike the status "1" that member() writes, and
        // the first test expects it not to be offered.
        save("tdcs_certmemberentry", "boid", group, "userstatus", "0", "isemp", "1", "employee", eva);
    }

    private long member(String isemp, Object... keyValues) {
        // Each member starts as a group entry with user status "1", and the caller's key/value
        // pairs are filled on top.
        DynamicObject m = fill(bill("tdcs_certmemberentry", "boid", group, "userstatus", "1", "isemp", isemp), keyValues);
        // The first save produces the id, which is then written into boentryid so the entry points
        // at itself; the second save stores that link.
        m.set("boentryid", save(m));
        return save(m);
    }

    /**
     * Runs the QFilters the service put on the list parameter against all member entries and
     * collects the matching ids.
     */
    private static Set<Long> listed(ListShowParameter list) {
        Set<Long> ids = new TreeSet<>();
        for (DynamicObject m : new HRBaseServiceHelper("tdcs_certmemberentry").query("id",
                list.getListFilterParameter().getQFilters().toArray(new QFilter[0]))) {
            ids.add(m.getLong("id"));
        }
        return ids;
    }

    @Test
    void examinerListOffersMembersWithAUserAndChosenMembersFillTheExaminerRows() {
        ListShowParameter list = new ListShowParameter();
        // Only Eva (an employee with a live user) and Carl (an outsider with a user) are expected
        // to pass. Ned's user record is missing, and Cid and the status "0" entry are left out
        // too.
        ArrangeService.filterExamer(group, list);
        assertEquals(new TreeSet<>(Arrays.asList(evaMember, carlMember)), listed(list));

        DynamicObject arrange = bill("caqm_examschedule", "cergroup", group);
        DynamicObjectCollection examiners = arrange.getDynamicObjectCollection("examerentity");
        // With a collection and a null resolver, the two chosen members become examiner rows. The
        // call on the next line passes the reverse: no collection, and a bill to take the single
        // member as resolver.
        ArrangeService.setCerMemberInfo(Arrays.asList(evaMember, carlMember), examiners, null);
        DynamicObject resoer = bill("caqm_examschedule");
        ArrangeService.setCerMemberInfo(Collections.singletonList(evaMember), null, resoer);

        // Row order is not asserted, so Eva's row is the one whose isemp flag is "1"; otherwise it
        // is row 1.
        DynamicObject evaRow = examiners.get("1".equals(examiners.get(0).getString("isemp")) ? 0 : 1);
        // Expected for Eva: name "Eva", number "E1", her employee id and her member entry id,
        // joined by spaces.
        assertEquals("Eva E1 " + eva + " " + evaMember, evaRow.getString("examername") + " " + evaRow.getString("examernum")
                + " " + evaRow.getString("examemployee") + " " + evaRow.getString("cergroupviewid"));
        // With two rows, 1 minus Eva's index (0 or 1) gives the other row, Carl's.
        DynamicObject carlRow = examiners.get(1 - examiners.indexOf(evaRow));
        assertEquals("Carl", carlRow.getString("examername"));
        assertEquals(carlUser, carlRow.getLong("entityexamerbosuser"));
        assertEquals("Eva", resoer.getString("examername"));

        FormView view = new FormView("caqm_examschedule", arrange);
        // The arrangement has a group, so the test expects the group-based examiner field to be
        // shown and required, while the plain user resolver field is not required.
        ArrangeService.headBasedataEditVisibleAndMustInput(view.getModel(), new AbstractFormPlugin(view));
        assertEquals(Boolean.TRUE, view.getVisible("examer"));
        assertTrue(((MulBasedataEdit) view.getControl("examer")).isMustInput());
        assertFalse(((BasedataEdit) view.getControl("bos_resoer")).isMustInput());
        // a new arrangement, made when the flow enters its node, has no group: the user fields are shown and required
        long applyId = save("caqm_cerapplybill", "billno", "CA-1");
        ArrangeApplicationService service = new ArrangeApplicationService();
        // Entering the node for a fresh apply bill creates its arrangement, passing an activity in
        // task status "10", handler 7, a no-op acker and message id "m".
        service.trigerActv(applyId, 4L, save("hrcs_activityins", "taskstatus", "10"), Collections.singletonList(7L),
                new MessageAcker() {
                }, "m");
        FormView fresh = new FormView("caqm_examschedule", service.queryByApplyId("id", applyId));
        ArrangeService.headBasedataEditVisibleAndMustInput(fresh.getModel(), new AbstractFormPlugin(fresh));
        assertEquals(Boolean.FALSE, fresh.getVisible("examer"));
        assertTrue(((MulBasedataEdit) fresh.getControl("bos_examer")).isMustInput());
    }

    @Test
    void chosenMembersAndTakenJudgesAreNotOfferedAgain() {
        DynamicObject arrange = bill("caqm_examschedule");
        // This row carries judge number E1, which removes Eva from the offer. The next row has an
        // empty judge number, and it does not remove Carl.
        row(arrange, "examerentity", "judgenum", "E1", "examerukview", "Eva E1");
        row(arrange, "examerentity", "judgenum", "", "examerukview", "Carl");
        ListShowParameter list = new ListShowParameter();
        ArrangeService.filterExamerAndSelf(group, Collections.emptyList(), list, arrange.getDynamicObjectCollection("examerentity"));
        assertEquals(Collections.singleton(carlMember), listed(list));
        ListShowParameter notSelf = new ListShowParameter();
        // With no examiner rows, listing Carl as already chosen leaves only Eva.
        ArrangeService.filterExamerAndSelf(group, Collections.singletonList(carlMember), notSelf,
                bill("caqm_examschedule").getDynamicObjectCollection("examerentity"));
        assertEquals(Collections.singleton(evaMember), listed(notSelf));
        // filterExamer(group) alone yields the same two members, Eva and Carl.
        assertEquals(2, ArrangeService.queryCerMemberByCondition(group, ArrangeService.filterExamer(group)).length);
        ArrangeApplicationService service = new ArrangeApplicationService();
        // "X" matches no unique key, so only Cid and Ned are found.
        assertEquals(2, service.queryByUniqueKey("id", group, Arrays.asList("Cid", "Ned E2", "X")).length);
        // G2 has no record, so the only result is G1.
        assertEquals(group, service.queryCerGroupByNumber(Arrays.asList("G1", "G2"))[0].getLong("id"));
    }

    @Test
    void onlyNotStartedArrangementsOfTheCurrentHandlerAreListedByPerson() {
        long me = RequestContext.get().getCurrUserId();
        // Two not-started ("10") arrangements belong to the current handler. The next ones are a
        // started ("20") one and one for a different handler, and both are expected to be left
        // out.
        long waiting = arrangement("10", me);
        arrangement("10", me);
        long started = arrangement("20", me);
        arrangement("10", me + 1);

        Map<String, List<DynamicObject>> byPerson = ArrangeService.arrangeWaitStartMap();
        // The key joins employee name, employee number, standard name and level name: "Ivy" + "I9"
        // + "Java" + "L1".
        assertEquals(Collections.singleton("IvyI9JavaL1"), byPerson.keySet());
        assertEquals(2, byPerson.get("IvyI9JavaL1").size());
        DynamicObject[] notStarted = ArrangeService.getNoStartArrangeData(Arrays.asList(waiting, started));
        assertEquals(1, notStarted.length);
        assertEquals(waiting, notStarted[0].getLong("id"));
        long appealDone = save("caqm_appealarrange", "arrangestatus", "40");
        // Of the two appeal arrangements, in status "40" and "10", only one is expected back.
        assertEquals(1, ArrangeService.getNoStartAppealArrangeData(Arrays.asList(appealDone,
                save("caqm_appealarrange", "arrangestatus", "10"))).length);
    }

    private static long arrangement(String status, long handler) {
        // Employee, standard and level are embedded as unsaved bills, so their names feed the
        // grouping key.
        DynamicObject a = bill("caqm_examschedule", "examinestatus", status,
                "employee", bill("hrpi_employee", "name", "Ivy", "empnumber", "I9"),
                "cerstand", bill("caqm_qualistd", "name", "Java"), "cerlevel", bill("caqm_qualirankschemeentry", "name", "L1"));
        // The single handler row decides whose list the arrangement belongs to.
        row(a, "arrangehandlers", "fbasedataid", handler);
        return save(a);
    }
}
