// Replacement for the talent-development external service: employee <-> platform user mapping,
// kept as records of the store entity "tdcs_empuserrel": employee (employee id or object),
// user (user id or object).
package kd.tdc.tdcs.bussiness.application.external;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ExternalService {
    public static final String EMP_USER_ENTITY = "tdcs_empuserrel";

    // Employee id -> user id for the employees that have a user; the first mapping row wins.
    public Map<Long, Long> getUserIdByEmpIdList(List<Long> employeeIds) {
        Map<Long, Long> result = new HashMap<>(16);
        if (employeeIds == null || employeeIds.isEmpty()) {
            return result;
        }
        for (DynamicObject row : query(new QFilter("employee", "in", employeeIds))) {
            long userId = row.getLong("user");
            if (userId != 0L) {
                result.putIfAbsent(row.getLong("employee"), userId);
            }
        }
        return result;
    }

    // The mapping row of the first given user that has one: keys "employee" and "user" (Long);
    // empty when none.
    public Map<String, Object> getyEmployeeIdByUserIdList(List<Long> userIds) {
        Map<String, Object> result = new HashMap<>(4);
        if (userIds == null || userIds.isEmpty()) {
            return result;
        }
        DynamicObject[] rows = query(new QFilter("user", "in", userIds));
        for (Long userId : userIds) {
            for (DynamicObject row : rows) {
                if (userId != null && row.getLong("user") == userId && row.getLong("employee") != 0L) {
                    result.put("employee", row.getLong("employee"));
                    result.put("user", userId);
                    return result;
                }
            }
        }
        return result;
    }

    private DynamicObject[] query(QFilter filter) {
        return new HRBaseServiceHelper(EMP_USER_ENTITY).query("id,employee,user", new QFilter[]{filter});
    }
}
