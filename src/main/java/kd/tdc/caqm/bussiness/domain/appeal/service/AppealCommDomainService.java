/*
 * Thin data-access wrapper for the caqm_appealcommbill entity, whose records are linked to an
 * appeal through the cerappeal field. Every method hands its call straight to one shared
 * HRBaseServiceHelper, so queries, saves and deletes all run against that single entity with no
 * extra checks.
 */
package kd.tdc.caqm.bussiness.domain.appeal.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AppealCommDomainService {

    /**
     * Static helper bound to the entity name. All instances of this class share it and therefore
     * always target the same entity.
     */
    private static final HRBaseServiceHelper helper = new HRBaseServiceHelper("caqm_appealcommbill");

    /**
     * 根据ID查询
     *
     * @param properties
     * @param pkId
     * @return
     */
    public DynamicObject queryOneById(String properties, Object pkId) {
        return helper.queryOne(properties, pkId);
    }

    /**
     * 构建一个空的Dto
     *
     * @return
     */
    public DynamicObject generateEmptyDynamicObject() {
        return helper.generateEmptyDynamicObject();
    }

    /**
     * 根据申诉ID查询对应的通讯档案
     *
     * @param selectProperties
     * @param id
     * @return
     */
    public DynamicObject[] queryCommByAppealId(String selectProperties, long id) {
        // Matches the records whose cerappeal reference equals the given appeal id.
        QFilter filter = new QFilter("cerappeal", "=", id);
        return helper.query(selectProperties, new QFilter[]{filter});
    }

    /**
     * 根据申诉IDs查询对应的通讯档案
     *
     * @param selectProperties
     * @param appealIds
     * @return
     */
    public DynamicObject[] queryCommByAppealIds(String selectProperties, List<Long> appealIds) {
        // Same lookup for several appeals in one query, using an "in" filter on cerappeal.
        QFilter filter = new QFilter("cerappeal", "in", appealIds);
        return helper.query(selectProperties, new QFilter[]{filter});
    }

    /**
     * 根据查询条件查询
     * @param selectProperties
     * @param qFilters
     * @return
     */
    public DynamicObject[] queryCommByFilters(String selectProperties, QFilter[] qFilters) {
        return helper.query(selectProperties, qFilters);
    }

    /**
     * 更新通讯档案
     *
     * @param dynamicObjects
     */
    public void updateDates(DynamicObject[] dynamicObjects) {
        // Writes the given objects back through the helper's updateDatas. They must already exist
        // as loaded or generated objects of this entity.
        helper.updateDatas(dynamicObjects);
    }

    /**
     * 根据ID删除通讯档案
     *
     * @param pkId
     */
    public void deleteOneById(Object pkId) {
        helper.deleteOne(pkId);
    }

    /**
     * 根据ID数组删除通讯档案
     *
     * @param pkId
     */
    public void delete(Object[] pkId) {
        // Deletes every record whose primary key is in the array in one helper call.
        helper.delete(pkId);
    }
}
