/*
 * Reads and updates employee self-assessment records in caqm_empselfassess through one shared
 * helper, by primary key or by linked apply bill.
 */
package kd.tdc.caqm.bussiness.domain.certificate.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;

/**
 * 员工自评单领域服务
 */
public class EmpSelfDomainService {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_empselfassess");

    public DynamicObject queryById(String selectProperties, Long pkValue) {
        return HELPER.queryOne(selectProperties, pkValue);
    }

    public DynamicObject queryByApplyId(String selectProperties, Long applyId) {
        DynamicObject[] dyArr = HELPER.query(selectProperties, new QFilter[] {
                new QFilter("cerapply.id", QCP.equals, applyId),
                new QFilter("activityins.isabandon", QCP.equals, "0")
        });
        // Only records whose activity instance has isabandon "0" are kept. The first one is
        // returned, or null when none match; which record comes first among several depends on the
        // query order.
        if (HRArrayUtils.isEmpty(dyArr)) {
            return null;
        }
        return dyArr[0];
    }

    public DynamicObject[] queryByApplyIds(String selectProperties, List<Long> applyIds) {
        // Unlike queryByApplyId, this applies no isabandon filter, so every record linked to the
        // apply bills is returned.
        return HELPER.query(selectProperties, new QFilter[] {
                new QFilter("cerapply.id", QCP.in, applyIds)
        });
    }

    public void updateDates(DynamicObject[] datas) {
        HELPER.update(datas);
    }

}
