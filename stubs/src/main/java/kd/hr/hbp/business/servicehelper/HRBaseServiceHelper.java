// Replacement for the HR base data helper: reads and writes one entity of the in-memory store.
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(DynamicObjectType.of(entityName));
    }

    /**
     * selectProperties is ignored by this and every query, load and queryOne overload, so callers
     * get whole records; the platform helper returns only the listed properties.
     */
    public DynamicObject[] query(String selectProperties, QFilter[] filters) {
        return DataStore.query(entityName, filters, null);
    }

    public DynamicObject[] query(String selectProperties, QFilter[] filters, String orderBy) {
        return DataStore.query(entityName, filters, orderBy);
    }

    public DynamicObject[] load(String selectProperties, QFilter[] filters) {
        return query(selectProperties, filters);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return query(null, filters);
    }

    public DynamicObject loadDynamicObject(QFilter[] filters) {
        return queryOne(null, filters);
    }

    public DynamicObject queryOne(String selectProperties, QFilter[] filters) {
        DynamicObject[] rows = query(selectProperties, filters);
        return rows.length == 0 ? null : rows[0];
    }

    public DynamicObject queryOne(String selectProperties, QFilter filter) {
        return queryOne(selectProperties, new QFilter[] {filter});
    }

    public DynamicObject queryOne(String selectProperties, Object pk) {
        return queryOne(selectProperties, new QFilter[] {new QFilter("id", QCP.equals, pk)});
    }

    public DynamicObject queryOne(Object pk) {
        return queryOne(null, pk);
    }

    public DynamicObject[] queryOriginalArray(String selectProperties, QFilter[] filters) {
        return query(selectProperties, filters);
    }

    public DynamicObjectCollection queryOriginalCollection(String selectProperties, QFilter[] filters) {
        return queryOriginalCollection(selectProperties, filters, null);
    }

    public DynamicObjectCollection queryOriginalCollection(String selectProperties, QFilter[] filters, String orderBy) {
        DynamicObjectCollection rows = new DynamicObjectCollection(DynamicObjectType.of(entityName), null);
        rows.addAll(Arrays.asList(query(selectProperties, filters, orderBy)));
        return rows;
    }

    public DynamicObject queryOriginalOne(String selectProperties, QFilter[] filters) {
        return queryOne(selectProperties, filters);
    }

    public DynamicObject queryOriginalOne(String selectProperties, Object pk) {
        return queryOne(selectProperties, pk);
    }

    public Object[] save(DynamicObject[] objs) {
        DataStore.save(entityName, objs);
        return Arrays.stream(objs).map(DynamicObject::getPkValue).toArray();
    }

    public Object[] save(DynamicObjectCollection objs) {
        return save(objs.toArray(new DynamicObject[0]));
    }

    public Object saveOne(DynamicObject obj) {
        return save(new DynamicObject[] {obj})[0];
    }

    public Object[] update(DynamicObject[] objs) {
        return save(objs);
    }

    public Object[] updateDatas(DynamicObject[] objs) {
        return save(objs);
    }

    public Object updateOne(DynamicObject obj) {
        return saveOne(obj);
    }

    public void delete(Object[] pks) {
        DataStore.delete(entityName, pks);
    }

    public void delete(DynamicObject[] objs) {
        DataStore.delete(entityName, objs);
    }

    public void deleteOne(Object pk) {
        delete(new Object[] {pk});
    }

    public void deleteOne(DynamicObject obj) {
        delete(new Object[] {obj});
    }

    public void deleteByFilter(QFilter[] filters) {
        delete(query("id", filters));
    }

    public int count(String entityName, QFilter[] filters) {
        return DataStore.query(entityName, filters, null).length;
    }

    public boolean isExists(QFilter[] filters) {
        return query("id", filters).length > 0;
    }
}
