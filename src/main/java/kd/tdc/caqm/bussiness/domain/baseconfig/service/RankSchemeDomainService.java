/*
 * Reads caqm_qrankscheme rating schemes and their caqm_qualirankschemeentry rank entries, each
 * through its own shared HRBaseServiceHelper. Entries are looked up by their own ids, one at a
 * time or in batches, and batch results come back as a DynamicObjectCollection.
 */
package kd.tdc.caqm.bussiness.domain.baseconfig.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRCollUtil;

/**
 * @Description 评级方案基础服务类
 */
public class RankSchemeDomainService {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_qrankscheme");
    private static final HRBaseServiceHelper ENTRY_HELPER = new HRBaseServiceHelper("caqm_qualirankschemeentry");

    /**
     * 通过id查询
     *
     * @param properties 查询字段
     * @param id         单据id
     * @return 评级方案基础表
     */
    public DynamicObject queryById(String properties, Long id) {
        return HELPER.queryOne(properties, new QFilter[]{new QFilter("id", QCP.equals, id)});
    }

    public DynamicObject queryEntryByEntryId(String properties, Long entryId) {
        return ENTRY_HELPER.queryOne(properties, new QFilter[]{new QFilter("id", QCP.equals, entryId)});
    }

    public DynamicObjectCollection queryEntryByEntryIds(String properties, Collection<Long> entryIds) {
        // Results are sorted by rankindex ascending, so the entries come back in rank order.
        return ENTRY_HELPER.queryOriginalCollection(properties,
                new QFilter[]{new QFilter("id", QCP.in, entryIds)}, "rankindex asc");
    }

    /**
     * Only orderBys[0] is applied and any further order-by strings are ignored; when none is
     * given, no order is passed to the query.
     */
    public DynamicObjectCollection queryEntryByEntryIdsByFilters(String properties, Collection<Long> entryIds, String... orderBys) {
        List<QFilter> list = new ArrayList();
        if (HRCollUtil.isNotEmpty(entryIds)) {
            list.add(new QFilter("id", QCP.in, entryIds));
        }
        // Always added so the filter array is never empty; with empty entryIds, every entry with a
        // non-zero id is returned rather than none.
        list.add(new QFilter("id", QCP.not_equals, 0L));

        DynamicObjectCollection entryObjs = null;
        if (HRArrayUtils.isEmpty(orderBys)) {
            entryObjs = ENTRY_HELPER.queryOriginalCollection(properties, list.toArray(new QFilter[0]));
        } else {
            entryObjs = ENTRY_HELPER.queryOriginalCollection(properties, list.toArray(new QFilter[0]), orderBys[0]);
        }
        return entryObjs;
    }
}
