/*
 * Entry point to the application-bill service. It declares no methods beyond those inherited and
 * only supplies a shared instance.
 */
package kd.tdc.caqm.bussiness.application.service.cerapplybill;

import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.caqm.bussiness.application.service.cerapplybill.impl.CerApplyBillApplicationServiceImpl;
import kd.tdc.tdcs.bussiness.application.base.service.ITDCBaseApplicationService;

/**
 * <p>
 * 申请单
 * </p>
 * 
 *
 */
public interface ICerApplyBillApplicationService extends ITDCBaseApplicationService {

	/**
	 * The instance comes from InstanceGenUtil for CerApplyBillApplicationServiceImpl.
	 */
	public static ICerApplyBillApplicationService getInstance() {
		return InstanceGenUtil.getSingletonInstance(CerApplyBillApplicationServiceImpl.class);
	}

}
