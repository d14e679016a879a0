/*
 * Queries appeal handling bills for workbench lists and by bill number. Both list queries join the
 * same organisation, function-permission and data-rule filters from PremQFilter to a fixed set of
 * status conditions. The first returns bills whose appeal is not yet submitted for handling. The
 * second returns bills whose appeal is in progress and whose activity task is in one of four
 * handling stages. All queries run through IAppealDealDomainService.
 */
package kd.tdc.caqm.bussiness.domain.appeal.service;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tdc.caqm.bussiness.domain.workbench.service.PremQFilter;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;
import kd.tdc.caqm.common.enums.appeal.AppealActvStatusEnum;
import kd.tdc.caqm.common.enums.appeal.AppealDealStatusEnum;
import kd.tdc.caqm.common.enums.appeal.EmpAppealStatusEnum;
import kd.tdc.caqm.common.utils.CommUtils;

public class AppealDealDomainService {

    /**
     * 根据权限对象条件查询申请单
     * @param selectProperties 所查询字段
     * @param infoBo           权限对象
     * @return
     */
    public DynamicObject[] queryByPermInfo(String selectProperties, PermInfoBo infoBo) {
        // 状态过滤
        QFilter statusFilter = new QFilter("cerappeal.dealstatus", "=", AppealDealStatusEnum.SUBMIT_NO.getNumber());

        // 业务组织过滤
        QFilter busOrgFilter = PremQFilter.getBosOrgQFilter(infoBo, "org");

        // 行政组织过滤
        QFilter adminOrgFilter = PremQFilter.getAdminOrgQFilter(infoBo, "cerappeal.adminorghis");

        // 源单功能权限过滤
        QFilter functionQFilter = PremQFilter.getFunctionQFilter(infoBo);

        // 数据规则条件过滤
        List<QFilter> dataRuleQFilters = PremQFilter.getDataRuleQFilter(infoBo);

        // CommUtils.appendAllFilter merges the data-rule filters with the fixed ones, so a bill
        // must meet every condition.
        return IAppealDealDomainService.getInstance().query(selectProperties,
                CommUtils.appendAllFilter(dataRuleQFilters, new QFilter[]{statusFilter, busOrgFilter, adminOrgFilter, functionQFilter}));
    }

    /**
     * 根据权限对象条件查询申请单:流程审批人
     * @param selectProperties 所查询字段
     * @param infoBo           权限对象
     * @return
     */
    public DynamicObject[] queryAppealDealByProcess(String selectProperties, PermInfoBo infoBo) {

        // The activity task must be in one of four stages: deal, arrange, examining or review.
        // Bills whose task is in any other state are excluded.
        QFilter actvStatusFilter=new QFilter("activityins.taskstatus", "in",
                Lists.newArrayList(AppealActvStatusEnum.APPEAL_DEAL.getNumber(),AppealActvStatusEnum.APPEAL_ARRANGE.getNumber(),
                        AppealActvStatusEnum.APPEAL_EXAMING.getNumber(),AppealActvStatusEnum.APPEAL_RESO.getNumber()));

        // 状态过滤
        QFilter statusFilter = new QFilter("cerappeal.appealstatus", "=", EmpAppealStatusEnum.APPEAL_IN.getNumber());

        // 业务组织过滤
        QFilter bosOrgFilter = PremQFilter.getBosOrgQFilter(infoBo, "org");

        // 行政组织过滤
        QFilter adminOrgFilter = PremQFilter.getAdminOrgQFilter(infoBo, "cerappeal.adminorghis");

        // 源单功能权限过滤
        QFilter functionQFilter = PremQFilter.getFunctionQFilter(infoBo);

        // 数据规则条件过滤
        List<QFilter> dataRuleQFilters = PremQFilter.getDataRuleQFilter(infoBo);

        // Same filter merge as queryByPermInfo, with the task-stage filter added first.
        return IAppealDealDomainService.getInstance().query(selectProperties,
                CommUtils.appendAllFilter(dataRuleQFilters, new QFilter[]{actvStatusFilter,statusFilter, bosOrgFilter, adminOrgFilter, functionQFilter}));
    }

    public DynamicObject queryAppealDealByBillNo(String selectProperties, String billNo){
        // Looks up a single bill by exact billno match.
        QFilter billnoFilter = new QFilter("billno", "=", billNo);
        return IAppealDealDomainService.getInstance().queryOne(selectProperties,new QFilter[]{billnoFilter});
    }
}
