/*
 * Tests dismissingMsg. MessageService first sends template messages, and each one is kept as a
 * caqm_msgmaintain row that points to its msg_message. Dismissing a bill id and type marks only
 * the matching active rows as 20, stamps them with the current user and time, and retracts their
 * messages. The current user is set before each test so that the modifier can be checked.
 */
package kd.tdc.caqm.bussiness.application.service;

import static kd.tdc.caqm.Records.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.bussiness.application.external.MessageService;

class MsgMaintainApplicationServiceTest {
    @BeforeEach
    void clean() {
        DataStore.clear();
        // User 500 is the expected modifier of the first dismissal.
        RequestContext.get().setCurrUserId(500L);
    }

    private static DynamicObject kept(long billId, String type) {
        // Finds the kept row for one bill and type; each pair has a single row in this test.
        return new HRBaseServiceHelper("caqm_msgmaintain").queryOne("id", new QFilter[] {
                new QFilter("billid", "=", billId), new QFilter("type", "=", type)});
    }

    @Test
    void dismissalRetractsTheActiveMessagesOfTheBillAndTypeOnce() {
        MessageService messages = new MessageService();
        // Three messages are sent: the target pair, the same bill with another type, and another
        // bill with the same type.
        messages.sendTemplateMessage(1L, 11L, "caqm_appealarrange", "dismiss");
        messages.sendTemplateMessage(1L, 12L, "caqm_appealarrange", "other");
        messages.sendTemplateMessage(2L, 13L, "caqm_appealarrange", "dismiss");
        MsgMaintainApplicationService service = new MsgMaintainApplicationService();

        service.dismissingMsg(1L, "caqm_appealarrange", "dismiss");

        DynamicObject dismissed = kept(1L, "dismiss");
        // 20 marks a dismissed row; the untouched rows below stay at 10.
        assertEquals("20", dismissed.getString("status"));
        assertEquals(500L, dismissed.getLong("modifier"));
        assertNotNull(dismissed.getDate("modifytime"));
        assertEquals("retracted", read("msg_message", dismissed.getLong("msgid")).getString("status"));
        for (DynamicObject untouched : new DynamicObject[] {kept(1L, "other"), kept(2L, "dismiss")}) {
            assertEquals("10", untouched.getString("status"));
            assertEquals("sent", read("msg_message", untouched.getLong("msgid")).getString("status"));
        }

        // a second dismissal finds nothing active: the row keeps its first dismissal
        RequestContext.get().setCurrUserId(600L);
        service.dismissingMsg(1L, "caqm_appealarrange", "dismiss");
        // The modifier is still 500, not 600, so the second call changed nothing.
        assertEquals(500L, kept(1L, "dismiss").getLong("modifier"));
    }
}
