// Stand-in for the host platform's permission service.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Grants are store records of "perm_grant": user (user id), entitynum, permitem, and either
 * allorg = true or org (a business org id), one row per org. A user holds a function permission
 * when any grant row for the entity and permission item exists. Sub-orgs are not expanded.
 */
public class PermissionServiceHelper {
    public static boolean checkPermission(long userId, String appId, String entityNum, String permItemId) {
        return grants(userId, entityNum, permItemId).length > 0;
    }

    public static HasPermOrgResult getAllPermOrgs(long userId, String viewType, String appId, String entityNum,
                                                  String permItemId, boolean includeSub) {
        boolean all = false;
        List<Long> orgIds = new ArrayList<>();
        for (DynamicObject grant : grants(userId, entityNum, permItemId)) {
            all |= grant.getBoolean("allorg");
            long orgId = grant.getLong("org_id");
            if (orgId != 0 && !orgIds.contains(orgId)) {
                orgIds.add(orgId);
            }
        }
        return new HasPermOrgResult(all, orgIds);
    }

    private static DynamicObject[] grants(long userId, String entityNum, String permItemId) {
        return new HRBaseServiceHelper("perm_grant").query("id,allorg,org", new QFilter[]{
                new QFilter("user", "=", userId), new QFilter("entitynum", "=", entityNum),
                new QFilter("permitem", "=", permItemId)});
    }
}
