/*
 * Declares the appeal resolution application service, reached through the singleton from
 * getInstance. It queries resolution bills by application, arrangement or appeal ids, deletes a
 * single resolution bill, and decides whether the resolution detail label is visible.
 */
package kd.tdc.caqm.bussiness.application.service.appeal;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.caqm.bussiness.application.service.appeal.impl.AppealResoApplicationServiceImpl;
import kd.tdc.tdcs.bussiness.application.base.service.ITDCBaseApplicationService;

public interface IAppealResoApplicationService extends ITDCBaseApplicationService {

    static IAppealResoApplicationService getInstance() {
        // Every caller gets the same shared AppealResoApplicationServiceImpl.
        return InstanceGenUtil.getSingletonInstance(AppealResoApplicationServiceImpl.class);
    }
    /**
     * 查询公示复议单
     */
    DynamicObject[] queryDataByApplyIds(String selectProperties,List<Long> applyIds);

    /**
     * 根据申诉复议安排单ID查询复议单
     */
    DynamicObject queryResoByArrId(String selectProperties, Long arrangeId);

    /**
     * 根据申诉申请单ID查询复议单
     */
    DynamicObject queryResoByAppealId(String selectProperties, Long appealId);

    /**
     * 根据申诉申请单ID查询复议单
     */
    DynamicObject[] queryResoByAppealIds(String selectProperties, Object[] appealId);

    /**
     * 删除复议单
     */
    void deleteResoBill(DynamicObject resoBill);

    /**
     * Two overloads decide label visibility, either from an application id or from a resolution
     * bill that is already loaded.
     */
    boolean getAppResoDetailLabelVisible(long applyId);

    boolean getAppResoDetailLabelVisible(DynamicObject resoBill);
}
