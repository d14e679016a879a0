/*
 * Thin data-access wrapper for the caqm_appealexambill entity (appeal evaluation bills), linked to
 * an appeal through cerappeal and to an appeal arrangement through cerappealarr. Every method hands
 * its call straight to one shared HRBaseServiceHelper.
 */
package kd.tdc.caqm.bussiness.domain.appeal.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AppealExamDomainService {

    private static final HRBaseServiceHelper helper = new HRBaseServiceHelper("caqm_appealexambill");

    /**
     * 根据ID查询
     */
    public DynamicObject queryOneById(String properties, Object pkId) {
        return helper.queryOne(properties, pkId);
    }

    /**
     * 构建一个空的Dto
     */
    public DynamicObject generateEmptyDynamicObject() {
        return helper.generateEmptyDynamicObject();
    }

    /**
     * 根据申诉测评安排ID查询测评单
     */
    public DynamicObject[] queryExamineByArrId(String selectProperties, Long arrangeId) {
        return helper.query(selectProperties, new QFilter[]{new QFilter("cerappealarr", "=", arrangeId)});
    }

    /**
     * 根据单据编号查询测评单
     */
    public DynamicObject[] queryFromBillNoByFilter(String selectProperties, String billNo) {
        return helper.query(selectProperties, new QFilter[]{new QFilter("billno", "=", billNo)});
    }

    /**
     * 根据申诉ID查询测评单
     */
    public DynamicObject[] queryByAppealId(String selectProperties, long appealId) {
        return helper.query(selectProperties, new QFilter[]{new QFilter("cerappeal", "=", appealId)});
    }

    /**
     * 根据查询条件查询
     */
    public DynamicObject[] queryByFilters(String selectProperties, QFilter[] filters) {
        return helper.query(selectProperties, filters);
    }

    /**
     * 更新测评单
     */
    public void updateOne(DynamicObject dynamicObject) {
        helper.updateOne(dynamicObject);
    }

    /**
     * 批量更新测评单
     */
    public void updateDates(DynamicObject[] dynamicObjects) {
        helper.updateDatas(dynamicObjects);
    }
}
