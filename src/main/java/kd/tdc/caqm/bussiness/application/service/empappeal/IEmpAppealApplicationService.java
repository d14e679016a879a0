/*
 * Contract for the employee appeal service, with a shared-instance accessor, a status update and
 * two single-record queries.
 */
package kd.tdc.caqm.bussiness.application.service.empappeal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.caqm.bussiness.application.service.empappeal.impl.EmpAppealApplicationServiceImpl;
import kd.tdc.caqm.common.enums.appeal.AppealActvStatusEnum;
import kd.tdc.tdcs.bussiness.application.base.service.ITDCBaseApplicationService;

/**
 * <p>
 * 雇员申诉接口服务
 * </p>
 * 
 *
 */
public interface IEmpAppealApplicationService extends ITDCBaseApplicationService {

	/**
	 * Returns the InstanceGenUtil singleton of EmpAppealApplicationServiceImpl.
	 */
	public static IEmpAppealApplicationService getInstance() {
		return InstanceGenUtil.getSingletonInstance(EmpAppealApplicationServiceImpl.class);
	}

    void updateActvStatusById(Object id, AppealActvStatusEnum actvStatus);

    DynamicObject queryByApplyId(String selectProperties, Object id);

    DynamicObject queryAppealById(String selectProperties, Long id);

}
