/*
 * Looks up HR personnel relations: the main person in charge of a business organisation, through a
 * remote HR service call, and an employee's direct superior, through the employee client service.
 * Both methods wrap a single ID in a one-element list to call batch-style APIs, then read back
 * only the result for that ID.
 */
package kd.tdc.caqm.bussiness.application.external;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.tdc.tdcs.bussiness.infrastructure.client.employee.service.IEmployeeService;

public class HrpiService {

    private static final Log logger = LogFactory.getLog(HrpiService.class);

    private static final HRBaseServiceHelper HRPI_PERSERLEN_HELPER = new HRBaseServiceHelper("hrpi_perserlen");

    /**
     * 根据业务组织ID，查询业务组织的主管信息实体数据
     *
     */
    public List<Map<String, Object>> getMainChargeInfoByOrg(long orgId){
        // The remote method takes a list of org IDs plus a date, and the current time is passed as
        // that date.
        List<Long> orgIds = Collections.singletonList(orgId);
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> empSupRelMapList =
                (List<Map<String, Object>>) HRMServiceHelper.invokeHRMPService("hrpi", "IHRPIEmpSupRelService",
                        "queryMainChargeInfoByOrg", new Object[]{orgIds, new Date()});
        return empSupRelMapList;
    }


    /**雇员获取直接上级 */
    public Map<String,Object> getSupervisor(long employeeId){
        logger.info("employeeId ===="+employeeId);
        Map<String,Object> dsrMap = new HashMap<>(16);
        Map<Long, Map<String, Object>> employeeMap =
                IEmployeeService.getInstance().getCardField(Collections.singletonList(employeeId));
        // Each missing link in the chain (no card data, no entry for this employee, no
        // position-org relation ID, no superiors) returns the same empty map, so callers cannot
        // tell which step failed.
        if(HRMapUtils.isEmpty(employeeMap)){
            return dsrMap;
        }
        Map<String, Object> personInfo = employeeMap.get(employeeId);
        if(HRMapUtils.isEmpty(personInfo)){
            return dsrMap;
        }
        Long empposorgrelId = (Long) personInfo.get("empposorgrel_id");
        // A relation ID of zero is handled the same as a missing one.
        if(null==empposorgrelId || empposorgrelId==0){
            return dsrMap;
        }
        // 部门和职位直接上级
        Map<Long, List<Map<String, Object>>> superiorInfoMap =
                IEmployeeService.getInstance().querySuperiorByEmpPosOrgRelId(Collections.singletonList(empposorgrelId));
        List<Map<String, Object>> superMapList = superiorInfoMap.get(empposorgrelId);
        if(HRCollUtil.isEmpty(superMapList)){
            return dsrMap;
        }
        // When several superiors come back, only the first in list order is returned, and it is
        // the service's own map, returned as is.
        return superMapList.get(0);
    }

}
