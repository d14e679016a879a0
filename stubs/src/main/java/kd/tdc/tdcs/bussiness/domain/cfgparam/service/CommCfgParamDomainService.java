// Replacement for the talent-development configuration parameters: records of the store entity
// "tdcs_cfgparam" (number, name, value).
package kd.tdc.tdcs.bussiness.domain.cfgparam.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class CommCfgParamDomainService {
    public static final String CFG_PARAM_ENTITY = "tdcs_cfgparam";

    // The value of the parameter with this number; null when there is none.
    public String getConfigParamByNumber(String number) {
        DynamicObject param = new HRBaseServiceHelper(CFG_PARAM_ENTITY).queryOne("id,number,value",
                new QFilter[]{new QFilter("number", "=", number)});
        return param == null ? null : param.getString("value");
    }
}
