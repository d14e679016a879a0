/*
 * A bill service that answers the workbench to-do query for the current user within the
 * permissions of a PermInfoBo.
 */
package kd.tdc.caqm.bussiness.application.service.workBench;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tdc.caqm.common.bo.workbench.PermInfoBo;

public interface PremInfoInterface {

    /** The bills the current user may handle, within the permissions of infoBo. */
    DynamicObject[] queryByPermInfo(String selectProperties, PermInfoBo infoBo);
}
