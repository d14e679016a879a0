// Replacement for the talent-development client of personnel change records. Change records are
// records of the store entity "tdcs_chgrecord" (employee: employee id or object); the employees
// themselves are "hrpi_employee" records (name, empnumber) holding the values after the change.
package kd.tdc.tdcs.bussiness.infrastructure.client.chgrecord.service;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public interface IChgRecordService {
    String CHG_RECORD_ENTITY = "tdcs_chgrecord";

    static IChgRecordService getInstance() {
        return new IChgRecordService() {
        };
    }

    // Employee id -> employee record of the employees the change records name.
    default Map<Long, DynamicObject> getEmployeeMapByChgRecordIds(List<Long> chgRecordIds) {
        Map<Long, DynamicObject> result = new HashMap<>(16);
        if (chgRecordIds == null || chgRecordIds.isEmpty()) {
            return result;
        }
        DynamicObject[] records = new HRBaseServiceHelper(CHG_RECORD_ENTITY).query("id,employee",
                new QFilter[]{new QFilter("id", "in", chgRecordIds)});
        Set<Long> employeeIds = Arrays.stream(records).map(r -> r.getLong("employee"))
                .filter(id -> id != 0L).collect(Collectors.toSet());
        if (employeeIds.isEmpty()) {
            return result;
        }
        for (DynamicObject employee : new HRBaseServiceHelper("hrpi_employee").query("id,name,empnumber",
                new QFilter[]{new QFilter("id", "in", employeeIds)})) {
            result.put(employee.getLong("id"), employee);
        }
        return result;
    }
}
