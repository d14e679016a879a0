// Stand-in for the host platform's hrpi superior-relation service (remote app).
package kd.hr.remote;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Main persons in charge are store records of "hrpi_maincharge": org (org id), employee, and any
 * further fields; each matching row is answered as a map of its values.
 */
public class HrpiEmpSupRelService {
    public List<Map<String, Object>> queryMainChargeInfoByOrg(List<Long> orgIds, Date date) {
        List<Map<String, Object>> result = new ArrayList<>();
        DynamicObject[] rows = new HRBaseServiceHelper("hrpi_maincharge").query("*",
                new QFilter[]{new QFilter("org", "in", orgIds)}, "id asc");
        for (DynamicObject row : rows) {
            result.add(new HashMap<>(row.getValues()));
        }
        return result;
    }
}
