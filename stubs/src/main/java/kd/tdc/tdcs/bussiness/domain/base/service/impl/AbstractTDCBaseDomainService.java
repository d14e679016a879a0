// Replacement for the talent-development base domain service: the entity comes from @EntityNumber
// on the subclass, every call goes to HRBaseServiceHelper of that entity.
package kd.tdc.tdcs.bussiness.domain.base.service.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.base.service.annotation.EntityNumber;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.tdcs.bussiness.domain.base.service.ITDCBaseDomainService;

public abstract class AbstractTDCBaseDomainService implements ITDCBaseDomainService {
    private volatile HRBaseServiceHelper helper;

    @Override
    public String getEntityNumber() {
        // The annotation may sit on any class between the concrete one and this base.
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            EntityNumber annotation = c.getAnnotation(EntityNumber.class);
            if (annotation != null) {
                return annotation.value();
            }
        }
        throw new IllegalStateException(getClass().getName() + " has no @EntityNumber");
    }

    protected HRBaseServiceHelper getHelper() {
        if (helper == null) {
            helper = new HRBaseServiceHelper(getEntityNumber());
        }
        return helper;
    }

    @Override
    public DynamicObject generateEmptyDynamicObject() {
        return getHelper().generateEmptyDynamicObject();
    }

    @Override
    public DynamicObject[] query(String selectProperties, QFilter[] filters) {
        return getHelper().query(selectProperties, filters);
    }

    @Override
    public DynamicObject[] query(String selectProperties, QFilter[] filters, String orderBy) {
        return getHelper().query(selectProperties, filters, orderBy);
    }

    @Override
    public DynamicObject queryOne(String selectProperties, QFilter[] filters) {
        return getHelper().queryOne(selectProperties, filters);
    }

    @Override
    public DynamicObject queryOne(String selectProperties, Object pk) {
        return getHelper().queryOne(selectProperties, pk);
    }

    @Override
    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return getHelper().loadDynamicObjectArray(filters);
    }

    @Override
    public Object[] save(DynamicObject[] objs) {
        return getHelper().save(objs);
    }

    @Override
    public Object saveOne(DynamicObject obj) {
        return getHelper().saveOne(obj);
    }

    @Override
    public Object updateOne(DynamicObject obj) {
        return getHelper().updateOne(obj);
    }

    @Override
    public void deleteOne(Object pk) {
        getHelper().deleteOne(pk);
    }
}
