/*
 * Binds the inherited base TDC domain service behaviour to the caqm_cerapplybill entity through
 * the EntityNumber annotation, and adds no methods of its own.
 */
package kd.tdc.caqm.bussiness.domain.cerapplybill.service.impl;

import kd.hr.hbp.business.domain.base.service.annotation.EntityNumber;
import kd.tdc.caqm.bussiness.domain.cerapplybill.service.ICerApplyBillDomainService;
import kd.tdc.tdcs.bussiness.domain.base.service.impl.AbstractTDCBaseDomainService;

@EntityNumber("caqm_cerapplybill")
public class CerApplyBillDomainServiceImpl extends AbstractTDCBaseDomainService implements ICerApplyBillDomainService {
}
