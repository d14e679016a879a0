/*
 * A thin application wrapper that creates a new RankSchemeDomainService on each call and returns
 * its result for a rank scheme looked up by id, or for one scheme entry looked up by entry id,
 * passing the property list through.
 */
package kd.tdc.caqm.bussiness.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.caqm.bussiness.domain.baseconfig.service.RankSchemeDomainService;

/**
 * @description 职级体系应用服务类
 */
public class RankSchemeApplicationService {
    public DynamicObject queryById(String properties, Long id){
        RankSchemeDomainService rankSchemeDomainService = new RankSchemeDomainService();
        return rankSchemeDomainService.queryById(properties, id);
    }

    public DynamicObject queryEntryByEntryId(String properties, Long entryId){
        RankSchemeDomainService rankSchemeDomainService = new RankSchemeDomainService();
        return rankSchemeDomainService.queryEntryByEntryId(properties, entryId);
    }
}
