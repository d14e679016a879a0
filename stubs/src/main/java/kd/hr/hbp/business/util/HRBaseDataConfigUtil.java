// Replacement for the HR base-data configuration reader. Configurations are records of the store
// entity "hbp_basedataconfig": entitynumber (the form id), audit (boolean: saving needs an audit),
// enablestatus ("10" editable). No record means no audit and an empty status map.
package kd.hr.hbp.business.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HRBaseDataConfigUtil {
    public static final String CONFIG_ENTITY = "hbp_basedataconfig";

    public static boolean getAudit(String entityNumber) {
        DynamicObject config = queryConfig(entityNumber);
        return config != null && config.getBoolean("audit");
    }

    public static Map<String, Object> getStatus(String entityNumber) {
        Map<String, Object> status = new HashMap<>(4);
        DynamicObject config = queryConfig(entityNumber);
        if (config != null) {
            status.put("enablestatus", config.getString("enablestatus"));
            status.put("audit", config.getBoolean("audit"));
        }
        return status;
    }

    private static DynamicObject queryConfig(String entityNumber) {
        if (entityNumber == null) {
            return null;
        }
        return new HRBaseServiceHelper(CONFIG_ENTITY).queryOne("id,entitynumber,audit,enablestatus",
                new QFilter[]{new QFilter("entitynumber", "=", entityNumber)});
    }
}
