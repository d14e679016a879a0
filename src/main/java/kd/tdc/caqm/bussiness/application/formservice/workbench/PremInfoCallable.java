/*
 * Works out one workbench entity's permission info for the current user by filling in the
 * PermInfoBo passed to the constructor and returning that same object. call() checks the function
 * permission first, then the data rule, and then, unless the entity is on the data-rule-only list,
 * the admin org and management org scopes. Each of these stages can end the call early. The bo is
 * changed in place, so if two instances shared one bo their results would mix.
 */
package kd.tdc.caqm.bussiness.application.formservice.workbench;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.sdk.hr.hbp.business.helper.permission.HRPermissionServiceHelper;
import kd.tdc.caqm.bussiness.application.formservice.PermissionFormService;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;
import kd.tdc.caqm.common.constants.workbench.PermConstants;

/**
 * Description: 单个申请单权限信息请求...
 *
 */
public class PremInfoCallable implements Callable<PermInfoBo> {
    private static final Log LOG = LogFactory.getLog(PremInfoCallable.class);

    /** 权限信息 Bo */
    private PermInfoBo permInfoBo;


    public PremInfoCallable(PermInfoBo permInfoBo) {
        this.permInfoBo = permInfoBo;
    }

    @Override
    public PermInfoBo call() {
        try {
            PermissionFormService permissionFormService = new PermissionFormService();
            long currUserId = RequestContext.get().getCurrUserId();
            // 功能权限
            boolean permission = PermissionServiceHelper
                    .checkPermission(currUserId, "caqm", permInfoBo.getEntityName(),
                            "47150e89000000ac");
            permInfoBo.setFunctionPerm(permission);
            // Without function permission the later lookups are skipped, and setParam gets false
            // flags with id sets holding only 0.
            if (!permission) {
                Set<Long> zeroIdSet = Sets.newHashSet(0L);
                permInfoBo.setParam(false, zeroIdSet, false, zeroIdSet);
                return permInfoBo;
            }
            // 数据规则
            QFilter dataRuleFilter = HRPermissionServiceHelper.getDataRule(currUserId,
                    "23I=2OCSI59N", permInfoBo.getEntityName(),
                    "47150e89000000ac", null);
            permInfoBo.setDataRuleFilters(Lists.newArrayList(dataRuleFilter));
            // 只需查询数据规则的实体
            if (PermConstants.ONLY_QUERY_DATA_RULE_ENTITY_NAMES.contains(permInfoBo.getEntityName())) {
                Set<Long> zeroIdSet = Sets.newHashSet(0L);
                permInfoBo.setParam(true, zeroIdSet, true, zeroIdSet);
                return permInfoBo;
            }
            //  行政组织
            Map<String, Object> adminOrgMap = permissionFormService
                    .queryAdminOrg(permInfoBo.getEntityName());
            permInfoBo.setAllAdminOrgPrem((Boolean) adminOrgMap.get("isAllAdminOrgPrem"));
            List<Long> adminOrgIds = (List<Long>) adminOrgMap.get("adminOrgIds");
            // A list that HRCollUtil reports as empty is replaced by [0], so the id set below
            // always has at least one entry; for example, a result with no adminOrgIds gives {0}.
            adminOrgIds = HRCollUtil.isNotEmpty(adminOrgIds) ?
                    adminOrgIds :
                    Lists.newArrayList(0L);
            // Collecting into a set drops duplicate ids: [5, 5, 7] becomes {5, 7}.
            Set<Long> adminOrgSet = adminOrgIds.stream().collect(Collectors.toSet());
            permInfoBo.setAdminOrgIds(adminOrgSet);
            //  管理组织
            Map<String, Object> bosOrgMap = permissionFormService.queryBosOrg(permInfoBo.getEntityName());
            permInfoBo.setAllBosOrgPrem((Boolean) bosOrgMap.get("isAllBosOrgPrem"));
            List<Long> bosOrgIds = (List<Long>) bosOrgMap.get("bosOrgIds");
            // Uses the same fallback as the admin orgs: no management org ids gives {0}.
            bosOrgIds = HRCollUtil.isNotEmpty(bosOrgIds) ?
                    bosOrgIds :
                    Lists.newArrayList(0L);
            Set<Long> bosOrgSet = bosOrgIds.stream().collect(Collectors.toSet());
            permInfoBo.setBosOrgIds(bosOrgSet);
            return permInfoBo;
        } catch (Exception e) {
            // The bo is returned, not rethrown, so the caller gets whatever fields were set before
            // the failure, for example function permission true with no org ids.
            LOG.error("PremInfoCallable call error, entityName: {}", permInfoBo.getEntityName(), e);
            return permInfoBo;
        }
    }

}
