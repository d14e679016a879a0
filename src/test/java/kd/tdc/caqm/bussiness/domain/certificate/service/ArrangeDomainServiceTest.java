/*
 * Tests the arrangement service. It covers open arrangements of applies, the judge-evaluation
 * flag, arrangements that have an exam group, and committee member entries by entry id. It also
 * covers building examine rows, where handling time, result and judge identity depend on the
 * handler and the group. A judge is resolved either as a committee member through the group or as
 * a staff employee through a user link.
 */
package kd.tdc.caqm.bussiness.domain.certificate.service;

import static java.util.Arrays.asList;
import static kd.tdc.caqm.Records.ids;
import static kd.tdc.caqm.Records.read;
import static kd.tdc.caqm.Records.save;
import static kd.tdc.caqm.Records.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.bussiness.application.service.ArrangeApplicationService;
import kd.tdc.caqm.common.enums.certificate.ExamineArrangeEnum;

class ArrangeDomainServiceTest {
    /**
     * One service instance per test instance. JUnit creates a new test instance for each test.
     */
    private final ArrangeApplicationService service = new ArrangeApplicationService();

    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    /**
     * Saves an arrangement for an apply with an examine status and a judge-evaluation flag.
     */
    private static long schedule(long apply, ExamineArrangeEnum status, boolean judgesEval) {
        return save("caqm_examschedule", "cerapply", apply, "examinestatus", status.getNumber(), "judgeseval", judgesEval);
    }

    @Test
    void openArrangementsOfTheAppliesTheirJudgeFlagGroupsAndMemberEntries() {
        long a1 = save("caqm_cerapplybill", "billno", "A1");
        long a2 = save("caqm_cerapplybill", "billno", "A2");
        long a3 = save("caqm_cerapplybill", "billno", "A3");
        long started = schedule(a1, ExamineArrangeEnum.ARRANGE_START, true);
        long deciding = schedule(a2, ExamineArrangeEnum.ARRANGE_DECISION, false);
        // A completed arrangement is the case that the open-arrangement query must leave out.
        schedule(a3, ExamineArrangeEnum.ARRANGE_COMPLETE, true);
        long grouped = save("caqm_examschedule", "cergroup", 5L);
        long member = save("tdcs_certmemberentry", "boentryid", 77L);
        ArrangeDomainService domain = new ArrangeDomainService();

        // Started and deciding arrangements are returned, the completed one is not.
        assertEquals(set(started, deciding), ids(service.queryByApplyId("id", asList(a1, a2, a3))));
        assertTrue(service.queryJudgesevalByApplyId(a1));
        assertFalse(service.queryJudgesevalByApplyId(a2));
        // An apply with no arrangement gives false instead of an error.
        assertFalse(service.queryJudgesevalByApplyId(99L));
        assertEquals(set(grouped), ids(domain.queryIsCerGroupExamer()));
        // The member entry is found by its boentryid of 77, not by its own id.
        assertEquals(member, domain.queryOneByEntryId("id", 77L).getLong("id"));
    }

    /**
     * Pulls the named keys out of a row map in order, so that one list comparison checks several
     * fields.
     */
    private static List<Object> values(Map<String, Object> row, String... keys) {
        return Arrays.stream(keys).map(row::get).collect(Collectors.toList());
    }

    @Test
    void examineRowsShowHandlingTimeResultAndTheJudgeAsTheGroupKnowsThem() {
        long apply = save("caqm_cerapplybill", "billno", "A1");
        // Two judge users: one belongs to a committee member through bosuser, the other to an
        // employee through the user link.
        long memberUser = save("bos_user", "name", "U1", "number", "u1");
        long ctteeper = save("tdcs_ctteeper", "name", "Member", "number", "M1", "bosuser", memberUser);
        long staffUser = save("bos_user", "name", "U2", "number", "u2");
        long employee = save("hrpi_employee", "name", "Staff", "empnumber", "E2");
        save("tdcs_empuserrel", "employee", employee, "user", staffUser);
        HRBaseServiceHelper schedules = new HRBaseServiceHelper("caqm_examschedule");
        DynamicObject arrangement = schedules.generateEmptyDynamicObject();
        arrangement.set("cerapply", apply);
        long groupId = save("tdcs_certgroup", "number", "G1");
        arrangement.set("cergroup", groupId);
        // The arrangement's group has the committee member as its examiner, and that lets the
        // member's name and number be shown.
        arrangement.getDynamicObjectCollection("examerentity").addNew().set("ctteeper", ctteeper);
        schedules.saveOne(arrangement);
        long byMember = save("caqm_cerexamine", "cerapply", apply, "handler", memberUser, "dealduration", 3,
                "examinestatus", "20", "billstatus", "C", "examineresult", "R", "examineopinion", "O");
        // The staff bill has no stored duration but a creation time 49 hours back, and a status of
        // "10".
        long byStaff = save("caqm_cerexamine", "cerapply", apply, "handler", staffUser, "examinestatus", "10",
                "createtime", new Date(System.currentTimeMillis() - 49 * 3600_000L), "examineresult", "R");
        long noHandler = save("caqm_cerexamine", "cerapply", apply, "dealduration", 1);
        DynamicObject group = read("tdcs_certgroup", groupId);
        DynamicObject[] bills = {read("caqm_cerexamine", byMember), read("caqm_cerexamine", byStaff),
                read("caqm_cerexamine", noHandler)};

        List<Map<String, Object>> rows = service.setExamineEntry(bills, group);
        // For the member's bill, handling time is the stored duration 3, the judge is shown by
        // member name and number, and incergroup holds the group id.
        assertEquals(asList(3, "Member", "M1", "R", "O", groupId), values(rows.get(0),
                "handlingtime", "judgename", "judgenum", "examineresult", "examineopinion", "incergroup"));
        // For the staff bill, handling time comes out as 3L, a long rather than the stored int.
        // The judge comes from the employee, and the result shows as empty even though "R" was
        // saved.
        assertEquals(asList(3L, "Staff", "E2", ""), values(rows.get(1), "handlingtime", "judgename", "judgenum", "examineresult"));
        // A bill with no handler keeps its duration 1 and has no judge name.
        assertEquals(asList(1, null), values(rows.get(2), "handlingtime", "judgename"));
        // With a null group the same member bill shows the user's name and number, and incergroup
        // is empty.
        assertEquals(asList("U1", "u1", ""), values(service.setExamineEntry(new DynamicObject[] {bills[0]}, null).get(0),
                "judgename", "judgenum", "incergroup"));
    }
}
