/*
 * Gives callers one way to reach ScheduleDomainService for schedule (plan) records, and recounts
 * each plan's applicants and saves that number back. Every method creates a new domain service for
 * each call, so nothing is shared between calls. updatePlanApplyNum loads the plans with their
 * standard entries through queryByIds, asks CerApplyQueryHelper how many applies match each plan,
 * and writes each plan back through updateDates one at a time.
 */
package kd.tdc.caqm.bussiness.application.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.tdc.caqm.bussiness.domain.baseconfig.service.ScheduleDomainService;
import kd.tdc.caqm.bussiness.domain.certificate.service.CerApplyQueryHelper;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;
import kd.tdc.caqm.common.constants.apply.ApplyConstants;

/**
 * <p>排期服务切面</p>
 */
public class ScheduleApplicationService {

    public DynamicObject queryById(String selectProperties, Object pk) {
        ScheduleDomainService scheduleDomainService = new ScheduleDomainService();
        return scheduleDomainService.queryById(selectProperties, pk);
    }


    public DynamicObject[] queryByIds(String selectProperties, List<Object> ids) {
        ScheduleDomainService scheduleDomainService = new ScheduleDomainService();
        return scheduleDomainService.queryByIds(selectProperties, ids);
    }

    public Object[] updateDates(DynamicObject[] bills) {
        ScheduleDomainService scheduleDomainService = new ScheduleDomainService();
        return scheduleDomainService.updateDates(bills);
    }

    public DynamicObject[] queryByBusOrgFilter(String selectProperties, String orderBy, Set<Long> bosOrgs, PermInfoBo infoBo) {
        ScheduleDomainService scheduleDomainService = new ScheduleDomainService();

        return scheduleDomainService.queryByBusOrgFilter(selectProperties, orderBy, bosOrgs, infoBo);
    }


    /**
     * 更新排期的报名人数
     *
     * @param planIds         计划id
     * @param defaultApplyNum 默认报名人数
     * @return 计划id和报名人数Map
     */
    public Map<Long, Integer> updatePlanApplyNum(List<Object> planIds, Integer defaultApplyNum) {
        if (HRCollUtil.isEmpty(planIds)) {
            return new HashMap<>();
        }

        // Only plans with a positive count go into this map. Plans that fall back to the default
        // are saved but not reported.
        Map<Long, Integer> resultMap = new HashMap<>(planIds.size());
        DynamicObject[] planObjs = queryByIds("fid,standentryentity.stand,applynumber", planIds);
        for (DynamicObject planObj : planObjs) {
            Long planId = planObj.getLong("id");
            DynamicObjectCollection standEntryEntity = planObj.getDynamicObjectCollection("standentryentity");
            // A plan with no standard entries is skipped completely: its applynumber is not
            // touched and it is not saved.
            if (HRCollUtil.isEmpty(standEntryEntity)) {
                continue;
            }
            List<Long> standIds = standEntryEntity.stream().map(d -> d.getLong("stand.id")).collect(Collectors.toList());

            // Counts the applies for this plan, limited to the stand ids taken from its own entry
            // rows.
            int applyBillNum = CerApplyQueryHelper.queryApplyByScheduleIdAndStandIds(planId, standIds);
            if (applyBillNum > 0) {
                planObj.set("applynumber", applyBillNum);
                resultMap.put(planId, applyBillNum);
            } else {
                // With no matching apply, the stored number becomes defaultApplyNum. That is 0 or
                // 1 when it comes from defaultApplyNum.
                planObj.set("applynumber", defaultApplyNum);
            }
            // Each plan is saved in its own call, so a failure partway through leaves the earlier
            // plans already updated.
            updateDates(new DynamicObject[]{planObj});
        }

        return resultMap;
    }

    /**
     * A key found in ApplyConstants.reduceApplyNumOpKeySet gives 0 and any other key gives 1. The
     * caller can pass the result to updatePlanApplyNum as the fallback count.
     */
    public int defaultApplyNum(String operateKey) {
        return ApplyConstants.reduceApplyNumOpKeySet.contains(operateKey) ? 0 : 1;
    }
}
