/*
 * A contract for appeal reconsideration records, looked up by application ids, by arrangement id
 * or by appeal id. The shared implementation instance comes from getInstance.
 */
package kd.tdc.caqm.bussiness.domain.appeal.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.InstanceGenUtil;
import kd.tdc.caqm.bussiness.domain.appeal.service.impl.AppealResoDomainServiceImpl;
import kd.tdc.tdcs.bussiness.domain.base.service.ITDCBaseDomainService;

public interface IAppealResoDomainService extends ITDCBaseDomainService {
    /**
     * 详见实现类{@link AppealResoDomainServiceImpl}
     */
    static IAppealResoDomainService getInstance() {
        return InstanceGenUtil.getSingletonInstance(AppealResoDomainServiceImpl.class);
    }

    /**
     * 详见实现类{@link AppealResoDomainServiceImpl#queryDataByApplyIds(String, List)}
     */
    DynamicObject[] queryDataByApplyIds(String selectProperties, List<Long> applyBillIds);

    /**
     * Returns a single record: the one linked to the given arrangement id.
     */
    DynamicObject queryResoByArrId(final String selectProperties, final Long arrangeId);

    /**
     * A single-record lookup keyed on the appeal reference.
     */
    DynamicObject queryResoByAppealId(String selectProperties, Long appealId);

    /**
     * The batch form of the appeal lookup. It takes an array of appeal keys and returns every
     * matching record.
     */
    DynamicObject[] queryResoByAppealIds(String selectProperties, Object[] appealIds);

}
