/*
 * Reads one hrcs_activityins record by primary key, loading only the given fields, through a
 * helper shared by all instances.
 */
package kd.tdc.caqm.bussiness.application.external;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HRCSApplicationService {

    private static final HRBaseServiceHelper HRCS_ACTIVITYINS = new HRBaseServiceHelper("hrcs_activityins");

    /**
     * 通过pk和field获取数据
     * @param field
     * @param pkValue
     * @return DynamicObject
     */
    public DynamicObject queryOne(String field, long pkValue){
        return HRCS_ACTIVITYINS.queryOne(field, pkValue);
    }


}
