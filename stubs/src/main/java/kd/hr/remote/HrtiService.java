// Stand-in for the host platform's hrti talent service (remote app).
package kd.hr.remote;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Capacity storages are store records of "hrti_capacitystorage". Each parameter is a filter:
 * property = value, or property in values for a collection or array.
 */
public class HrtiService {
    public List<DynamicObject> queryCapacityStorage(Map<String, Object> params) {
        List<QFilter> filters = new ArrayList<>();
        if (params != null) {
            params.forEach((key, value) -> filters.add(new QFilter(key,
                    value instanceof Collection || value instanceof Object[] ? "in" : "=", value)));
        }
        return new ArrayList<>(Arrays.asList(new HRBaseServiceHelper("hrti_capacitystorage")
                .query("*", filters.toArray(new QFilter[0]), "id asc")));
    }
}
