/*
 * Gives callers one shared instance of the apply bill domain service, created from
 * CerApplyBillDomainServiceImpl through InstanceGenUtil's singleton lookup.
 */
package kd.tdc.caqm.bussiness.domain.cerapplybill.service;

import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.caqm.bussiness.domain.cerapplybill.service.impl.CerApplyBillDomainServiceImpl;
import kd.tdc.tdcs.bussiness.domain.base.service.ITDCBaseDomainService;

public interface ICerApplyBillDomainService extends ITDCBaseDomainService {
    static ICerApplyBillDomainService getInstance() {
        return InstanceGenUtil.getSingletonInstance(CerApplyBillDomainServiceImpl.class);
    }
}
