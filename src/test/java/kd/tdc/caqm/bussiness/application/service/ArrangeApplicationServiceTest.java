/*
 * Tests ArrangeApplicationService through the life of an exam arrangement. Entering the flow node
 * creates the arrangement, or resets the existing one; a refused save instead leaves it unchanged.
 * Submitting builds one evaluation bill per judge user, moves the statuses on and notifies each
 * judge. The resend and handler notices are checked last. Apply bills come from apply(), and each
 * arrangement is found again by its cerapply link.
 */
package kd.tdc.caqm.bussiness.application.service;

import static kd.tdc.caqm.Records.read;
import static kd.tdc.caqm.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.mq.MessageAcker;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.bussiness.application.external.MessageService;
import kd.tdc.caqm.common.enums.certificate.ActvStatusEnum;
import kd.tdc.caqm.common.enums.certificate.ExamineArrangeEnum;

class ArrangeApplicationServiceTest {
    /**
     * A no-op acker; the ack outcome is read back from mq_msgack records instead.
     */
    private final MessageAcker acker = new MessageAcker() {
    };
    private final HRBaseServiceHelper arrangements = new HRBaseServiceHelper("caqm_examschedule");

    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    /** An apply bill at a level of a standard whose level has items 11 (judged) and 12 (not). */
    private static long apply() {
        long level = save("caqm_qualirankinfo", "name", "L1");
        HRBaseServiceHelper helper = new HRBaseServiceHelper("caqm_qualistd");
        DynamicObject stand = helper.generateEmptyDynamicObject();
        for (long item = 11; item <= 12; item++) {
            DynamicObject row = stand.getDynamicObjectCollection("qualicaprankentry").addNew();
            row.set("gradeid", level);
            row.set("itemid", item);
            row.set("itemgradeid", item * 10);
            row.set("isexaminerassess", item == 11);
        }
        // actvchain starts at caqm_qualexamine and isoverdue at "1", so the appended chain and the
        // reset flag can be checked later.
        return save("caqm_cerapplybill", "billno", "CA-3", "actvchain", "caqm_qualexamine", "cerstand", helper.saveOne(stand),
                "cerlevel", level, "employee", save("hrpi_employee", "name", "E"), "isoverdue", "1");
    }

    private DynamicObject arrangement(long applyId) {
        return arrangements.queryOne("id", new QFilter[] {new QFilter("cerapply", "=", applyId)});
    }

    private static DynamicObject[] messages(String template) {
        return new HRBaseServiceHelper("msg_message").query("id", new QFilter[] {new QFilter("templatenumber", "=", template)});
    }

    @Test
    void nodeEntryCreatesTheArrangementThenReusesItDroppingTheEarlierRound() {
        long applyId = apply();
        // The 12 given here is expected back as the arrangement's sla.
        Flow.workflow(applyId, "caqm_examschedule", 12);
        ArrangeApplicationService service = new ArrangeApplicationService();
        long task = Flow.task();
        // Users 8 and 9 are expected as handler rows in the same order.
        service.trigerActv(applyId, 4L, task, Arrays.asList(8L, 9L), acker, "m");

        DynamicObject arrange = arrangement(applyId);
        long arrangeId = arrange.getLong("id");
        assertEquals(ExamineArrangeEnum.ARRANGE_START.getNumber(), arrange.getString("examinestatus"));
        assertEquals(12, arrange.getInt("sla"));
        assertEquals(Arrays.asList(8L, 9L), arrange.getDynamicObjectCollection("arrangehandlers").stream()
                .map(h -> h.getLong("fbasedataid")).collect(Collectors.toList()));
        DynamicObject bill = read("caqm_cerapplybill", applyId);
        // The new node is appended to the chain after "->".
        assertEquals("caqm_qualexamine->caqm_examschedule", bill.getString("actvchain"));
        assertEquals(ActvStatusEnum.EXAMINE_ARRANGE.getNumber(), bill.getString("actvstatus"));
        // The activity instance is bound to the arrangement through bindbillid.
        assertEquals(arrangeId, read("hrcs_activityins", task).getLong("bindbillid"));

        // a round of evaluation and resolution with their messages, then the node is entered again
        arrange.set("examinestatus", ExamineArrangeEnum.ARRANGE_DECISION.getNumber());
        arrangements.saveOne(arrange);
        long exam = save("caqm_cerexamine", "examschedule", arrangeId);
        long reso = save("caqm_cerresolution", "examschedule", arrangeId);
        new MessageService().sendTemplateMessage(exam, 8L, "caqm_cerexamine", "caqm_arrtoexamine");
        new MessageService().sendTemplateMessage(reso, 9L, "caqm_cerresolution", "caqm_cerresolution");
        long task2 = Flow.task();
        service.trigerActv(applyId, 4L, task2, Collections.singletonList(7L), acker, "m");

        DynamicObject again = arrangement(applyId);
        // Re-entry reuses the same arrangement id, returns it to ARRANGE_START and points
        // instanceid at the new task.
        assertEquals(arrangeId, again.getLong("id"));
        assertEquals(ExamineArrangeEnum.ARRANGE_START.getNumber(), again.getString("examinestatus"));
        assertEquals(task2, again.getLong("instanceid"));
        // The earlier round's examine and resolution bills are deleted, and every message sent so
        // far is expected to be retracted.
        assertNull(read("caqm_cerexamine", exam));
        assertNull(read("caqm_cerresolution", reso));
        for (DynamicObject msg : new HRBaseServiceHelper("msg_message").query("id", null)) {
            assertEquals("retracted", msg.getString("status"));
        }
        assertEquals(arrangeId, read("hrcs_activityins", task2).getLong("bindbillid"));

        // a save refused by validation leaves the round as it was, binds no task and denies the message
        save("bos_opvalidation", "operation", "save", "entitynum", "caqm_examschedule", "dataid", arrangeId, "message", "locked");
        long exam2 = save("caqm_cerexamine", "examschedule", arrangeId);
        long task3 = Flow.task();
        service.trigerActv(applyId, 4L, task3, Collections.singletonList(7L), acker, "m3");

        // The arrangement keeps task2, and the examine bill added after the validation record
        // survives.
        assertEquals(task2, read("caqm_examschedule", arrangeId).getLong("instanceid"));
        assertEquals(exam2, read("caqm_cerexamine", exam2).getLong("id"));
        assertEquals(0L, read("hrcs_activityins", task3).getLong("bindbillid"));
        // The refused run records a "deny" ack under its message id "m3".
        assertEquals("deny", new HRBaseServiceHelper("mq_msgack").queryOne("action",
                new QFilter[] {new QFilter("messageid", "=", "m3")}).getString("action"));
    }

    @Test
    void submitBuildsOneEvaluationBillPerJudgeUserMovesStatusesAndNotifiesEachJudge() throws Exception {
        long applyId = apply();
        long empJudge = save("hrpi_employee", "name", "J1");
        long memberUser = save("bos_user", "name", "M");
        long platformUser = save("bos_user", "name", "P");
        long resoer = save("hrpi_employee", "name", "R");
        long resoerUser = Flow.user(resoer);
        // judgeseval true sends this arrangement to judge evaluation. The employee resolver is
        // turned into a user through Flow.user.
        long arrangeId = save("caqm_examschedule", "cerapply", applyId, "judgeseval", true, "empresoer", resoer);
        DynamicObject arrange = read("caqm_examschedule", arrangeId);
        DynamicObjectCollection judges = arrange.getDynamicObjectCollection("examerentity");
        // Three rows reach a user: an employee judge, a committee member with a bos user, and a
        // bare platform user. The fourth row's employee has no user and is expected to get no
        // bill.
        judges.addNew().set("examemployee", empJudge);
        long member = save("tdcs_ctteeper", "name", "M", "bosuser", memberUser);
        judges.addNew().set("ctteeper", member);
        judges.addNew().set("entityexamerbosuser", platformUser);
        judges.addNew().set("examemployee", save("hrpi_employee", "name", "no user"));
        arrangements.saveOne(arrange);
        long plainApply = apply();
        // Without judge evaluation, the resolver comes from the committee member's bos user.
        long plainArrange = save("caqm_examschedule", "cerapply", plainApply, "judgeseval", false,
                "cttresoer", read("tdcs_ctteeper", member));
        HashSet<Long> judgeUsers = new HashSet<>(Arrays.asList(Flow.user(empJudge), memberUser, platformUser));

        ArrangeApplicationService service = new ArrangeApplicationService();
        DynamicObject[] submitted = {arrangement(applyId), arrangement(plainApply)};
        // The submit step changes the loaded bills in memory; the save on the next line is what
        // stores them.
        service.cerArrangeSubmitDataDeal(submitted);
        arrangements.save(submitted);
        // Only the apply id of the arrangement without judge evaluation is expected back.
        assertEquals(Collections.singletonList(plainApply), service.batchSendMsgToExamer(Arrays.asList(arrangeId, plainArrange)));
        // Waits up to 5000 ms for the thread pool to go idle, so any work queued on it is done
        // before the checks.
        ThreadPools.awaitIdle(5000);

        DynamicObject[] exams = new HRBaseServiceHelper("caqm_cerexamine").query("id",
                new QFilter[] {new QFilter("examschedule", "=", arrangeId)});
        assertEquals(judgeUsers, Arrays.stream(exams).map(e -> e.getLong("handler")).collect(Collectors.toSet()));
        assertEquals(3, exams.length);
        for (DynamicObject exam : exams) {
            DynamicObjectCollection items = exam.getDynamicObjectCollection("examentry");
            assertEquals(1, items.size());
            // Only item 11 is marked for examiner assessment, so it is the one row, with goal
            // level 11 × 10 = 110.
            assertEquals(11L, items.get(0).getLong("examabilityitem"));
            assertEquals(110L, items.get(0).getLong("goallevel"));
            DynamicObject msg = new HRBaseServiceHelper("msg_message").queryOne("id",
                    new QFilter[] {new QFilter("bizdataid", "=", exam.getLong("id"))});
            assertEquals(exam.getLong("handler"), msg.getDynamicObjectCollection("receivers").get(0).getLong("userid"));
            // Each message id is recorded in caqm_msgmaintain against its examine bill.
            assertEquals(msg.getLong("id"), new HRBaseServiceHelper("caqm_msgmaintain").queryOne("id",
                    new QFilter[] {new QFilter("billid", "=", exam.getLong("id"))}).getLong("msgid"));
        }
        assertEquals(3, messages("caqm_arrtoexamine").length);
        // With judge evaluation the arrangement moves to checking and its apply bill to
        // evaluation. Without it they move to decision and resolution.
        assertEquals(ExamineArrangeEnum.ARRANGE_CHECKING.getNumber(), read("caqm_examschedule", arrangeId).getString("examinestatus"));
        assertEquals(ExamineArrangeEnum.ARRANGE_DECISION.getNumber(), read("caqm_examschedule", plainArrange).getString("examinestatus"));
        DynamicObject bill = read("caqm_cerapplybill", applyId);
        assertEquals(ActvStatusEnum.EXAMINE_EVALUATION.getNumber(), bill.getString("actvstatus"));
        assertEquals(resoerUser, bill.getLong("resoer"));
        // isoverdue was "1" from apply() and is expected to be reset to "0".
        assertEquals("0", bill.getString("isoverdue"));
        DynamicObject plainBill = read("caqm_cerapplybill", plainApply);
        assertEquals(ActvStatusEnum.EXAMINE_RESOLUTION.getNumber(), plainBill.getString("actvstatus"));
        assertEquals(memberUser, plainBill.getLong("resoer"));
    }

    @Test
    void resendAndHandlerNoticeSendTheirTemplates() {
        ArrangeApplicationService service = new ArrangeApplicationService();
        long arrange = save("caqm_examschedule", "billno", "A");
        // A resend goes out with the arrangement template, to user 501, for business id 77.
        service.resendArrangeMessage(77L, 501L);
        service.sendMess(read("caqm_examschedule", arrange), Arrays.asList(502L, 503L));

        DynamicObject resent = messages("caqm_arrtoexamine")[0];
        assertEquals(77L, resent.getLong("bizdataid"));
        assertEquals(501L, resent.getDynamicObjectCollection("receivers").get(0).getLong("userid"));
        DynamicObject notice = messages("caqm_examschedule")[0];
        assertEquals(arrange, notice.getLong("bizdataid"));
        // The handler notice is one message with the arrangement as business data and a receiver
        // per handler.
        assertEquals(2, notice.getDynamicObjectCollection("receivers").size());
    }
}
