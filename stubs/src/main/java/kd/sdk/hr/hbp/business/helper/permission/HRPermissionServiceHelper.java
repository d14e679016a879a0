// Replacement for the HR permission helper (SDK). Data rules are records of the store entity
// "perm_datarule": user (user id), appid, entitynum, permitem, property, compare (a QCP operator),
// value. getDataRule ANDs the user's rules for the entity and permission item (any appid when the
// record leaves it empty); no rule gives null, meaning no restriction.
package kd.sdk.hr.hbp.business.helper.permission;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HRPermissionServiceHelper {
    public static final String DATA_RULE_ENTITY = "perm_datarule";

    public static QFilter getDataRule(long userId, String appId, String entityNum, String permItemId,
                                      Map<String, Object> params) {
        DynamicObject[] rules = new HRBaseServiceHelper(DATA_RULE_ENTITY).query(
                "id,user,appid,entitynum,permitem,property,compare,value", new QFilter[]{
                        new QFilter("user", "=", userId),
                        new QFilter("entitynum", "=", entityNum),
                        new QFilter("permitem", "=", permItemId)});
        QFilter result = null;
        for (DynamicObject rule : rules) {
            String ruleApp = rule.getString("appid");
            if (ruleApp != null && !ruleApp.isEmpty() && !ruleApp.equals(appId)) {
                continue;
            }
            QFilter filter = new QFilter(rule.getString("property"), rule.getString("compare"), rule.get("value"));
            result = result == null ? filter : result.and(filter);
        }
        return result;
    }
}
