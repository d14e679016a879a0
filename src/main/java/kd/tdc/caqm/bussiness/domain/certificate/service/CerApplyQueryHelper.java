/*
 * Counts certificate apply bills in caqm_cerapplybill for a plan through static methods on one
 * shared helper. Both counts keep only bills whose cerstatus is CER_IN or CER_DONE and whose
 * isempcer is not "2". The first count also requires cerstand to be one of the given standard ids.
 */
package kd.tdc.caqm.bussiness.domain.certificate.service;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.caqm.common.enums.certificate.CerStatusEnum;

public class CerApplyQueryHelper {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_cerapplybill");


    /**
     * 统计排期及标准下的证书申请单数量
     *
     * @param planId,standIds
     * @return
     */
    public static int queryApplyByScheduleIdAndStandIds(Long planId, List<Long> standIds) {

        // planId is matched against cerplan; an apply bill whose standard is not in standIds is
        // not counted.
        QFilter cerPlanFilter = new QFilter("cerplan", QCP.equals, planId);
        QFilter standFilter = new QFilter("cerstand", QCP.in, standIds);
        QFilter statusFilter = new QFilter("cerstatus", QCP.in, Lists.newArrayList(CerStatusEnum.CER_IN.getNumber(), CerStatusEnum.CER_DONE.getNumber()));
        QFilter empFilter = new QFilter("isempcer", QCP.not_equals, "2");

        return HELPER.count("caqm_cerapplybill", new QFilter[]{cerPlanFilter, statusFilter, empFilter, standFilter});
    }


    /**
     * Gives the same count as queryApplyByScheduleIdAndStandIds without the standard filter, so
     * for the same plan it is never smaller.
     */
    public static int countApplyBySchedule(long scheduleId) {

        QFilter cerPlanFilter = new QFilter("cerplan", QCP.equals, scheduleId);
        QFilter statusFilter = new QFilter("cerstatus", QCP.in, Lists.newArrayList(CerStatusEnum.CER_IN.getNumber(), CerStatusEnum.CER_DONE.getNumber()));
        QFilter empFilter = new QFilter("isempcer", QCP.not_equals, "2");

        return HELPER.count("caqm_cerapplybill", new QFilter[]{cerPlanFilter, statusFilter, empFilter});

    }
}
