// Replacement for the talent-development base application service: every call goes to
// getMajorDomainService().
package kd.tdc.tdcs.bussiness.application.base.service.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tdc.tdcs.bussiness.application.base.service.ITDCBaseApplicationService;

public abstract class AbstractTDCBaseApplicationService implements ITDCBaseApplicationService {

    @Override
    public DynamicObject generateEmptyDynamicObject() {
        return getMajorDomainService().generateEmptyDynamicObject();
    }

    @Override
    public DynamicObject[] query(String selectProperties, QFilter[] filters) {
        return getMajorDomainService().query(selectProperties, filters);
    }

    @Override
    public DynamicObject queryOne(String selectProperties, QFilter[] filters) {
        return getMajorDomainService().queryOne(selectProperties, filters);
    }

    @Override
    public DynamicObject queryOne(String selectProperties, Object pk) {
        return getMajorDomainService().queryOne(selectProperties, pk);
    }

    @Override
    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return getMajorDomainService().loadDynamicObjectArray(filters);
    }

    @Override
    public Object[] save(DynamicObject[] objs) {
        return getMajorDomainService().save(objs);
    }

    @Override
    public void delete(Object pk) {
        getMajorDomainService().deleteOne(pk);
    }
}
