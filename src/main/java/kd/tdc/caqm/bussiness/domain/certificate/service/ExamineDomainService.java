/*
 * Provides data access to the examine bills in caqm_cerexamine through one shared helper. Queries
 * select bills by schedule (examschedule), by apply bill (cerapply), by bill number, by id or by
 * filters the caller supplies. Writes pass straight to the helper's update, save and delete calls,
 * and nothing is cached between calls.
 */
package kd.tdc.caqm.bussiness.domain.certificate.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 测评人员汇总表領域服务
 */
public class ExamineDomainService {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_cerexamine");

    public Object updateOne(DynamicObject dynObj) {
        return HELPER.updateOne(dynObj);
    }

    public DynamicObject generateEmptyDynamicObject() {
        return HELPER.generateEmptyDynamicObject();
    }


    public DynamicObject queryOne(Object pk) {
        return HELPER.queryOne(pk);
    }


    public DynamicObject queryOne(String selectedProperties, Object pk) {
        return HELPER.queryOne(selectedProperties, pk);
    }

    /**
     * All examine bills of one schedule; queryExamineEntryInfo builds the same filter.
     */
    public DynamicObject[] queryByArrangeId(String selectProperties, long arrangeId) {
        QFilter[] filters = {
                new QFilter("examschedule", QCP.equals, arrangeId)
        };
        return HELPER.query(selectProperties, filters);
    }

    public DynamicObject[] queryByQFilters(String selectProperties, QFilter[] filters) {
        return HELPER.query(selectProperties, filters);
    }

    public DynamicObject queryOneById(String selectProperties, Object pkId) {
        // Filters on id instead of passing the primary key, so only the selected properties are
        // loaded.
        QFilter[] filters = {
                new QFilter("id", QCP.equals, pkId)
        };
        return HELPER.queryOne(selectProperties, filters);
    }

    public DynamicObject[] queryByApplyIds(String selectProperties, Long applyBillId) {
        // Takes a single apply bill id and matches it with equals; queryOriginalArrayForApply
        // builds the same filter from a primitive id.
        QFilter idFilter = new QFilter("cerapply", QCP.equals, applyBillId);
        return HELPER.query(selectProperties,new QFilter[]{idFilter});
    }
    public DynamicObject[] queryDataByApplyIds(String selectProperties, List<Long> applyBillId) {
        // Batch form of the apply bill lookup, matching any id in the list.
        QFilter idFilter = new QFilter("cerapply", QCP.in, applyBillId);
        return HELPER.query(selectProperties,new QFilter[]{idFilter});
    }

    public DynamicObject[] queryOriginalArrayForApply(String selectProperties, long applyId) {
        QFilter applyIdFilter = new QFilter("cerapply", QCP.equals, applyId);
        return HELPER.query(selectProperties,new QFilter[]{applyIdFilter});
    }


    public Object[] save(DynamicObject[] dynObjs) {
        return HELPER.save(dynObjs);
    }

    public Object[] save(DynamicObjectCollection dynObjs) {
        return HELPER.save(dynObjs);
    }

    public void updateDatas(DynamicObject... datas) {
        HELPER.updateDatas(datas);
    }

    public Object saveOne(DynamicObject data) {
        return HELPER.saveOne(data);
    }

    public DynamicObject[] queryExamineEntryInfo(String selectProperties, Long arrangeId){
        QFilter[] arrangeIdFilter = new QFilter[] {
                new QFilter("examschedule",QCP.equals, arrangeId)
        };
        return HELPER.query(selectProperties, arrangeIdFilter);
    }

    public DynamicObject getExamineBillId(String selectProperties, long arrangeId, long userId) {
        // The examine bill of one user within a schedule, matched through the handler field and
        // returned as a single record.
        QFilter arrangeIdfilter = new QFilter("examschedule", QCP.equals, arrangeId);
        QFilter userfilter = new QFilter("handler", QCP.equals, userId);
        return HELPER.queryOne(selectProperties,new QFilter[]{arrangeIdfilter,userfilter});
    }


    public void deleteExamineBills(DynamicObject[] examineBills) {
        HELPER.delete(examineBills);
    }

    public DynamicObject[] querySlaByBillno(String selectProperties,List<String> billnos){
        QFilter billnoFilter = new QFilter("billno",QCP.in,billnos);
        return HELPER.query(selectProperties,new QFilter[]{billnoFilter});
    }

    /**
     * Returns a single record that matches the filters the caller built.
     */
    public DynamicObject queryOne(String selecProperties, QFilter[] qFilters) {
        return HELPER.queryOne(selecProperties,qFilters);
    }
    public void deleteOne(Object pk) {
        HELPER.deleteOne(pk);
    }

}
