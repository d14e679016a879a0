/*
 * Look-ups in the capability library: capability groups (hbss_capacitygroup: id, name), capability
 * items (hbss_capacityitem: id, name, definition) and item levels (hbss_capacityitemlevel: id,
 * rankname, groupsubdefinition). Every method returns an empty array for no ids, never null.
 */
package kd.tdc.caqm.bussiness.application.external;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HbssApplicationService {

    private static final HRBaseServiceHelper GROUP_HELPER = new HRBaseServiceHelper("hbss_capacitygroup");
    private static final HRBaseServiceHelper ITEM_HELPER = new HRBaseServiceHelper("hbss_capacityitem");
    private static final HRBaseServiceHelper LEVEL_HELPER = new HRBaseServiceHelper("hbss_capacityitemlevel");

    /** Groups of the ids, with id and name. */
    public DynamicObject[] queryGroupMsg(Set<Long> groupIds) {
        return queryByIds(GROUP_HELPER, "id,name", groupIds);
    }

    /** Items of the ids. */
    public DynamicObject[] queryItemMsg(String fields, Set<Long> itemIds) {
        return queryByIds(ITEM_HELPER, fields, itemIds);
    }

    /** Item levels of the ids. */
    public DynamicObject[] queryItemLevels(String fields, Set<Long> levelIds) {
        return queryByIds(LEVEL_HELPER, fields, levelIds);
    }

    private static DynamicObject[] queryByIds(HRBaseServiceHelper helper, String fields, Set<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return new DynamicObject[0];
        }
        return helper.query(fields, new QFilter[]{new QFilter("id", "in", ids)});
    }
}
