/*
 * Checks the message-maintenance lookups that return a message's create time. They match only
 * messages with status "10", the given bill id, entity name and template type.
 */
package kd.tdc.caqm.bussiness.domain.baseconfig.service;

import static kd.tdc.caqm.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

class MsgMaintainDomainServiceTest {
    @BeforeEach
    void clean() {
        DataStore.clear();
    }

    /**
     * Saves one message row. Its msgid is billId * 10, so bill 1 gets 10.
     */
    private static void kept(long billId, String entity, String type, String status, long time) {
        save("caqm_msgmaintain", "billid", billId, "entityname", entity, "type", type, "msgid", billId * 10,
                "status", status, "createtime", new Date(time));
    }

    @Test
    void createTimeLookUpsReadOnlyTheActiveMessagesOfTheBillsEntityAndTemplate() {
        // Bill 1 has four rows: one at status "20", one with type "u", one for another entity, and
        // one at 2000 that matches every condition.
        kept(1L, "caqm_cerexamine", "t", "20", 1000L);
        kept(1L, "caqm_cerexamine", "t", "10", 2000L);
        kept(1L, "caqm_cerexamine", "u", "10", 3000L);
        kept(1L, "caqm_cerresolution", "t", "10", 4000L);
        kept(2L, "caqm_cerexamine", "t", "10", 5000L);
        kept(3L, "caqm_cerexamine", "t", "10", 6000L);
        kept(4L, "caqm_cerexamine", "t", "20", 7000L);
        MsgMaintainDomainService service = new MsgMaintainDomainService();

        // Only the row at 2000 qualifies for bill 1, so its create time comes back in
        // milliseconds.
        assertEquals(2000L, service.selectMsgCreatetime(1L, "caqm_cerexamine", "t"));
        // Bill 4 has only a status "20" row, so the result is 0L instead of an error.
        assertEquals(0L, service.selectMsgCreatetime(4L, "caqm_cerexamine", "t"));
        // Bills 1, 2 and 4 are asked for. Bill 4 has no active row and bill 3 is not asked for, so
        // two rows come back, bill 1 first and then bill 2.
        DynamicObject[] rows = service.batchSelectMsgCreatetime(Arrays.asList(1L, 2L, 4L), "caqm_cerexamine", "t");
        assertEquals(2, rows.length);
        assertEquals(2000L, rows[0].getDate("createtime").getTime());
        assertEquals(2L, rows[1].getLong("billid"));
    }
}
