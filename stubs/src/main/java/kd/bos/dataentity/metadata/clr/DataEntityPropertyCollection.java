// Stand-in for the host platform's property list of an entity type.
package kd.bos.dataentity.metadata.clr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DataEntityPropertyCollection extends ArrayList<IDataEntityProperty> {
    public DataEntityPropertyCollection(Collection<IDataEntityProperty> properties) {
        super(properties);
    }

    public IDataEntityProperty get(String name) {
        return stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    /**
     * This stub ignores onlyDbProperty and returns every collection property; the platform uses
     * the flag to keep only database-backed ones.
     */
    public List<ICollectionProperty> getCollectionProperties(boolean onlyDbProperty) {
        return stream().filter(p -> p instanceof ICollectionProperty).map(p -> (ICollectionProperty) p)
                .collect(Collectors.toList());
    }
}
