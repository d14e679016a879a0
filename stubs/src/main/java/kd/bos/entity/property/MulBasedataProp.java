// Stand-in for the host platform's multi-reference property (the module only tests for it).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.ICollectionProperty;

public interface MulBasedataProp extends ICollectionProperty {
}
