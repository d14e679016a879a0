// Stand-in for the host platform's hrcs business-data permission service (remote app).
package kd.hr.remote;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;

/**
 * Admin-org grants are store records of "hrcs_adminorgperm": user (user id), entitynum, permitem,
 * and either allorg = true or adminorg (an admin org id), one row per org.
 */
public class HrcsBizDataPermissionService {
    public AuthorizedOrgResult getAuthorizedAdminOrgSet(Long userId, String appId, String entityNum,
                                                        String permItemId, String propKey) {
        boolean all = false;
        List<Long> orgIds = new ArrayList<>();
        DynamicObject[] grants = new HRBaseServiceHelper("hrcs_adminorgperm").query("allorg,adminorg", new QFilter[]{
                new QFilter("user", "=", userId), new QFilter("entitynum", "=", entityNum),
                new QFilter("permitem", "=", permItemId)});
        for (DynamicObject grant : grants) {
            all |= grant.getBoolean("allorg");
            long orgId = grant.getLong("adminorg_id");
            if (orgId != 0 && !orgIds.contains(orgId)) {
                orgIds.add(orgId);
            }
        }
        return new AuthorizedOrgResult(all, orgIds);
    }
}
