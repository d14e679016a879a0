/*
 * Looks up one caqm_cermsgcfg record by primary key through a shared HRBaseServiceHelper and
 * returns only the requested fields.
 */
package kd.tdc.caqm.bussiness.domain.baseconfig.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 消息配置基础服务类
 */
public class MessConfigDomainService {
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("caqm_cermsgcfg");

    /**
     * 查询消息配置表单数据
     *
     * @param selectProperties 查询字段
     * @param pkId             主键id
     * @return DynamicObject                    消息配置表单数据
     */
    public DynamicObject query(String selectProperties, Long pkId) {
        // pkId goes to the helper as the key, and no other filter is added.
        return HELPER.queryOne(selectProperties, pkId);
    }
}
