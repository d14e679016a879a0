// Stand-in for the host platform's message centre.
package kd.bos.servicehelper.workflow;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Sent messages are store records of "msg_message": title, content, tag, bizdataid, entitynumber,
 * templatenumber, type, contenturl, senderid, sendtime, status ("sent" / "retracted") and the
 * entry "receivers" (userid). The message id is the record id. Deleting removes the record.
 */
public class MessageCenterServiceHelper {
    private static final String ENTITY = "msg_message";

    public static Long sendMessage(MessageInfo info) {
        DynamicObject msg = toRecord(info);
        new HRBaseServiceHelper(ENTITY).saveOne(msg);
        return msg.getLong("id");
    }

    /** All or nothing: one message without a receiver fails the batch. */
    public static List<Long> batchSendMessages(List<MessageInfo> infos) {
        List<DynamicObject> msgs = new ArrayList<>();
        for (MessageInfo info : infos) {
            msgs.add(toRecord(info));
        }
        new HRBaseServiceHelper(ENTITY).save(msgs.toArray(new DynamicObject[0]));
        List<Long> ids = new ArrayList<>();
        msgs.forEach(m -> ids.add(m.getLong("id")));
        return ids;
    }

    /** False when there is no such message. */
    public static boolean retractMessage(Long msgId) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(ENTITY);
        DynamicObject msg = msgId == null ? null : helper.queryOne(msgId);
        if (msg == null) {
            return false;
        }
        msg.set("status", "retracted");
        helper.saveOne(msg);
        return true;
    }

    public static void deleteMessage(List<Object> msgIds) {
        if (msgIds != null && !msgIds.isEmpty()) {
            new HRBaseServiceHelper(ENTITY).delete(msgIds.toArray());
        }
    }

    private static DynamicObject toRecord(MessageInfo info) {
        List<Long> users = new ArrayList<>();
        if (info.getUserIds() != null) {
            info.getUserIds().stream().filter(Objects::nonNull).forEach(users::add);
        }
        if (users.isEmpty()) {
            throw new IllegalArgumentException("message without receivers: " + info.getTemplateNumber());
        }
        DynamicObject msg = new HRBaseServiceHelper(ENTITY).generateEmptyDynamicObject();
        msg.set("title", info.getTitle());
        msg.set("content", info.getMessageContent() == null ? null : info.getMessageContent().getLocaleValue());
        msg.set("tag", info.getTag());
        msg.set("bizdataid", info.getBizDataId());
        msg.set("entitynumber", info.getEntityNumber());
        msg.set("templatenumber", info.getTemplateNumber());
        msg.set("type", info.getType());
        msg.set("contenturl", info.getContentUrl());
        msg.set("senderid", info.getSenderId());
        msg.set("sendtime", info.getSendTime());
        msg.set("status", "sent");
        DynamicObjectCollection receivers = msg.getDynamicObjectCollection("receivers");
        users.forEach(u -> receivers.addNew().set("userid", u));
        return msg;
    }
}
