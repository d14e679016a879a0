/*
 * Employee appeal application service that forwards each call unchanged to the domain service from
 * IEmpAppealDomainService.getInstance(). It returns that service's results without adding state or
 * checks of its own.
 */
package kd.tdc.caqm.bussiness.application.service.empappeal.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.caqm.bussiness.application.service.empappeal.IEmpAppealApplicationService;
import kd.tdc.caqm.bussiness.domain.empappeal.service.IEmpAppealDomainService;
import kd.tdc.caqm.common.enums.appeal.AppealActvStatusEnum;
import kd.tdc.tdcs.bussiness.application.base.service.impl.AbstractTDCBaseApplicationService;

/**
 * <p>
 * 雇员申诉服务实现层
 * </p>
 * 
 *
 */
public class EmpAppealApplicationServiceImpl extends AbstractTDCBaseApplicationService implements IEmpAppealApplicationService {

	@Override
	public IEmpAppealDomainService getMajorDomainService() {
		return IEmpAppealDomainService.getInstance();
	}

	/**
	 * The target status is passed as an enum constant, so callers can only supply defined
	 * statuses. Writing it is left to the domain service.
	 */
	@Override
	public void updateActvStatusById(Object id, AppealActvStatusEnum actvStatus) {
		getMajorDomainService().updateActvStatusById(id, actvStatus);
	}

	/**
	 * The application id is typed Object and forwarded untouched, along with the selected
	 * properties.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public DynamicObject queryByApplyId(String selectProperties, Object cerapplyId) {
		return getMajorDomainService().queryByApplyId(selectProperties, cerapplyId);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public DynamicObject queryAppealById(String selectProperties, Long id) {
		return getMajorDomainService().queryAppealById(selectProperties, id);
	}

}
