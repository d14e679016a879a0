/*
 * Creates, reads, saves, updates and deletes resolution bills (entity caqm_cerresolution) through
 * one shared static helper. Lookups match on the apply bill reference cerapply, the exam schedule
 * examschedule, the primary key or billno. Single-result methods return one object and batch
 * methods return arrays. generateEmptyDynamicObject supplies a fresh object that a caller can fill
 * and pass to saveOne.
 */
package kd.tdc.caqm.bussiness.domain.certificate.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ResolutionDomainService {
    /**
     * Shared by all instances, so every method works on caqm_cerresolution only.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_cerresolution");

    // 生成一个新的DynamicObject
    public DynamicObject generateEmptyDynamicObject() {
        return HELPER.generateEmptyDynamicObject();
    }

    // 根据申请单id查询定责单
    public DynamicObject queryByApplyIds(String selectProperties, Long applyBillId) {
        // Compares the cerapply reference itself with the apply bill id, where other services in
        // this package filter on cerapply.id.
        QFilter idFilter = new QFilter("cerapply", "=", applyBillId);
        return HELPER.queryOne(selectProperties, new QFilter[] {idFilter});
    }

    // 根据申请单id集合查询定责单集合
    public DynamicObject[] queryDataByApplyIds(String selectProperties, List<Long> applyBillIds) {
        QFilter idFilter = new QFilter("cerapply", "in", applyBillIds);
        return HELPER.query(selectProperties, new QFilter[]{idFilter});
    }

    // 根据单据id查询出对应的定责单
    public DynamicObject queryOne(String selectedProperties, Object pk) {
        return HELPER.queryOne(selectedProperties, pk);
    }

    public DynamicObject[] queryDatasByBillNo(String selectProperties, long applyId) {
        // Despite its name, this filters on cerapply equal to applyId and returns every matching
        // bill, whereas queryByApplyIds returns only one.
        return HELPER.query(selectProperties, new QFilter[]{new QFilter("cerapply", "=", applyId)});
    }

    // 保存单据
    public Object saveOne(DynamicObject dynObj) {
        // Returns whatever the helper's saveOne returns, as an untyped Object.
        return HELPER.saveOne(dynObj);
    }

    public void updateDatas(DynamicObject... datas) {
        HELPER.updateDatas(datas);
    }

    /**
     * 更新单据
     */
    public void updateOne(DynamicObject data) {
        HELPER.updateOne(data);
    }

    // 重定责-通过考核安排id查询到定责单
    public DynamicObject queryResoluteInfo(String selectProperties, Long arrangeId) {
        QFilter arrangeIdFilter = new QFilter("examschedule", "=", arrangeId);
        // Finds the bill linked to one exam schedule; it is used when a resolution is redone.
        return HELPER.queryOne(selectProperties, arrangeIdFilter);
    }

    public void deleteResoBill(DynamicObject resoBill) {
        // Deletes by the passed object, whereas deleteOne(Object) deletes by primary key.
        HELPER.deleteOne(resoBill);
    }

    /**
     * 通过billno查询对应单据
     */
    public DynamicObject[] querySlaByBillno(String selectProperties, List<String> billnos) {
        QFilter billnoFilter = new QFilter(
                "billno", "in", billnos
        );

        // 查询数据
        return HELPER.query(selectProperties, new QFilter[]{ billnoFilter });
    }

    public DynamicObject queryOne(Object pk) {
        // No property list is passed here, unlike queryOne(String, Object).
        return HELPER.queryOne(pk);
    }

    public void deleteOne(Object pk){
        HELPER.deleteOne(pk);
    }
}
