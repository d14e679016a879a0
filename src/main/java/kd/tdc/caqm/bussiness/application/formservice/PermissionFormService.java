/*
 * Works out which organisations the current user may see for a given caqm entity, as
 * administrative organisation ids and business organisation ids. Both queries first check the same
 * permission item and, if it is missing, return a single 0L id. Otherwise they ask the permission
 * services and put an all-organisations flag and an id list into a small result map. Lists are
 * never empty: 0L replaces an empty result, so callers should read the flag before trusting the
 * ids.
 */
package kd.tdc.caqm.bussiness.application.formservice;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.AppMetadataCache;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.tdc.caqm.bussiness.application.external.workbench.WorkBenchService;

/**
 * 权限
 */
public class PermissionFormService {
    /**
     * Read once per instance from the app metadata cache and passed as the app id to both
     * permission services.
     */
    private final String appId =  AppMetadataCache.getAppInfo("caqm").getId();
    private static final String tdcViewType = "34";

    public Map<String, Object> queryAdminOrg(String entityNum) {
        final WorkBenchService workBenchService =new WorkBenchService();
        Map<String, Object> resultMap = new HashMap<>(2);
        resultMap.put("isAllAdminOrgPrem", false);
        long currUserId = RequestContext.get().getCurrUserId();
        // Without this permission the method returns early with the flag false and the ids [0L],
        // and the org services are never called.
        boolean permission = PermissionServiceHelper.checkPermission( RequestContext.get().getCurrUserId(), "caqm",entityNum, "47150e89000000ac");
        if(!permission){
            resultMap.put("adminOrgIds",Lists.newArrayList(0L));
            return resultMap;
        }
        // 行政组织的权限
        AuthorizedOrgResult adminOrgResult = (AuthorizedOrgResult) HRMServiceHelper.invokeHRMPService(
                "hrcs", "IHRCSBizDataPermissionService", "getAuthorizedAdminOrgSet",
                new Object[]{currUserId, appId, entityNum,
                        "47150e89000000ac", "adminorghis"});
        // Both stay null unless the user has specific permitted orgs; the fallback below then
        // turns the null list into [0L].
        Map<Long, List<DynamicObject>> allAdminOrgMap = null;
        List<Long> hasCurrAndHisPermOrgIds=null;
        if (adminOrgResult.isHasAllOrgPerm()) {
            // 拥有所有行政组织的权限
            resultMap.put("isAllAdminOrgPrem", true);
            // With full permission the ids are only [0L], so callers must read "isAllAdminOrgPrem"
            // rather than filter by the id list.
            resultMap.put("adminOrgIds",Lists.newArrayList(0L));
            return resultMap;
        }else if (HRCollUtil.isNotEmpty(adminOrgResult.getHasPermOrgs())) {
            allAdminOrgMap = workBenchService.queryPermAdminOrg(adminOrgResult.getHasPermOrgs());
            hasCurrAndHisPermOrgIds = hasCurrAndHisPermOrgIds(allAdminOrgMap,adminOrgResult.getHasPermOrgs(), Boolean.FALSE);
        }
        hasCurrAndHisPermOrgIds=HRCollUtil.isNotEmpty(hasCurrAndHisPermOrgIds)?hasCurrAndHisPermOrgIds:Lists.newArrayList(0L);
        resultMap.put("adminOrgIds",hasCurrAndHisPermOrgIds);
        return resultMap;
    }
    /**
     * Collects the ids of the org records stored under each permitted org key, keeping the order
     * of subCurrOrgIds; keys with no records add nothing. An empty map or empty result still gives
     * [0L].
     */
    private List<Long> hasCurrAndHisPermOrgIds(Map<Long, List<DynamicObject>> allAdminOrgMap, List<Long> subCurrOrgIds, boolean allOrgPerm){
        if (CollectionUtils.isEmpty(allAdminOrgMap)) {
            return Lists.newArrayList(0L);
        }
        // Sized on the guess of about two records per org.
        List<Long> currAndHisOrgIdList = new ArrayList<>(allAdminOrgMap.size() * 2);
        if (allOrgPerm) {
            allAdminOrgMap.values().stream().forEach((v) -> {
                currAndHisOrgIdList.addAll(v.stream().map((d) -> {
                    return d.getLong("id");
                }).collect(Collectors.toList()));
            });
        } else {
            for (Long subCurrOrgId : subCurrOrgIds) {
                List<DynamicObject> dynamicObjects = allAdminOrgMap.get(subCurrOrgId);
                if (HRCollUtil.isNotEmpty(dynamicObjects)) {
                    currAndHisOrgIdList.addAll(dynamicObjects.stream().map((d) -> {
                        return d.getLong("id");
                    }).collect(Collectors.toList()));
                }
            }
        }
        return HRCollUtil.isNotEmpty(currAndHisOrgIdList)?currAndHisOrgIdList:Lists.newArrayList(0L);
    }

    public Map<String, Object> queryBosOrg(String entityNum) {
        Map<String, Object> resultMap =new HashMap<>(2);
        resultMap.put("isAllBosOrgPrem", false);
        long currUserId = RequestContext.get().getCurrUserId();
        boolean permission = PermissionServiceHelper.checkPermission( RequestContext.get().getCurrUserId(), "caqm",entityNum, "47150e89000000ac");
         if(!permission){
             resultMap.put("bosOrgIds",Lists.newArrayList(0L));
             return resultMap;
         }
        // The same permission item as the check above, combined with the view type tdcViewType.
        HasPermOrgResult businessOrgResult = PermissionServiceHelper.getAllPermOrgs(currUserId, tdcViewType, appId, entityNum, "47150e89000000ac", true);
        // Unlike queryAdminOrg, full permission does not return early; the id list below is still
        // filled from getHasPermOrgs, with [0L] if it is empty.
        if (businessOrgResult.hasAllOrgPerm()) {
            resultMap.put("isAllBosOrgPrem", true);
        }
        List<Long> bizOrgIds = businessOrgResult.getHasPermOrgs();
        bizOrgIds=HRCollUtil.isNotEmpty(bizOrgIds)?bizOrgIds:Lists.newArrayList(0L);
        resultMap.put("bosOrgIds",bizOrgIds);
        return resultMap;
    }
}
