// Stand-in for the host platform's haos admin-org query service (remote app).
package kd.hr.remote;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Org structures are store records of "haos_adminorgstruct": adminorg (admin org id), level,
 * iscurrentversion ("1"), and any structure fields (parentorg, structnumber, structlongnumber...).
 * The answer maps each org id (text) to the values of its current structure row.
 */
public class HaosAdminOrgInfoQueryService {
    public Map<String, Map<String, Object>> queryOrgStructToMap(List<Long> adminOrgIds, Date date, Boolean includeStruct) {
        Map<String, Map<String, Object>> result = new HashMap<>();
        DynamicObject[] rows = new HRBaseServiceHelper("haos_adminorgstruct").query("*", new QFilter[]{
                new QFilter("adminorg.id", "in", adminOrgIds), new QFilter("iscurrentversion", "=", "1")});
        for (DynamicObject row : rows) {
            result.putIfAbsent(String.valueOf(row.getLong("adminorg.id")), new HashMap<>(row.getValues()));
        }
        return result;
    }
}
