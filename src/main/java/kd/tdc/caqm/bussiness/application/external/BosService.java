/*
 * Look-ups of platform users (entity bos_user).
 */
package kd.tdc.caqm.bussiness.application.external;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class BosService {

    private static final HRBaseServiceHelper USER_HELPER = new HRBaseServiceHelper("bos_user");

    /** The users among userIds that exist; an empty array for no ids. */
    public DynamicObject[] getPropertyByUserId(String fields, Set<Long> userIds) {
        if (userIds == null || userIds.isEmpty()) {
            return new DynamicObject[0];
        }
        return USER_HELPER.query(fields, new QFilter[]{new QFilter("id", "in", userIds)});
    }
}
