/*
 * Reads and updates caqm_cerplan plan records through one shared HRBaseServiceHelper. Besides
 * key-based lookups, it offers a permission-aware query that combines fixed status, enable and
 * organization filters with function and data-rule filters that PremQFilter builds from a
 * PermInfoBo. A general query merges optional ids with filters supplied by the caller.
 */
package kd.tdc.caqm.bussiness.domain.baseconfig.service;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.tdc.caqm.bussiness.domain.workbench.service.PremQFilter;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;
import kd.tdc.caqm.common.enums.baseconfig.ScheduleStatusEnum;
import kd.tdc.caqm.common.utils.CommUtils;

/**
 * @Description 计划基础服务类
 */
public class ScheduleDomainService {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_cerplan");

    /**
     * 根据主键查询
     *
     * @param selectProperties 查询字段
     * @param pk               主键
     * @return 计划数据
     */
    public DynamicObject queryById(String selectProperties, Object pk) {
        return HELPER.queryOne(selectProperties, pk);
    }

    public DynamicObject[] queryByIds(String selectProperties, List<Object> ids) {
        // All ids go into one in filter, so ids with no matching plan are simply absent from the
        // result.
        QFilter filter = new QFilter("id", QCP.in, ids);
        return HELPER.query(selectProperties, new QFilter[]{filter});
    }

    /**
     * @Description 更新单据
     */
    public Object[] updateDates(DynamicObject[] bills) {
        return HELPER.update(bills);
    }


    /**
     * description: 根据权限组织 功能权限 数据权限查询
     *
     * @param selectProperties 需要查询的字段
     * @param orderBy          正序、逆序
     * @param bosOrgs          有权限的组织
     * @param infoBo           权限信息
     * @return DynamicObject[]  返回结果
     */
    public DynamicObject[] queryByBusOrgFilter(String selectProperties, String orderBy, Set<Long> bosOrgs, PermInfoBo infoBo) {

        // Only plans whose scdustatus equals the HAS_START code, whose enable is "1" or "10" and
        // whose org is in bosOrgs can match.
        QFilter statusFilter = new QFilter("scdustatus", QCP.equals, ScheduleStatusEnum.HAS_START.getCode());
        QFilter enableFilter = new QFilter("enable", QCP.in, Lists.newArrayList("1", "10"));
        QFilter baseDataFilter = new QFilter("org", QCP.in, bosOrgs);
        QFilter functionQFilter = PremQFilter.getFunctionQFilter(infoBo);
        List<QFilter> dataRuleQFilters = PremQFilter.getDataRuleQFilter(infoBo);
        // CommUtils.appendAllFilter merges the data-rule filters with the four fixed ones, and
        // orderBy is passed through unchanged.
        return HELPER.query(selectProperties, CommUtils.appendAllFilter(dataRuleQFilters, new QFilter[]{statusFilter, enableFilter, baseDataFilter, functionQFilter}), orderBy);
    }

    public DynamicObject[] queryPlanInfo(String propertys, Collection<Long> planIds, List<QFilter> qFilterList) {
        List<QFilter> list = new ArrayList();
        if (HRCollUtil.isNotEmpty(planIds)) {
            list.add(new QFilter("id", QCP.in, planIds));
        }
        if (HRCollUtil.isNotEmpty(qFilterList)) {
            list.addAll(qFilterList);
        }
        // Always added so the filter array is never empty; with no plan ids and no extra filters,
        // every plan with a non-zero id is returned.
        list.add(new QFilter("id", QCP.not_equals, 0L));
        return this.HELPER.query(propertys, list.toArray(new QFilter[0]));
    }
}
