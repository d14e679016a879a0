/*
 * Returns the member entry ids of one certification team whose members map to an existing user
 * account. Enabled member rows are loaded and turned into CertificationPersonBo objects that carry
 * either an employee id or a direct user id. Employee ids are then resolved to user ids in one
 * batch. Entries are kept only if their user id comes back from BosService. The result order
 * follows hash map iteration, not query order.
 */
package kd.tdc.caqm.bussiness.application.formservice.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.tdc.caqm.bussiness.application.external.BosService;
import kd.tdc.caqm.common.bo.CertificationPersonBo;
import kd.tdc.tdcs.bussiness.application.external.ExternalService;

/**
 * 认证模型相关方法
 */
public class CertificationService {

    /**
     * Shared static helper for the tdcs_certmemberentry entity, used by every call.
     */
    private final static HRBaseServiceHelper CERTMEMBERENTRY_HELPER = new HRBaseServiceHelper("tdcs_certmemberentry");

    /**
     * 查询已经存在bosuserId并且属于认证，处于启用状态的认证小组成员
     *
     * @param cerGroupId 认证小组id
     * @return 认证小组成员分录id
     */
    public static List<Long> queryExistsBosUserIdCertificationEitityId(Long cerGroupId) {
        new ExternalService();
        BosService bosService = new BosService();
        // boid ties a member entry to its team; only rows with userstatus "1" are loaded.
        QFilter idFilter = new QFilter("boid", "=", cerGroupId);
        QFilter userStatusFilter = new QFilter("userstatus", "=", "1"); //userstatus - 启用状态
        DynamicObject[] cerMemberEntrys = CERTMEMBERENTRY_HELPER.query("id,employee,employee.id,employee.name,ctteeper,ctteeper.name," +
                        "ctteeper.employee,ctteeper.employee.id,ctteeper.employee.name,ctteeper.employee.empnumber,source,isemp,ctteeper.isemp,ctteeper.bosuser",
                new QFilter[]{idFilter, userStatusFilter});
        List<CertificationPersonBo> lists = new ArrayList<>(cerMemberEntrys.length);
        for (DynamicObject cerMemberEntry : cerMemberEntrys) {
            CertificationPersonBo bo = new CertificationPersonBo();
            // For isemp "1" the employee field is used, falling back to the ctteeper's employee
            // when that field is empty.
            if ("1".equals(cerMemberEntry.getString("isemp"))) {
                bo.setCertificationEntityId(cerMemberEntry.getLong("id"));
                if (HRObjectUtils.isEmpty(cerMemberEntry.getDynamicObject("employee"))) {
                    bo.setEmployeeId(cerMemberEntry.getLong("ctteeper.employee.id"));

                } else {
                    bo.setEmployeeId(cerMemberEntry.getLong("employee.id"));
                }
                lists.add(bo);
            }
            // For isemp "0" the row is kept only when the ctteeper is not an employee and has a
            // nonzero bosuser id.
            if ("0".equals(cerMemberEntry.getString("isemp"))) {
                bo.setCertificationEntityId(cerMemberEntry.getLong("id"));
                if (!cerMemberEntry.getBoolean("ctteeper.isemp")) {
                    Long bosUserId = cerMemberEntry.getLong("ctteeper.bosuser.id");
                    if (bosUserId != null && bosUserId != 0) {
                        bo.setBosUserId(cerMemberEntry.getLong("ctteeper.bosuser.id"));
                        lists.add(bo);
                    }
                }
            }
        }

        // Keyed by employee id for the user fill-in; when two rows share an employee, only the
        // first one receives the user id.
        Map<Long, CertificationPersonBo> certificationPersonBoMap = lists
                .stream()
                .collect(Collectors.toMap(k -> k.getEmployeeId(), v -> v, (k1, k2) -> k1));
        // Null and zero employee ids are filtered out before the batch lookup.
        List<Long> employeeIds = lists.stream().map(CertificationPersonBo::getEmployeeId).filter(id -> id != null && id != 0).collect(Collectors.toList());
        Map<Long, Long> userIdByEmpIdMap = new ExternalService().getUserIdByEmpIdList(employeeIds);


        //根据employeeId填充认证小组成员的用户id
        if (HRMapUtils.isNotEmpty(userIdByEmpIdMap)) {
            for (Map.Entry<Long, Long> entry : userIdByEmpIdMap.entrySet()) {
                CertificationPersonBo certificationPersonBo = certificationPersonBoMap.get(entry.getKey());
                if (certificationPersonBo == null) {
                    continue;
                }
                certificationPersonBo.setBosUserId(entry.getValue().longValue());
            }
        }

        // Keyed by user id, so if two entries resolve to the same user only the first entry id
        // survives.
        Map<Long, Long> entitiyAndBosUserMap = lists
                .stream()
                .filter(bo -> bo.getBosUserId() != null && bo.getBosUserId() != 0)
                .collect(Collectors.toMap(k -> k.getBosUserId(), v -> v.getCertificationEntityId(), (k1, k2) -> k1));
        //只保留用户真实存在的认证小组成员
        List<Long> resultList = new ArrayList<>(entitiyAndBosUserMap.size());
        // Only user ids that exist come back; entries whose user is not found are left out by the
        // set check below.
        DynamicObject[] existsBosUer = bosService.getPropertyByUserId("id", entitiyAndBosUserMap.keySet());
        Set<Long> bosUserIdSet = Arrays.stream(existsBosUer).map(d -> d.getLong("id")).collect(Collectors.toSet());
        for (Map.Entry<Long, Long> entry : entitiyAndBosUserMap.entrySet()) {
            if (bosUserIdSet.contains(entry.getKey())) {
                resultList.add(entry.getValue());
            }
        }
        return resultList;
    }

}
