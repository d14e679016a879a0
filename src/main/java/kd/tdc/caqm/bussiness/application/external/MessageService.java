/*
 * Sends platform message-center messages for bills and keeps a local record of each one sent. The
 * public send variants build a link to the bill form with the bill's primary key as formPkId, or
 * take a caller-supplied URL. All of them funnel into the private sendTemplateMessage, which
 * checks a configured exclusion list, builds a MessageInfo through buildMessageInfo, sends it, and
 * saves a caqm_msgmaintain row linking the message ID to the bill. queryMessageId reads those rows
 * back, so retract and delete callers can find the IDs to act on.
 */
package kd.tdc.caqm.bussiness.application.external;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.url.UrlService;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.bussiness.infrastructure.utils.UrlBuilder;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;
import kd.tdc.tdcs.bussiness.domain.cfgparam.service.CommCfgParamDomainService;

/**
 * 消息服务类
 */
public class MessageService {

    private static final Log logger = LogFactory.getLog(MessageService.class);

    /**
     * Helper for the caqm_msgmaintain records, which sendTemplateMessage writes and queryMessageId
     * reads.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_msgmaintain");

    /**
     * getMessageTemplates by msgSceneValue
     *
     * @param msgSceneValue 消息场景值
     * @return 标准消息模板编号
     */
    public List<String> getMessageTemplate(String msgSceneValue) {
        logger.info("getMessageTemplate by msgSceneValue : {}", msgSceneValue);
        // query messageTemplate
        DynamicObjectCollection msgTemplates = QueryServiceHelper.query("msg_template", "number", new QFilter[]{
                new QFilter("msgscenevalue.fbasedataid.number", QCP.equals, msgSceneValue)
        });
        // Returns an empty list when no template is bound to the scene value, and one number per
        // matching template otherwise.
        return msgTemplates.stream().map(dyn -> dyn.getString("number")).collect(Collectors.toList());
    }

    /**
     * 根据消息模板，向指定用户发送消息
     *
     */
    private long sendTemplateMessage(String contentUrl, List<Long> userIds, Long msgBizDataId, String entityNumber,
                                     String tempNumber, Long bizDataId, boolean showFastDealBtn) {
        CommCfgParamDomainService commCfgParamDomainService = new CommCfgParamDomainService();
        try {
            String excludedMessageTemplate =
                    commCfgParamDomainService.getConfigParamByNumber("excluded_message_template");
            // The exclusion check is a substring test on the raw parameter text, so any template
            // number that appears anywhere inside it is skipped and 0 is returned without sending
            // or saving.
            if (excludedMessageTemplate != null && excludedMessageTemplate.contains(tempNumber)) {
                logger.info("Don't send messages. excluded_message_template : {}, tempNumber: {}",
                        excludedMessageTemplate, tempNumber);
                return 0L;
            }

            // 获取当前用户ID
            Long senderId = RequestContext.get().getCurrUserId();
            // msgBizDataId becomes the message's business data ID; every caller in this class passes
            // the bill's pkId for both it and bizDataId.
            MessageInfo messageInfo =
                    buildMessageInfo(contentUrl, userIds, msgBizDataId, entityNumber, tempNumber, showFastDealBtn,
                            senderId, null, null);
            // 发送消息
            long msgId = MessageCenterServiceHelper.sendMessage(messageInfo);
            // 将发送的消息保存到消息维护表
            DynamicObject msgObj = HELPER.generateEmptyDynamicObject();
            msgObj.set("billid", bizDataId);
            msgObj.set("entityname", entityNumber);
            msgObj.set("type", tempNumber);
            msgObj.set("msgid", msgId);
            msgObj.set("status", "10");// 消息状态
            msgObj.set("creator", senderId);
            msgObj.set("createtime", new Date());
            HELPER.save(new DynamicObject[]{msgObj});
            return msgId;
        } catch (Exception e) {
            logger.error("send mess eror", e);
        }
        return 0;
    }

    /**
     * 构造发送消息参数
     *
     */
    public MessageInfo buildMessageInfo(String contentUrl, List<Long> userIds, Long bizDataId, String entityNumber,
                                        String tempNumber, boolean showFastDealBtn, Long senderId, String messageContent,
                                        String tag) {
        MessageInfo messageInfo = new MessageInfo();
        // The title is always the fixed literal "title"; the displayed text is expected to come
        // from the template named by tempNumber.
        messageInfo.setTitle("title");
        // Content and tag are set only when supplied, so passing null leaves both at the
        // MessageInfo defaults.
        if (messageContent != null) {
            messageInfo.setMessageContent(new LocaleString(messageContent));
        }
        if (HRStringUtils.isNotEmpty(tag)) {
            messageInfo.setTag(tag);
        }
        messageInfo.setBizDataId(bizDataId);
        messageInfo.setEntityNumber(entityNumber);
        messageInfo.setTemplateNumber(tempNumber);
        messageInfo.setType("message");
        // 根据入参判断是否要显示快速处理按钮
        if (showFastDealBtn) {
            // When showFastDealBtn is false no content URL is set at all, which is how the NoBtn
            // variants send a message without a quick-handle link.
            messageInfo.setContentUrl(contentUrl);
        }
        messageInfo.setUserIds(userIds);
        messageInfo.setSenderId(senderId);
        messageInfo.setSendTime(new Date());
        return messageInfo;
    }

    /**
     * 撤回消息
     */
    public void retractMessage(Long messageId) {
        MessageCenterServiceHelper.retractMessage(messageId);
    }

    /**
     * 删除消息
     */
    public void deleteMessage(Long messageId) {
        // The message center delete call takes a list, so the single ID is wrapped.
        List<Object> msgIds = new ArrayList<>();
        msgIds.add(messageId);
        MessageCenterServiceHelper.deleteMessage(msgIds);
    }

    /**
     * Sends to the platform user mapped from an employee. If the employee has no mapped user, the
     * message is skipped with a warning.
     */
    public void sendTemplateMessageWithEmployeeId(Long pkId, Long employeeId, String billEntity,
                                                  String messageTemplate) {
        Map<Long, Long> userIdByEmpIdMap = new ExternalService().getUserIdByEmpIdList(Collections.singletonList(employeeId));
        if (userIdByEmpIdMap.get(employeeId) == null) {
            logger.warn("sendTemplateMessageWithEmployeeId skip: no user for employeeId={}", employeeId);
            return;
        }
        // The link points to the bill form and carries the bill primary key as formPkId, for
        // example pkId 42 gives formPkId=42.
        String contentSelfUrl = new UrlBuilder(UrlService.getDomainContextUrl(), billEntity)
                .setParameter("formPkId", String.valueOf(pkId)).builder();
        sendTemplateMessage(contentSelfUrl, Collections.singletonList(userIdByEmpIdMap.get(employeeId)), pkId,
                billEntity, messageTemplate, pkId, true);
    }

    /**
     * 下发消息待办，需要有快速处理入口
     *
     */
    public void sendTemplateMessage(Long pkId, Long handlerId, String billEntity, String messageTemplate) {
        // A null handler is skipped with a warning rather than sending a message with no
        // recipient.
        if (handlerId == null) {
            logger.warn("sendTemplateMessage skip: handlerId is null. pkId={}, billEntity={}, messageTemplate={}",
                    pkId, billEntity, messageTemplate);
            return;
        }
        String contentSelfUrl = new UrlBuilder(UrlService.getDomainContextUrl(), billEntity)
                .setParameter("formPkId", String.valueOf(pkId)).builder();
        long[] hangdlerIdArr = {handlerId};
        // Boxes the single handler ID into a one-element List<Long>, since the private sender
        // takes a list of user IDs.
        List<Long> handlerIdList = Arrays.stream(hangdlerIdArr).boxed().collect(Collectors.toList());
        sendTemplateMessage(contentSelfUrl, handlerIdList, pkId, billEntity, messageTemplate, pkId, true);
    }

    /**
     * Same as the single-handler send above, but with no quick-handle link in the message.
     */
    public void sendTemplateMessageNoBtn(Long pkId, Long handlerId, String billEntity, String messageTemplate) {
        if (handlerId == null) {
            logger.warn("sendTemplateMessageNoBtn skip: handlerId is null. pkId={}, billEntity={}, messageTemplate={}",
                    pkId, billEntity, messageTemplate);
            return;
        }
        String contentSelfUrl = new UrlBuilder(UrlService.getDomainContextUrl(), billEntity)
                .setParameter("formPkId", String.valueOf(pkId)).builder();
        long[] hangdlerIdArr = {handlerId};
        List<Long> handlerIdList = Arrays.stream(hangdlerIdArr).boxed().collect(Collectors.toList());
        sendTemplateMessage(contentSelfUrl, handlerIdList, pkId, billEntity, messageTemplate, pkId, false);
    }

    /**
     * 下发消息待办，需要有快速处理入口
     *
     */
    public void sendTemplateMessage(Long pkId, List<Long> handlerIdList, String billEntity, String messageTemplate) {
        // Unlike the single-handler variant, there is no null or empty check on the handler list
        // here.
        String contentSelfUrl = new UrlBuilder(UrlService.getDomainContextUrl(), billEntity)
                .setParameter("formPkId", String.valueOf(pkId)).builder();
        sendTemplateMessage(contentSelfUrl, handlerIdList, pkId, billEntity, messageTemplate, pkId, true);
    }

    /**
     * 下发消息待办，需要有快速处理入口
     *
     */
    public void sendTemplateMessageWithSpecialUrl(Long pkId, List<Long> handlerIdList, String billEntity,
                                                  String messageTemplate, String url) {
        // The caller's URL is used as is instead of the bill-form link the other variants build.
        sendTemplateMessage(url, handlerIdList, pkId, billEntity, messageTemplate, pkId, true);
    }

    /**
     * 下发消息待办，不需要要有快速处理入口
     *
     */
    public void sendTemplateMessageNoBtn(Long pkId, List<Long> handlerIdList, String billEntity, String messageTemplate) {
        String contentSelfUrl = new UrlBuilder(UrlService.getDomainContextUrl(), billEntity)
                .setParameter("formPkId", String.valueOf(pkId)).builder();
        sendTemplateMessage(contentSelfUrl, handlerIdList, pkId, billEntity, messageTemplate, pkId, false);
    }

    public List<Long> queryMessageId(List<Long> billIds, String entityName) {
        QFilter billIdsFilter = new QFilter("billid", QCP.in, billIds);
        QFilter entityNameFilter = new QFilter("entityname", QCP.in, entityName);
        // Both filters apply together, so only records for the given bills under that entity name
        // match.
        DynamicObject[] objects = HELPER.query("msgid", new QFilter[]{billIdsFilter, entityNameFilter});
        // Returns an empty list when nothing matches, never null.
        if (objects.length > 0) {
            return Arrays.stream(objects).map(d -> d.getLong("msgid")).collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

}
