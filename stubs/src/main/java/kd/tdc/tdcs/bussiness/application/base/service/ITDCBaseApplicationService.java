// Replacement for the talent-development base application service contract: the major domain
// service and the calls passed on to it.
package kd.tdc.tdcs.bussiness.application.base.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tdc.tdcs.bussiness.domain.base.service.ITDCBaseDomainService;

public interface ITDCBaseApplicationService {

    ITDCBaseDomainService getMajorDomainService();

    DynamicObject generateEmptyDynamicObject();

    DynamicObject[] query(String selectProperties, QFilter[] filters);

    DynamicObject queryOne(String selectProperties, QFilter[] filters);

    DynamicObject queryOne(String selectProperties, Object pk);

    DynamicObject[] loadDynamicObjectArray(QFilter[] filters);

    Object[] save(DynamicObject[] objs);

    void delete(Object pk);
}
