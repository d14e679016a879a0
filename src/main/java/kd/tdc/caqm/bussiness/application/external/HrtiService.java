/*
 * Fetches storage-pool dictionary records from the talent service through a remote HR service
 * call, passing the caller's filter map through unchanged.
 */
package kd.tdc.caqm.bussiness.application.external;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;

public class HrtiService {

    private static final Log logger = LogFactory.getLog(HrtiService.class);

    /**
     * 根据筛选查询出所有后备字典
     *
     */
    @SuppressWarnings("unchecked")
    public List<DynamicObject> queryCapacityStorage(Map<String, Object> params){
        // Any failure, including a result that cannot be cast to a list, is logged and becomes an
        // empty list, so callers get no results instead of an exception.
        try{
            return (List<DynamicObject>) HRMServiceHelper.invokeHRMPService("hrti",
                    "IHRTIService", "queryCapacityStorage", new Object[]{params});
        } catch (Exception e) {
            logger.error("call queryCapacityStorage fail",e);
            return new ArrayList<>();
        }
    }


}
