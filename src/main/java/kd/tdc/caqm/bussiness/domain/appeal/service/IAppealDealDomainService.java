/*
 * A contract for appeal handling records. It offers to-do and in-progress lists, filtered by
 * status and by organization, function and data-rule permissions. It also offers lookups of one
 * record by id, or of the latest handling or rejection record for an appeal.
 */
package kd.tdc.caqm.bussiness.domain.appeal.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.caqm.bussiness.domain.appeal.service.impl.AppealDealDomainServiceImpl;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;
import kd.tdc.tdcs.bussiness.domain.base.service.ITDCBaseDomainService;

/**
 * 申诉处理领域服务接口
 **/
public interface IAppealDealDomainService extends ITDCBaseDomainService {

    /**
     * 详见实现类{@link AppealDealDomainServiceImpl}
     */
    static IAppealDealDomainService getInstance() {
        // Every call returns the instance that InstanceGenUtil keeps for
        // AppealDealDomainServiceImpl.
        return InstanceGenUtil.getSingletonInstance(AppealDealDomainServiceImpl.class);
    }

    /**
     * 详见实现类{@link AppealDealDomainServiceImpl#queryByPermInfo(String, PermInfoBo)}
     */
    DynamicObject[] queryByPermInfo(String selectProperties, PermInfoBo infoBo);

    /**
     * 详见实现类{@link AppealDealDomainServiceImpl#queryAppealDealByProcess(String, PermInfoBo)}
     */
    DynamicObject[] queryAppealDealByProcess(String selectProperties, PermInfoBo infoBo);

    /**
     * 详见实现类{@link AppealDealDomainServiceImpl#queryAppealById(String, Long)}
     */
    DynamicObject queryAppealById(String selectProperties, Long id);

    /**
     * 根据申诉id，获取最新的驳回记录
     *
     * @param selectProperties 查询字段
     * @param appealId         申诉id
     */
    DynamicObject queryLatestRejectByAppealId(String selectProperties, Object appealId);

    /**
     * 根据申诉id，获取最新的处理记录
     *
     * @param selectProperties 查询字段
     * @param appealId         申诉id
     */
    DynamicObject queryLatestByAppealId(String selectProperties, Object appealId);
}
