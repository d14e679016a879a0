// Replacement for the event arguments of IQualiStandExtPlugin.onSetCapItemId (SDK type).
package kd.sdk.tdc.caqm.business.extpoint.qualistand;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public class SetCapItemIdEventArgs {
    private final DynamicObject standObj;
    private final Set<Long> capItemIds;

    public SetCapItemIdEventArgs(DynamicObject standObj, Set<Long> capItemIds) {
        this.standObj = standObj;
        this.capItemIds = capItemIds;
    }

    public DynamicObject getStandObj() {
        return standObj;
    }

    public Set<Long> getCapItemIds() {
        return capItemIds;
    }
}
