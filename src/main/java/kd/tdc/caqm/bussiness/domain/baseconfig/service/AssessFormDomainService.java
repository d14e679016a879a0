/*
 * Reads and writes records of the caqm_assessform entity through one shared HRBaseServiceHelper.
 * The static queryOne chooses between loading a whole object and querying selected fields. The
 * instance methods pass a primary key or an object straight to the helper.
 */
package kd.tdc.caqm.bussiness.domain.baseconfig.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @Description 考核表单基础配置基础服务类
 */
public class AssessFormDomainService {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_assessform");

    /**
     * 根据filter，查询出考核表单数据；查询字段为空时加载完整对象
     *
     * @param selectFields 查询字段
     * @param qFilters     过滤条件
     * @return 考核表单数据
     */
    public static DynamicObject queryOne(String selectFields, QFilter[] qFilters) {
        // With no field list the whole object is loaded through loadDynamicObject; otherwise only
        // the named fields are queried with the same filters.
        if (HRStringUtils.isEmpty(selectFields)) {
            return HELPER.loadDynamicObject(qFilters);
        }
        return HELPER.queryOne(selectFields, qFilters);
    }

    /**
     * 按主键查询考核表单
     *
     * @param pk pk
     * @return 返回结果
     */
    public DynamicObject queryOne(Object pk) {
        return HELPER.queryOne(pk);
    }

    public void deleteOne(Object pk) {
        HELPER.deleteOne(pk);
    }

    public Object updateOne(DynamicObject dynObj) {
        return HELPER.updateOne(dynObj);
    }

}
