// Stand-in for the host platform's data entity: map-backed, any property may be set, dotted paths
// and "_id" twins are read through references that hold an object or just an id (see DataStore).
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.DataStore;

public class DynamicObject extends DataEntityBase implements Serializable {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final transient DataEntityState state = new DataEntityState();
    /** true for stored records and their copies: they carry all properties, so nothing is read through. */
    private transient boolean loaded;

    public DynamicObject() {
        this.type = null;
    }

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DataEntityState getDataEntityState() {
        return state;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public Object getPkValue() {
        Object id = values.get("id");
        return id == null ? Long.valueOf(0L) : id;
    }

    public boolean containsProperty(String name) {
        return values.containsKey(name) || (type != null && type.getProperties().get(name) != null);
    }

    public Object get(String path) {
        return DataStore.read(this, path);
    }

    /**
     * Unlike the platform, where setting a property the entity type does not have fails, this stub
     * accepts any name, declares it on the shared type and marks it changed.
     */
    public void set(String name, Object value) {
        values.put(name, value);
        if (type != null) {
            IDataEntityProperty property = type.declare(name, value);
            state.setBizChanged(property.getOrdinal(), true);
        }
    }

    public String getString(String path) {
        Object v = get(path);
        return v == null ? "" : v.toString();
    }

    public long getLong(String path) {
        return DataStore.toLong(get(path));
    }

    public int getInt(String path) {
        return (int) DataStore.toLong(get(path));
    }

    public boolean getBoolean(String path) {
        Object v = get(path);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return v != null && ("1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString()));
    }

    public Date getDate(String path) {
        Object v = get(path);
        return v instanceof Date ? (Date) v : null;
    }

    public BigDecimal getBigDecimal(String path) {
        Object v = get(path);
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        return v == null || v.toString().isEmpty() ? null : new BigDecimal(v.toString());
    }

    public LocaleString getLocaleString(String path) {
        Object v = get(path);
        if (v instanceof LocaleString) {
            return (LocaleString) v;
        }
        return new LocaleString(v == null ? null : v.toString());
    }

    /**
     * An id, or a reference that is not loaded, is swapped for the stored record from
     * DataStore.findById, falling back to the reference itself; the platform instead returns the
     * reference the property holds.
     */
    public DynamicObject getDynamicObject(String path) {
        Object v = get(path);
        if (v instanceof DynamicObject) {
            DynamicObject ref = (DynamicObject) v;
            DynamicObject stored = ref.isLoaded() ? null : DataStore.findById(ref.getPkValue());
            return stored == null ? ref : stored;
        }
        return v == null || v instanceof DynamicObjectCollection ? null : DataStore.findById(v);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object v = values.get(name);
        if (v == null && name.indexOf('.') > 0) {
            // a dotted path reads the entry of a referenced record; nothing is set here
            v = get(name);
            return v instanceof DynamicObjectCollection ? (DynamicObjectCollection) v
                    : new DynamicObjectCollection(DynamicObjectType.of(name), null);
        }
        if (!(v instanceof DynamicObjectCollection)) {
            v = new DynamicObjectCollection(DynamicObjectType.of(name), this);
            set(name, v);
        }
        return (DynamicObjectCollection) v;
    }

    @Override
    public String toString() {
        return (type == null ? "" : type.getName()) + values;
    }
}
