/*
 * Looks up appeal review bills through IAppealResoDomainService by application, by arrangement or
 * by appeal. The list lookup returns every review of the given applications, while the arrangement
 * and appeal lookups each return one bill via queryOne.
 */
package kd.tdc.caqm.bussiness.domain.appeal.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class AppealResoDomainService {

    /**
     * 根据申请Id获取申请评审单
     * @param selectProperties
     * @param applyBillId
     * @return
     */
    public DynamicObject[] queryDataByApplyIds(String selectProperties, List<Long> applyBillId) {
        // An "in" filter on cerapply, so one query covers all the given applications.
        QFilter idFilter = new QFilter("cerapply", "in", applyBillId);
        return IAppealResoDomainService.getInstance().query(selectProperties,new QFilter[]{idFilter});
    }

    public DynamicObject queryResoByArrId(String selectProperties, Long arrangeId) {
        // Matches the review bill whose cerappealarr reference equals the arrangement id.
        QFilter[] arrangeIdFilter = {new QFilter("cerappealarr", "=", arrangeId)};
        return IAppealResoDomainService.getInstance().queryOne(selectProperties, arrangeIdFilter);
    }

    /**
     * 通过申诉ID查询申诉评审单
     * @param selectProperties 查询字段
     * @param appealId 申诉ID
     * @return 申诉评审单
     */
    public DynamicObject queryResoByAppealId(String selectProperties, Long appealId){
        // Same single-bill lookup, keyed on the cerappeal reference instead of the arrangement.
        QFilter[] appealIdFilter = {new QFilter("cerappeal", "=", appealId)};
        return IAppealResoDomainService.getInstance().queryOne(selectProperties, appealIdFilter);
    }
}
