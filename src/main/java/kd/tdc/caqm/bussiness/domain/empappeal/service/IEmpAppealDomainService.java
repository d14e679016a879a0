/*
 * Declares the appeal bill domain operations on top of ITDCBaseDomainService. getInstance returns
 * the EmpAppealDomainServiceImpl singleton produced by InstanceGenUtil, so all callers share one
 * implementation.
 */
package kd.tdc.caqm.bussiness.domain.empappeal.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.caqm.bussiness.domain.empappeal.service.impl.EmpAppealDomainServiceImpl;
import kd.tdc.caqm.common.enums.appeal.AppealActvStatusEnum;
import kd.tdc.tdcs.bussiness.domain.base.service.ITDCBaseDomainService;

public interface IEmpAppealDomainService extends ITDCBaseDomainService {

    static IEmpAppealDomainService getInstance() {
        return InstanceGenUtil.getSingletonInstance(EmpAppealDomainServiceImpl.class);
    }

    /**
     * Sets the activity status of the appeal bill with the given id.
     */
    void updateActvStatusById(Object id, AppealActvStatusEnum actvStatus);

    DynamicObject queryByApplyId(String selectProperties, Object applyId);

    DynamicObject queryAppealById(String selectProperties, Long id);
}
