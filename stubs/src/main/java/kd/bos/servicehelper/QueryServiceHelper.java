// Stand-in for the host platform's query helper over the in-memory store.
package kd.bos.servicehelper;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public final class QueryServiceHelper {
    private QueryServiceHelper() {
    }

    public static DynamicObjectCollection query(String entityName, String selectProperties, QFilter[] filters) {
        return query(entityName, selectProperties, filters, null);
    }

    /**
     * Whole records come back with selectProperties ignored; the platform returns rows of the
     * selected fields only.
     */
    public static DynamicObjectCollection query(String entityName, String selectProperties, QFilter[] filters,
            String orderBy) {
        DynamicObjectCollection rows = new DynamicObjectCollection(DynamicObjectType.of(entityName), null);
        rows.addAll(Arrays.asList(DataStore.query(entityName, filters, orderBy)));
        return rows;
    }

}
