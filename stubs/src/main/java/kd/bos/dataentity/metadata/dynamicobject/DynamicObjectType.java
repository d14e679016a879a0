// Stand-in for the host platform's entity type: one shared type per entity name, whose properties
// are declared when first set (a reference as BasedataProp with its "_id" twin, a collection as
// EntryProp) or declared by a run with addProperty.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;

public class DynamicObjectType {
    private static final Map<String, DynamicObjectType> TYPES = new ConcurrentHashMap<>();
    private final String name;
    private final Map<String, IDataEntityProperty> properties = new LinkedHashMap<>();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public static DynamicObjectType of(String name) {
        return TYPES.computeIfAbsent(name == null ? "" : name, DynamicObjectType::new);
    }

    public String getName() {
        return name;
    }

    public synchronized DataEntityPropertyCollection getProperties() {
        return new DataEntityPropertyCollection(properties.values());
    }

    public synchronized void addProperty(IDataEntityProperty property) {
        if (property instanceof DynamicProperty) {
            ((DynamicProperty) property).ordinal = properties.size();
        }
        properties.put(property.getName(), property);
        if (property instanceof BasedataProp && !properties.containsKey(property.getName() + "_id")) {
            addProperty(new DynamicProperty(property.getName() + "_id"));
        }
    }

    /**
     * Properties are declared here on their first set, by the kind of value, while the platform's
     * entity types take their properties from metadata.
     */
    public synchronized IDataEntityProperty declare(String propertyName, Object value) {
        IDataEntityProperty property = properties.get(propertyName);
        if (property == null) {
            if (value instanceof DynamicObjectCollection) {
                property = new EntryProp(propertyName);
            } else if (value instanceof DynamicObject) {
                property = new BasedataProp(propertyName);
            } else {
                property = new DynamicProperty(propertyName);
            }
            addProperty(property);
        }
        return property;
    }
}
