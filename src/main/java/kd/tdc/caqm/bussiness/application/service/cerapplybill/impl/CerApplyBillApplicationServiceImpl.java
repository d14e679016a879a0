/*
 * Implements the application-bill service by naming its domain service. Everything else comes from
 * the inherited base.
 */
package kd.tdc.caqm.bussiness.application.service.cerapplybill.impl;

import kd.tdc.caqm.bussiness.application.service.cerapplybill.ICerApplyBillApplicationService;
import kd.tdc.caqm.bussiness.domain.cerapplybill.service.ICerApplyBillDomainService;
import kd.tdc.tdcs.bussiness.application.base.service.impl.AbstractTDCBaseApplicationService;

/**
 * <p>
 * 申请单
 * </p>
 * 
 *
 */
public class CerApplyBillApplicationServiceImpl extends AbstractTDCBaseApplicationService implements ICerApplyBillApplicationService {

	/**
	 * Supplies the domain service that the inherited base methods work through.
	 */
	@Override
	public ICerApplyBillDomainService getMajorDomainService() {
		return ICerApplyBillDomainService.getInstance();
	}

}
