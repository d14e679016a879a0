/*
 * Implements the appeal handling queries for caqm_appealdeal. The two list queries share one
 * pattern: a status condition on the linked appeal or activity instance, plus business-org,
 * admin-org, function and data-rule filters from PremQFilter. These are merged by
 * CommUtils.appendAllFilter and run through the inherited query. The "latest" lookups sort by
 * dealtime descending and return the first row, or null when nothing matches.
 */
package kd.tdc.caqm.bussiness.domain.appeal.service.impl;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.base.service.annotation.EntityNumber;
import kd.tdc.caqm.bussiness.domain.appeal.service.IAppealDealDomainService;
import kd.tdc.caqm.bussiness.domain.workbench.service.PremQFilter;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;
import kd.tdc.caqm.common.enums.appeal.AppealActvStatusEnum;
import kd.tdc.caqm.common.enums.appeal.AppealDealStatusEnum;
import kd.tdc.caqm.common.enums.appeal.EmpAppealStatusEnum;
import kd.tdc.caqm.common.utils.CommUtils;
import kd.tdc.tdcs.bussiness.domain.base.service.impl.AbstractTDCBaseDomainService;

/**
 * 申诉处理领域服务实现
 **/
@EntityNumber("caqm_appealdeal")
public class AppealDealDomainServiceImpl extends AbstractTDCBaseDomainService implements IAppealDealDomainService {

    /**
     * 查询待办，包括：
     * ①处理状态（SUBMIT_NO）
     * ②业务组织和行政组织的数据权限
     * ③功能权限与数据规则权限
     *
     * @param selectProperties 查询字段
     */
    @Override
    public DynamicObject[] queryByPermInfo(String selectProperties, PermInfoBo infoBo) {
        // The status is read through the cerappeal reference, so the status that decides a to-do
        // belongs to the linked appeal.
        QFilter statusFilter = new QFilter("cerappeal.dealstatus", "=", AppealDealStatusEnum.SUBMIT_NO.getNumber());
        // The business organization permission is applied to this record's org field. The
        // administrative organization permission is applied to the appeal's adminorghis. Both are
        // built from the same PermInfoBo.
        QFilter busOrgFilter = PremQFilter.getBosOrgQFilter(infoBo, "org");
        QFilter adminOrgFilter = PremQFilter.getAdminOrgQFilter(infoBo, "cerappeal.adminorghis");
        QFilter functionQFilter = PremQFilter.getFunctionQFilter(infoBo);
        List<QFilter> dataRuleQFilters = PremQFilter.getDataRuleQFilter(infoBo);
        return this.query(selectProperties, CommUtils.appendAllFilter(dataRuleQFilters, new QFilter[]{statusFilter, busOrgFilter, adminOrgFilter, functionQFilter}));
    }

    /**
     * 查询待办/已办，包括：
     * ①过程实例状态（申诉处理、申诉安排、申诉审核、申诉复议中）
     * ②申诉状态:申诉中
     * ③业务组织和行政组织的数据权限
     * ④功能权限与数据规则权限
     *
     * @param selectProperties 查询字段
     */
    @Override
    public DynamicObject[] queryAppealDealByProcess(String selectProperties, PermInfoBo infoBo) {
        // Matching any one of these four activity task statuses is enough for a record to pass
        // this filter.
        QFilter actvStatusFilter = new QFilter("activityins.taskstatus", "in",
                Lists.newArrayList(AppealActvStatusEnum.APPEAL_DEAL.getNumber(),
                        AppealActvStatusEnum.APPEAL_ARRANGE.getNumber(),
                        AppealActvStatusEnum.APPEAL_EXAMING.getNumber(),
                        AppealActvStatusEnum.APPEAL_RESO.getNumber()));
        // The linked appeal must also be in APPEAL_IN status. A record whose task status matches
        // still drops out if its appeal is in another status.
        QFilter statusFilter = new QFilter("cerappeal.appealstatus", "=", EmpAppealStatusEnum.APPEAL_IN.getNumber());
        QFilter bosOrgFilter = PremQFilter.getBosOrgQFilter(infoBo, "org");
        QFilter adminOrgFilter = PremQFilter.getAdminOrgQFilter(infoBo, "cerappeal.adminorghis");
        QFilter functionQFilter = PremQFilter.getFunctionQFilter(infoBo);
        List<QFilter> dataRuleQFilters = PremQFilter.getDataRuleQFilter(infoBo);
        // The activity, appeal status, organization and function filters are merged with the
        // data-rule filters into one array for a single query.
        return this.query(selectProperties, CommUtils.appendAllFilter(dataRuleQFilters, new QFilter[]{
                actvStatusFilter, statusFilter, bosOrgFilter, adminOrgFilter, functionQFilter}));
    }

    /**
     * 根据主键查询申诉处理记录
     *
     * @param selectProperties 查询字段
     * @param id               处理记录id
     */
    @Override
    public DynamicObject queryAppealById(String selectProperties, Long id) {
        // This compares the handling record's own id, not the appeal id.
        QFilter filter = new QFilter("id", "=", id);
        return this.queryOne(selectProperties, new QFilter[]{filter});
    }


    /**
     * 根据申诉id，获取最新的驳回记录
     *
     * @param selectProperties 查询字段
     * @param appealId         申诉id
     */
    @Override
    public DynamicObject queryLatestRejectByAppealId(String selectProperties, Object appealId) {
        QFilter appealFilter = new QFilter("cerappeal.id", "=", appealId);
        // Keeps only records whose activity instance has task status "30", compared as a string.
        QFilter taskStatusFilter = new QFilter("activityins.taskstatus", "=", "30");
        // Sorting by dealtime descending puts the most recent matching record first. Records with
        // an equal dealtime have no order set here.
        DynamicObject[] results = this.query(selectProperties,
                new QFilter[]{appealFilter, taskStatusFilter}, "dealtime desc");
        // Both a null array and an empty array lead to a null return instead of an exception, so
        // callers must check for null.
        if (results == null || results.length == 0) {
            return null;
        }
        return results[0];
    }

    /**
     * 根据申诉id，获取最新的处理记录
     *
     * @param selectProperties 查询字段
     * @param appealId         申诉id
     */
    @Override
    public DynamicObject queryLatestByAppealId(String selectProperties, Object appealId) {
        QFilter appealFilter = new QFilter("cerappeal.id", "=", appealId);
        // The same lookup as the reject query but without the task status condition, so the latest
        // handling record of any status is returned.
        DynamicObject[] results = this.query(selectProperties,
                new QFilter[]{appealFilter}, "dealtime desc");
        if (results == null || results.length == 0) {
            return null;
        }
        return results[0];
    }

}
