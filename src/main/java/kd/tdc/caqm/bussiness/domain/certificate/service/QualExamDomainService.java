/*
 * Reads and updates qualification exam bills (entity caqm_qualexamine) through one shared helper.
 * Lookups by a single apply id sort by createtime descending and keep the first row, so they
 * return the newest bill or null. Batch lookups return every matching row without sorting.
 * queryByPermInfo builds four kinds of filter (unaudited status, current user as workflow handler,
 * organisation permission and data rules) and runs them as one query.
 */
package kd.tdc.caqm.bussiness.domain.certificate.service;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.tdc.caqm.bussiness.domain.workbench.service.PremQFilter;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;
import kd.tdc.caqm.common.enums.certificate.QualExamStatusEnum;
import kd.tdc.caqm.common.utils.CommUtils;

public class QualExamDomainService {
    /**
     * Static and bound to caqm_qualexamine, so every instance and every method reads and writes
     * that one entity.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_qualexamine");

    // 更新单据
    public void updateDates(DynamicObject[] dynObjs) {
        HELPER.updateDatas(dynObjs);
    }

    // 根据id查询审核单
    public DynamicObject queryById(String selectProperties, Long pkValue) {
        return HELPER.queryOne(selectProperties, pkValue);
    }

    // 根据申请id查询最新创建的审核单
    public DynamicObject queryByApplyId(String selectProperties, Long applyId) {
        // Several bills can share one apply id. Sorting by createtime descending puts the newest
        // at index 0: if bills were created at two times, the later one is returned.
        DynamicObject[] dyArr = HELPER.query(selectProperties, new QFilter[] {new QFilter("cerapply.id", "=", applyId)}, "createtime desc");
        // When no bill matches the apply id the result is null, not an empty object, so callers
        // must check before use.
        if(HRArrayUtils.isEmpty(dyArr)) {
            return null;
        }
        return dyArr[0];
    }

    // 根据申请id及附加条件查询最新创建的审核单
    public DynamicObject queryByApplyId(String selectProperties, Long applyId, QFilter... extraFilters) {
        // The apply id filter goes first and each extra filter is appended after it, so all of
        // them are sent in one array. With no extra filters this behaves like the two-argument
        // overload.
        List<QFilter> filters = new ArrayList<>(10);
        filters.add(new QFilter("cerapply.id", "=", applyId));
        for (QFilter f : extraFilters) {
            filters.add(f);
        }
        DynamicObject[] dyArr = HELPER.query(selectProperties, filters.toArray(new QFilter[0]), "createtime desc");
        if(HRArrayUtils.isEmpty(dyArr)) {
            return null;
        }
        return dyArr[0];
    }

    // 根据审核单id集合查询审核单
    public DynamicObject[] queryQualByIds(String selectProperties, List<Long> ids) {
        // No sort order is passed, so the result need not follow the order of ids and may be
        // shorter when some ids match nothing.
        return HELPER.query(selectProperties, new QFilter[] { new QFilter("id", "in", ids) });
    }

    public DynamicObject[] queryByApplyIds(String selectProperties, List<Long> applyIds) {
        // Unlike queryByApplyId, this returns every bill for each apply id, not only the newest.
        return HELPER.query(selectProperties, new QFilter[] { new QFilter("cerapply.id", "in", applyIds) });
    }

    /**
     * 根据登录用户信息查询所有的未审核单据
     */
    public DynamicObject[] queryByPermInfo(String selectProperties, PermInfoBo infoBo) {
        // The status, handler and organisation filters are put into one array with the data-rule
        // filters. All filters except the current-user one are derived from infoBo.
        QFilter statusFilter = new QFilter(
                "qualstatus", "=", QualExamStatusEnum.QUALEXAM_NO.getNumber()
        );

        /* 当前用户为工作流的处理人 */
        QFilter handlerFilter = new QFilter(
                "activityins.handlers.fbasedataid", "in", RequestContext.get().getCurrUserId()
        );

        /* 根据权限过滤出对应组织的 */
        QFilter functionQFilter = PremQFilter.getFunctionQFilter(infoBo);

        /* 获取数据权限qfilter */
        List<QFilter> dataRuleQFilters = PremQFilter.getDataRuleQFilter(infoBo);

        // 查询审核单数据
        return HELPER.query(
                selectProperties,
                CommUtils.appendAllFilter(
                        dataRuleQFilters,
                        new QFilter[]{statusFilter, handlerFilter, functionQFilter}
                )
        );
    }

    /**
     * 通过billno查询对应单据
     */
    public DynamicObject[] querySlaByBillno(String selectProperties, List<String> billnos) {
        // Bill numbers are matched exactly, and no sort order is passed, so results need not
        // follow the order of billnos.
        QFilter billnoFilter = new QFilter(
                "billno", "in", billnos
        );

        // 查询数据
        return HELPER.query(selectProperties, new QFilter[]{ billnoFilter });
    }
}
