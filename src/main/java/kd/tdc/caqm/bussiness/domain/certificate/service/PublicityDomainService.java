/*
 * Passes queries and updates to two helpers, one for publicity results and one for publicity
 * bills; callers supply the property list and any filters.
 */
package kd.tdc.caqm.bussiness.domain.certificate.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class PublicityDomainService {
    private static final HRBaseServiceHelper PUB_RESULT = new HRBaseServiceHelper("caqm_publicityresult");
    private static final HRBaseServiceHelper PUB_BILL = new HRBaseServiceHelper("caqm_publicitybill");

    public DynamicObject[] bResultQuery(String selectPropertys, QFilter... filters) {
        return PUB_RESULT.query(selectPropertys, filters);
    }

    /**
     * Returns the helper's update result, while bBillUpdate discards it.
     */
    public Object[] bResultUpdate(DynamicObject[] dynamicObjects) {
        return PUB_RESULT.update(dynamicObjects);
    }

    public DynamicObject[] bBillQuery(String selectPropertys, QFilter... filters) {
        return PUB_BILL.query(selectPropertys, filters);
    }

    public void bBillUpdate(DynamicObject[] dynamicObjects) {
        PUB_BILL.update(dynamicObjects);
    }
}
