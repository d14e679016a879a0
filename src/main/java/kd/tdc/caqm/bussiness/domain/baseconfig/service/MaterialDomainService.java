/*
 * Reads caqm_cermaterial records through one shared HRBaseServiceHelper, either one record by
 * primary key or a batch by an id list that keeps only current versions.
 */
package kd.tdc.caqm.bussiness.domain.baseconfig.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @Description 认证名录表单查询服务
 */
public class MaterialDomainService {
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_cermaterial");

    /**
     * 根据主键id查询一条数据
     *
     * @param selectProperties 查询字段
     * @param pkId             主键id
     * @return 查询结果
     */
    public DynamicObject queryOne(String selectProperties, Object pkId) {
        QFilter qFilter = new QFilter("id", "in", pkId);
        return HELPER.queryOne(selectProperties, qFilter);
    }

    public DynamicObject[] queryDatasByFilter(String selectProperties, List<Long> ids) {
        // Both filters must match, so an id in the list whose row has iscurrentversion other than
        // "1" is left out of the result.
        QFilter[] filters = new QFilter[]{
                new QFilter("id", "in", ids),
                new QFilter("iscurrentversion", QCP.equals, "1")
        };

        return HELPER.query(selectProperties, filters);
    }
}
