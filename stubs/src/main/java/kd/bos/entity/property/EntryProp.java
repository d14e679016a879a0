// Stand-in for the host platform's entry (child rows) property.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class EntryProp extends DynamicProperty implements ICollectionProperty {
    public EntryProp(String name) {
        super(name);
    }
}
