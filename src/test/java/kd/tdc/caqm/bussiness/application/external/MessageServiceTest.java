/*
 * Exercises the message service end to end on the in-memory store. Each send variant must create
 * one message-centre record and one tracking row in `caqm_msgmaintain`; the other operations must
 * find, retract and delete those records, and list templates by scene. The helpers find a message
 * through its `bizdataid`, which is the bill id, and find tracking rows through `billid`, so the
 * tests give each send its own bill id wherever they read it back. Setup clears the store and
 * fixes the current user at 500, which every tracking row must record as its creator.
 */
package kd.tdc.caqm.bussiness.application.external;

import static kd.tdc.caqm.Records.read;
import static kd.tdc.caqm.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class MessageServiceTest {
    @BeforeEach
    void clean() {
        DataStore.clear();
        // Every tracking row written in these tests must carry this user id as `creator`.
        RequestContext.get().setCurrUserId(500L);
    }

    private static DynamicObject message(long billId) {
        // Reads the message sent for a bill; the tests call this only for bills that received a
        // single message.
        return new HRBaseServiceHelper("msg_message").queryOne("id", new QFilter[] {new QFilter("bizdataid", "=", billId)});
    }

    private static DynamicObject[] kept(long billId) {
        return new HRBaseServiceHelper("caqm_msgmaintain").query("id", new QFilter[] {new QFilter("billid", "=", billId)});
    }

    /**
     * Maps receivers to user ids in collection order, so the list comparisons also check the order
     * of receivers.
     */
    private static List<Long> receivers(long billId) {
        return message(billId).getDynamicObjectCollection("receivers").stream().map(r -> r.getLong("userid"))
                .collect(Collectors.toList());
    }

    @Test
    void eachSendVariantReachesTheMessageCentreAndIsRecorded() {
        // Links employee 66 to user 606, so the employee-id variant must deliver to user 606
        // instead of to 66.
        save("tdcs_empuserrel", "employee", 66L, "user", 606L);
        MessageService service = new MessageService();
        service.sendTemplateMessage(1L, 11L, "caqm_cerexamine", "t1");
        // The variants without a button must leave `contenturl` null, while the plain variant
        // builds a URL that holds the form id and `formPkId`.
        service.sendTemplateMessageNoBtn(2L, 12L, "caqm_cerexamine", "t2");
        service.sendTemplateMessage(3L, Arrays.asList(13L, 14L), "caqm_cerresolution", "t3");
        service.sendTemplateMessageNoBtn(4L, Collections.singletonList(15L), "caqm_cerresolution", "t4");
        // The special-URL variant must store the given URL unchanged as `contenturl`.
        service.sendTemplateMessageWithSpecialUrl(5L, Collections.singletonList(16L), "caqm_cerresolution", "t5", "http://x/y");
        service.sendTemplateMessageWithEmployeeId(6L, 66L, "caqm_cerapplybill", "t6");

        assertEquals(Collections.singletonList(11L), receivers(1L));
        assertEquals("t1", message(1L).getString("templatenumber"));
        assertTrue(message(1L).getString("contenturl").matches(".*caqm_cerexamine.*formPkId=1.*"));
        assertNull(message(2L).get("contenturl"));
        assertEquals(Arrays.asList(13L, 14L), receivers(3L));
        assertNull(message(4L).get("contenturl"));
        assertEquals("http://x/y", message(5L).getString("contenturl"));
        assertEquals(Collections.singletonList(606L), receivers(6L));
        // Bills 1 to 6 each sent one message, with templates "t1" to "t6", so each has a tracking
        // row holding that message's id, the template number as `type`, status "10" and creator
        // 500.
        for (long bill = 1; bill <= 6; bill++) {
            DynamicObject row = kept(bill)[0];
            assertEquals(message(bill).getLong("id"), row.getLong("msgid"));
            assertEquals("t" + bill, row.getString("type"));
            assertEquals("10", row.getString("status"));
            assertEquals(500L, row.getLong("creator"));
        }
    }

    @Test
    void excludedTemplatesAndMissingHandlersSendNothing() {
        // The config parameter lists excluded template numbers separated by commas, and both
        // listed numbers must stop the single-receiver and list-receiver sends.
        save("tdcs_cfgparam", "number", "excluded_message_template", "value", "caqm_arrtoexamine,caqm_x");
        MessageService service = new MessageService();
        service.sendTemplateMessage(1L, 11L, "caqm_cerexamine", "caqm_arrtoexamine");
        service.sendTemplateMessage(2L, Collections.singletonList(11L), "caqm_cerexamine", "caqm_x");
        // A null receiver must send nothing, both with and without a button.
        service.sendTemplateMessage(3L, (Long) null, "caqm_cerexamine", "t");
        service.sendTemplateMessageNoBtn(4L, (Long) null, "caqm_cerexamine", "t");
        service.sendTemplateMessage(5L, 11L, "caqm_cerexamine", "caqm_other");

        // Only bill 5 has a template that is not excluded and a receiver, so it yields the single
        // message and the single tracking row.
        assertEquals(1, new HRBaseServiceHelper("msg_message").query("id", null).length);
        assertEquals(1, kept(5L).length);
    }

    @Test
    void messageIdsOfBillsAreFoundRetractedAndDeletedAndTemplatesReadByScene() {
        MessageService service = new MessageService();
        service.sendTemplateMessage(1L, 11L, "caqm_cerexamine", "t");
        service.sendTemplateMessage(2L, 12L, "caqm_cerexamine", "t");
        service.sendTemplateMessage(1L, 13L, "caqm_cerresolution", "t");

        // Bill 1 also has a message from `caqm_cerresolution`, which the form filter drops, so
        // exactly two ids come back.
        List<Long> ids = service.queryMessageId(Arrays.asList(1L, 2L), "caqm_cerexamine");
        assertEquals(2, ids.size());
        service.retractMessage(ids.get(0));
        // Retracting keeps the message and sets its status to "retracted", while deleting removes
        // the row so that `read` returns null.
        assertEquals("retracted", read("msg_message", ids.get(0)).getString("status"));
        service.deleteMessage(ids.get(1));
        assertNull(read("msg_message", ids.get(1)));

        long scene = save("msg_scenevalue", "number", "caqm_result");
        HRBaseServiceHelper templates = new HRBaseServiceHelper("msg_template");
        DynamicObject template = templates.generateEmptyDynamicObject();
        template.set("number", "caqm_result_approve");
        // The template points to the scene through its `msgscenevalue` multi-base-data entry,
        // whose `fbasedataid` holds the scene id.
        template.getDynamicObjectCollection("msgscenevalue").addNew().set("fbasedataid", scene);
        templates.saveOne(template);
        // This template has no scene, so it must not be returned for "caqm_result".
        save("msg_template", "number", "other");
        assertEquals(Collections.singletonList("caqm_result_approve"), service.getMessageTemplate("caqm_result"));
        // An unknown scene number gives an empty list rather than null.
        assertTrue(service.getMessageTemplate("none").isEmpty());
    }
}
