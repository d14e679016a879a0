// Stand-in for the host platform's message acknowledger.
package kd.bos.mq;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Each deny is written as a store record of "mq_msgack" (messageid, action, time).
 * A run may pass {@code new MessageAcker() {}}.
 */
public interface MessageAcker {
    default void deny(String messageId) {
        record(messageId, "deny");
    }

    static void record(String messageId, String action) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("mq_msgack");
        DynamicObject row = helper.generateEmptyDynamicObject();
        row.set("messageid", messageId);
        row.set("action", action);
        row.set("time", new Date());
        helper.saveOne(row);
    }
}
