// Stand-in for the host platform's multi-reference property.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class MulBasedataProp extends DynamicProperty implements ICollectionProperty {
    public MulBasedataProp(String name) {
        super(name);
    }
}
