/*
 * Implements the appeal bill service for entity caqm_cerappealbill using the inherited queryOne
 * and save. The status update loads only actvstatus, sets it and saves. The two lookups each wrap
 * a single equality filter, on cerapply.id or on id.
 */
package kd.tdc.caqm.bussiness.domain.empappeal.service.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.base.service.annotation.EntityNumber;
import kd.tdc.caqm.bussiness.domain.empappeal.service.IEmpAppealDomainService;
import kd.tdc.caqm.common.enums.appeal.AppealActvStatusEnum;
import kd.tdc.tdcs.bussiness.domain.base.service.impl.AbstractTDCBaseDomainService;

@EntityNumber("caqm_cerappealbill")
public class EmpAppealDomainServiceImpl extends AbstractTDCBaseDomainService implements IEmpAppealDomainService {

    @Override
    public void updateActvStatusById(Object id, AppealActvStatusEnum actvStatus) {
        // A bill that is not found is skipped without error. The loaded object holds only
        // actvstatus, which is the one field changed before saving.
        QFilter idFilter = new QFilter("id", "=", id);
        DynamicObject appealBill = queryOne("actvstatus", new QFilter[]{idFilter});
        if (appealBill != null) {
            appealBill.set("actvstatus", actvStatus.getNumber());
            save(new DynamicObject[]{appealBill});
        }
    }

    @Override
    public DynamicObject queryByApplyId(String selectProperties, Object applyId) {
        // Several appeal bills could share an apply id; which one queryOne returns is not set here
        // because no order is given.
        QFilter filter = new QFilter("cerapply.id", "=", applyId);
        return queryOne(selectProperties, new QFilter[]{filter});
    }

    @Override
    public DynamicObject queryAppealById(String selectProperties, Long id) {
        QFilter filter = new QFilter("id", "=", id);
        return queryOne(selectProperties, new QFilter[]{filter});
    }
}
