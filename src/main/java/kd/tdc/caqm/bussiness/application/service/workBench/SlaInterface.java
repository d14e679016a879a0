/*
 * A stage service whose bills carry an SLA: CerOverdueCalculateTask asks it for the stage bills of
 * the given application bill numbers (with billno, sla and modifytime).
 */
package kd.tdc.caqm.bussiness.application.service.workBench;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public interface SlaInterface {

    /** The stage bills whose billno is one of billnos. */
    DynamicObject[] querySlaByBillno(String selectProperties, List<String> billnos);
}
