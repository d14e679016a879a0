/*
 * A thin data-access layer over the caqm_cerappealbill entity, the employee's appeal bill. Each
 * method builds zero or more QFilter conditions and hands them straight to one shared
 * HRBaseServiceHelper, so every read and write in this class goes through that single helper. The
 * class keeps no state of its own, and its methods can be called in any order.
 */
package kd.tdc.caqm.bussiness.domain.appeal.service;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.common.enums.appeal.EmpAppealStatusEnum;

/**
 * 个人申诉表的领域服务
 **/
public class EmpAppealDomainService {

    /**
     * Static and final, so every instance of this service shares the one helper bound to the
     * entity number.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_cerappealbill");


    public Object updateOne(DynamicObject dynObj) {
        return HELPER.updateOne(dynObj);
    }

    public void updateDates(DynamicObject[] dynObj) {
        HELPER.updateDatas(dynObj);
    }

    public DynamicObject queryOneById(String properties, Object pk) {
        return HELPER.queryOne(properties, pk);
    }

    public DynamicObject queryOne(Object pk) {
        return HELPER.queryOne(pk);
    }

    public DynamicObject[] queryAppealByIds(String selectProperties, List<Object> ids) {
        // This is an "in" filter over the given id list, and no sort order is requested. Ids with
        // no matching appeal simply add nothing to the result.
        QFilter filter = new QFilter("id", "in", ids);
        return HELPER.query(selectProperties, new QFilter[]{filter});
    }

    public DynamicObject queryAppealById(String selectProperties, Long id) {
        QFilter filter = new QFilter("id", "=", id);
        return HELPER.queryOne(selectProperties, new QFilter[]{filter});
    }

    public DynamicObject[] queryAppealByEmployeeId(String selectProperties, long employeeId) {
        QFilter filter = new QFilter("employee.id", "=", employeeId);
        // Both filters must hold. An appeal of this employee is returned only if its appealstatus
        // is one of these four numbers, so appeals in any other status are left out.
        QFilter statusFilter = new QFilter("appealstatus", "in", Lists.newArrayList(EmpAppealStatusEnum.SUBMIT_NO.getNumber(),
                EmpAppealStatusEnum.APPEAL_IN.getNumber(), EmpAppealStatusEnum.APPEAL_DONE.getNumber(),
                EmpAppealStatusEnum.APPEAL_TERMINATE.getNumber()));
        return HELPER.query(selectProperties, new QFilter[]{filter, statusFilter});
    }

    public DynamicObject[] queryAppealByApplybillId(final String selectProperties, long applyId) {
        final QFilter applyIdFilter = new QFilter("cerapply", "=", applyId);
        // Results are sorted by createtime, newest first, so element 0 is the most recently
        // created appeal for the application.
        return HELPER.query(selectProperties, new QFilter[]{applyIdFilter}, "createtime desc");
    }

    /**
     * The caller's filters are passed through unchanged, and the caller alone decides both the
     * field list and the conditions.
     */
    public DynamicObject[] queryAppealByFilters(final String selectProperties, final QFilter[] qFilters) {
        return HELPER.query(selectProperties, qFilters);
    }
}
