/*
 * Thin facade over MaterialDomainService: each call creates a new domain service and forwards the
 * selected properties with either one primary key or a list of ids.
 */
package kd.tdc.caqm.bussiness.application.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.caqm.bussiness.domain.baseconfig.service.MaterialDomainService;

public class MaterialApplicationService {


    public DynamicObject queryOne(String selectProperties, Object pkId) {
        MaterialDomainService materialDomainService = new MaterialDomainService();
        return materialDomainService.queryOne(selectProperties, pkId);
    }

    /**
     * 查询需要验证的材料项
     * @param selectProperties
     * @param ids
     * @return
     */
    public DynamicObject[] queryDatasByFilter(String selectProperties, List<Long> ids) {
        MaterialDomainService materialDomainService = new MaterialDomainService();
        return materialDomainService.queryDatasByFilter(selectProperties, ids);
    }
}
