/*
 * Forwards a dismissal message for the given bill id, entity name and type to a new
 * MsgMaintainDomainService instance on each call.
 */
package kd.tdc.caqm.bussiness.application.service;

import kd.tdc.caqm.bussiness.domain.baseconfig.service.MsgMaintainDomainService;

public class MsgMaintainApplicationService {

    /**
     * Description:解散组发消息
     * @param billId
     * @param entityName
     * @param type
     * @return void
     */
    public void dismissingMsg(Long billId,String entityName,String type) {
        MsgMaintainDomainService msgMaintainDomainService = new MsgMaintainDomainService();
        msgMaintainDomainService.dismissingMsg(billId, entityName, type);
    }
}
