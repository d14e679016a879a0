/*
 * Look-ups of certification committee members (entity tdcs_ctteeper: id, name, number, employee,
 * bosuser, isemp), the records that group member rows point to through ctteeper.
 */
package kd.tdc.caqm.bussiness.application.external;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ExternalDataService {

    private static final HRBaseServiceHelper CTTEEPER_HELPER = new HRBaseServiceHelper("tdcs_ctteeper");

    /** Committee members matching all filters; never null. */
    public static DynamicObject[] query(String fields, QFilter[] filters) {
        return CTTEEPER_HELPER.query(fields, filters);
    }
}
