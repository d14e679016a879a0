/*
 * Gives singleton access to administrative organization data in two ways. One is structure info
 * from the remote haos service as of the current moment. The other is current-version detail rows
 * from haos_adminorgdetail, matched by structure number.
 */
package kd.tdc.caqm.bussiness.application.external;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

public class AdminOrgService {

    /**
     * A single shared instance is created eagerly; the class holds no per-call state.
     */
    private static final AdminOrgService ADMIN_ORG_SERVICE = new AdminOrgService();

    public static AdminOrgService getInstance() {
        return ADMIN_ORG_SERVICE;
    }

    public Map<String, Map<String, Object>> getAdminOrgStructInfoByIds(List<Long> adminOrgIds) {
        if (CollectionUtils.isEmpty(adminOrgIds)) {
            // Empty input returns an immutable empty map without a remote call.
            return Collections.emptyMap();
        }
        return (Map<String, Map<String, Object>>) HRMServiceHelper.invokeHRMPService("haos", "IHAOSBatchAdminOrgInfoQueryService",
                "queryOrgStructToMap", new Object[]{adminOrgIds, new Date(), Boolean.TRUE});
    }

    private static final HRBaseServiceHelper HAOS_ADMINORGDETAIL_HELPER = new HRBaseServiceHelper("haos_adminorgdetail");

    public DynamicObject[] getAdminOrgInfos(List<String> structNumbers){
        QFilter qFilter = new QFilter("structnumber", "in", structNumbers);
        // 是否为有效数据
        QFilter isCurFilter = new QFilter("iscurrentversion", "=", "1");
        return HAOS_ADMINORGDETAIL_HELPER.query("id,name,boid,sourcevid,structnumber,iscurrentversion", new QFilter[]{qFilter, isCurFilter});
    }


}
