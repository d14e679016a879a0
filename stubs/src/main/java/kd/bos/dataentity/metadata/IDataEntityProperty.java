// Stand-in for the host platform's property of a data entity type.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.DynamicObject;

public interface IDataEntityProperty {
    String getName();

    int getOrdinal();

    Object getValueFast(DynamicObject dataEntity);
}
