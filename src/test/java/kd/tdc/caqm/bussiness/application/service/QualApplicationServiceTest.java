/*
 * Tests what trigerActv does when an apply bill enters the qualification review node. It appends
 * the node to the activity chain and sets the review statuses. It stores the task id as instanceid
 * and takes the node's SLA from the scheme. It replaces the handlers with the given users and
 * binds the task to the bill. With an empty handler list, the message is denied and the bill is
 * left as it was. apply builds a bill already past self-assessment with one handler, 99.
 */
package kd.tdc.caqm.bussiness.application.service;

import static kd.tdc.caqm.Records.read;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mq.MessageAcker;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.common.enums.certificate.ActvStatusEnum;
import kd.tdc.caqm.common.enums.certificate.QualExamStatusEnum;

class QualApplicationServiceTest {
    private final MessageAcker acker = new MessageAcker() {
    };

    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    private static long apply() {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("caqm_cerapplybill");
        DynamicObject bill = helper.generateEmptyDynamicObject();
        bill.set("billno", "CA-1");
        bill.set("actvchain", "caqm_empselfassess");
        // Handler 99 should be gone after a successful entry and kept after a denied one.
        bill.getDynamicObjectCollection("qualhandlers").addNew().set("fbasedataid", 99L);
        return (Long) helper.saveOne(bill);
    }

    @Test
    void nodeEntryPutsTheApplyIntoReviewWithNewHandlersAndTheNodesSla() {
        long applyId = apply();
        // Two nodes with SLAs of 4 and 24; the expected 24 shows that the SLA of the entered node
        // is used, not the first one.
        Flow.workflow(applyId, "caqm_empselfassess", 4, "caqm_qualexamine", 24);
        long task = Flow.task();

        new QualApplicationService().trigerActv(applyId, 7L, task, Arrays.asList(5L, 6L), acker, "m1");

        DynamicObject bill = read("caqm_cerapplybill", applyId);
        // The new node is appended to the existing chain with "->".
        assertEquals("caqm_empselfassess->caqm_qualexamine", bill.getString("actvchain"));
        assertEquals(ActvStatusEnum.QUAL_EXAM.getNumber(), bill.getString("actvstatus"));
        assertEquals(QualExamStatusEnum.QUALEXAM_NO.getNumber(), bill.getString("qualstatus"));
        assertEquals(task, bill.getLong("instanceid"));
        assertEquals(24, bill.getInt("sla"));
        // The handlers are exactly 5 and 6 in the given order, so 99 was replaced, not kept.
        assertEquals(Arrays.asList(5L, 6L), bill.getDynamicObjectCollection("qualhandlers").stream()
                .map(h -> h.getLong("fbasedataid")).collect(Collectors.toList()));
        assertEquals(applyId, read("hrcs_activityins", task).getLong("bindbillid"));
    }

    @Test
    void emptyHandlerListDeniesTheMessageAndChangesNothing() {
        long applyId = apply();

        // An empty handler list must stop processing before any bill field is written.
        new QualApplicationService().trigerActv(applyId, 7L, 1L, Collections.emptyList(), acker, "m2");

        // The denial is recorded as an acknowledgement for message m2.
        assertEquals("deny", new HRBaseServiceHelper("mq_msgack").queryOne("action",
                new QFilter[] {new QFilter("messageid", "=", "m2")}).getString("action"));
        DynamicObject bill = read("caqm_cerapplybill", applyId);
        assertEquals("caqm_empselfassess", bill.getString("actvchain"));
        assertEquals(99L, bill.getDynamicObjectCollection("qualhandlers").get(0).getLong("fbasedataid"));
    }
}
