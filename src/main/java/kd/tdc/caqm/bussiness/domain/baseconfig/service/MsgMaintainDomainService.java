/*
 * Keeps the caqm_msgmaintain rows that link a bill, identified by bill id and entity name, to the
 * messages sent for it under a message type. dismissingMsg retracts still-active messages in the
 * message center and marks their rows with status "20". Both select methods read only rows with
 * status "10", so a retracted message no longer counts. The single lookup returns a creation time
 * in milliseconds, while the batch lookup returns the rows and leaves it to the caller to match
 * them to bills.
 */
package kd.tdc.caqm.bussiness.domain.baseconfig.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 消息管理服务类
 */
public class MsgMaintainDomainService {

    private static final HRBaseServiceHelper MSG_MAINTAIN_REPOSITORY = new HRBaseServiceHelper("caqm_msgmaintain");

    /**
     * 消息取消方法
     *
     * @param billId     单据Id
     * @param entityName 单据实体
     * @param type       消息type
     */
    public void dismissingMsg(Long billId, String entityName, String type) {
        QFilter billIdFilter = new QFilter("billid", "=", billId);
        QFilter entityNameFilter = new QFilter("entityname", "=", entityName);
        QFilter typeFilter = new QFilter("type", "=", type);

        // All three filters must match, so messages of other types for the same bill are left
        // alone.
        DynamicObject[] dynObjs = MSG_MAINTAIN_REPOSITORY.query("msgid,status,modifier,modifytime", new QFilter[]{billIdFilter, entityNameFilter, typeFilter});
        List<DynamicObject> list = new ArrayList<>();
        // One timestamp is shared by every row changed in this call.
        Date date = new Date();
        for (DynamicObject dynObj : dynObjs) {
            // 消息尚未撤回时撤回并标记为状态20
            if (!"20".equals(dynObj.getString("status"))) {
                Long msgId = dynObj.getLong("msgid");
                MessageCenterServiceHelper.retractMessage(msgId);
                dynObj.set("status", "20");
                dynObj.set("modifier", RequestContext.get().getCurrUserId());
                dynObj.set("modifytime", date);
                list.add(dynObj);
            }
        }
        // Rows already at "20" were skipped above, so a repeated call retracts nothing twice, and
        // the save is skipped entirely when no row changed.
        if(!list.isEmpty()){
            MSG_MAINTAIN_REPOSITORY.save(list.toArray(new DynamicObject[list.size()]));
        }
    }

    /**
     * 查询单据消息创建时间
     *
     * @param billId      单据id
     * @param entityName  单据实体编码
     * @param msgTemplate 消息模板编码
     * @return long
     */
    public long selectMsgCreatetime(Long billId, String entityName, String msgTemplate) {
        QFilter billIdFilter = new QFilter("billid", "=", billId);
        QFilter entityNameFilter = new QFilter("entityname", "=", entityName);
        QFilter typeFilter = new QFilter("type", "=", msgTemplate);
        QFilter statusFilter = new QFilter("status", "=", "10");
        DynamicObject[] msgObjs = MSG_MAINTAIN_REPOSITORY.query("msgid,status,creator,createtime"
                , new QFilter[]{billIdFilter, entityNameFilter, typeFilter, statusFilter});
        // No order is requested, so with several matching rows the time comes from whichever row
        // the query yields first; with no row the result is 0.
        return msgObjs.length > 0? msgObjs[0].getDate("createtime").getTime() : 0;
    }

    /**
     * 批量查询单据消息创建时间
     *
     * @param billIds      单据id
     * @param entityName  单据实体编码
     * @param msgTemplate 消息模板编码
     * @return 消息记录
     */
    public DynamicObject[] batchSelectMsgCreatetime(List<Long> billIds, String entityName, String msgTemplate) {
        QFilter billIdsFilter = new QFilter("billid", "in", billIds);
        QFilter entityNameFilter = new QFilter("entityname", "=", entityName);
        QFilter typeFilter = new QFilter("type", "=", msgTemplate);
        QFilter statusFilter = new QFilter("status", "=", "10");
        // billid is among the selected fields so the caller can tell which bill each returned row
        // belongs to.
        return MSG_MAINTAIN_REPOSITORY.query("billid,msgid,status,creator,createtime"
                , new QFilter[]{billIdsFilter, entityNameFilter, typeFilter, statusFilter});
    }
}
