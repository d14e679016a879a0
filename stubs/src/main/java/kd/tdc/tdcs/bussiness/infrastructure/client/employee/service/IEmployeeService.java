// Replacement for the talent-development client of employee data, over store records:
// "hrpi_employee" (the card fields), "hrpi_empposorgrel" (employee, isprimary: the employee's
// position-org relations) and "hrpi_empsuprel" (empposorgrel plus the superior's fields, one
// record per superior).
package kd.tdc.tdcs.bussiness.infrastructure.client.employee.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public interface IEmployeeService {

    static IEmployeeService getInstance() {
        return new IEmployeeService() {
        };
    }

    // Employee id -> card fields; "empposorgrel_id" is the primary (else first) relation's id.
    default Map<Long, Map<String, Object>> getCardField(List<Long> employeeIds) {
        Map<Long, Map<String, Object>> result = new HashMap<>(16);
        if (employeeIds == null || employeeIds.isEmpty()) {
            return result;
        }
        for (DynamicObject employee : new HRBaseServiceHelper("hrpi_employee").query("id",
                new QFilter[]{new QFilter("id", "in", employeeIds)})) {
            result.put(employee.getLong("id"), toMap(employee));
        }
        for (DynamicObject rel : new HRBaseServiceHelper("hrpi_empposorgrel").query("id,employee,isprimary",
                new QFilter[]{new QFilter("employee", "in", employeeIds)})) {
            Map<String, Object> card = result.get(rel.getLong("employee"));
            if (card != null && (card.get("empposorgrel_id") == null || rel.getBoolean("isprimary"))) {
                card.put("empposorgrel_id", rel.getLong("id"));
            }
        }
        return result;
    }

    // Position-org relation id -> its superiors' rows.
    default Map<Long, List<Map<String, Object>>> querySuperiorByEmpPosOrgRelId(List<Long> empPosOrgRelIds) {
        Map<Long, List<Map<String, Object>>> result = new HashMap<>(16);
        if (empPosOrgRelIds == null || empPosOrgRelIds.isEmpty()) {
            return result;
        }
        for (DynamicObject row : new HRBaseServiceHelper("hrpi_empsuprel").query("id,empposorgrel",
                new QFilter[]{new QFilter("empposorgrel", "in", empPosOrgRelIds)})) {
            result.computeIfAbsent(row.getLong("empposorgrel"), k -> new ArrayList<>()).add(toMap(row));
        }
        return result;
    }

    static Map<String, Object> toMap(DynamicObject obj) {
        Map<String, Object> map = new HashMap<>(16);
        map.put("id", obj.getPkValue());
        for (IDataEntityProperty property : obj.getDataEntityType().getProperties()) {
            map.put(property.getName(), obj.get(property.getName()));
        }
        return map;
    }
}
