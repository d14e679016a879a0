// Replacement for the talent-development base domain service contract: reads and writes the
// records of one entity.
package kd.tdc.tdcs.bussiness.domain.base.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public interface ITDCBaseDomainService {

    String getEntityNumber();

    DynamicObject generateEmptyDynamicObject();

    DynamicObject[] query(String selectProperties, QFilter[] filters);

    DynamicObject[] query(String selectProperties, QFilter[] filters, String orderBy);

    DynamicObject queryOne(String selectProperties, QFilter[] filters);

    DynamicObject queryOne(String selectProperties, Object pk);

    DynamicObject[] loadDynamicObjectArray(QFilter[] filters);

    Object[] save(DynamicObject[] objs);

    Object saveOne(DynamicObject obj);

    Object updateOne(DynamicObject obj);

    void deleteOne(Object pk);
}
