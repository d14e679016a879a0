// Replacement for the HR data-object property reader: id and name of a (reference) object,
// 0 and null for a null object.
package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public class HRDyObjectPropUtil {

    public static long getId(DynamicObject obj) {
        if (obj == null) {
            return 0L;
        }
        Object pk = obj.getPkValue();
        return pk instanceof Number ? ((Number) pk).longValue() : obj.getLong("id");
    }

    public static String getName(DynamicObject obj) {
        return obj == null ? null : obj.getString("name");
    }
}
