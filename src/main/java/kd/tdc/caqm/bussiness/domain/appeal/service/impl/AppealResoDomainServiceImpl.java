/*
 * Implements the reconsideration record lookups for caqm_appealreso. Each method builds one
 * QFilter and calls the inherited query or queryOne, finding records by application, by
 * arrangement or by appeal.
 */
package kd.tdc.caqm.bussiness.domain.appeal.service.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.base.service.annotation.EntityNumber;
import kd.tdc.caqm.bussiness.domain.appeal.service.IAppealResoDomainService;
import kd.tdc.tdcs.bussiness.domain.base.service.impl.AbstractTDCBaseDomainService;

/**
 * 申诉安排-评分-复议领域服务
 **/
@EntityNumber("caqm_appealreso")
public class AppealResoDomainServiceImpl extends AbstractTDCBaseDomainService implements IAppealResoDomainService {


    /**
     * 根据申请id批量查询
     */
    @Override
    public DynamicObject[] queryDataByApplyIds(String selectProperties, final List<Long> applyBillIds) {
        // Returns every record whose cerapply is in the list; ids with no record add nothing.
        QFilter idFilter = new QFilter("cerapply", "in", applyBillIds);
        return this.query(selectProperties, new QFilter[]{idFilter});
    }

    @Override
    public DynamicObject queryResoByArrId(final String selectProperties, final Long arrangeId) {
        // The only condition is that cerappealarr equals arrangeId, and queryOne returns a single
        // record.
        QFilter[] arrangeIdFilter = new QFilter[]{new QFilter("cerappealarr", "=", arrangeId)};
        return this.queryOne(selectProperties, arrangeIdFilter);
    }

    @Override
    public DynamicObject queryResoByAppealId(String selectProperties, Long appealId) {
        // Compares the cerappeal field itself with appealId, while the batch method below compares
        // cerappeal.id.
        QFilter[] appealIdFilter = new QFilter[]{new QFilter("cerappeal", "=", appealId)};
        return this.queryOne(selectProperties, appealIdFilter);
    }

    @Override
    public DynamicObject[] queryResoByAppealIds(String selectProperties, Object[] appealIds) {
        // Because the keys arrive as an Object array, the "in" filter takes the appeal keys in
        // whatever form the caller holds them.
        QFilter appealIdFilter = new QFilter("cerappeal.id", "in", appealIds);
        return this.query(selectProperties, new QFilter[]{appealIdFilter});
    }
}
