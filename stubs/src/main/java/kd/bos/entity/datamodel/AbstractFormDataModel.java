// Stand-in for the host platform's form data model: it holds the data entity the view shows; values
// are read and written on that entity, entry rows on its entry collections.
package kd.bos.entity.datamodel;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.EntryProp;

public class AbstractFormDataModel implements IDataModel {
    private final DynamicObject dataEntity;
    private boolean initializing;

    public AbstractFormDataModel(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    @Override
    public Object getValue(String key) {
        return dataEntity.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        dataEntity.set(key, value);
    }

    // Sets the field in that row of the entry whose rows carry the field.
    @Override
    public void setValue(String key, Object value, int rowIndex) {
        for (Map.Entry<String, Object> e : dataEntity.getValues().entrySet()) {
            IDataEntityProperty prop = dataEntity.getDataEntityType() == null ? null
                    : dataEntity.getDataEntityType().getProperties().get(e.getKey());
            if (!(e.getValue() instanceof DynamicObjectCollection) || (prop != null && !(prop instanceof EntryProp))) {
                continue;
            }
            DynamicObjectCollection rows = (DynamicObjectCollection) e.getValue();
            if (rowIndex >= 0 && rowIndex < rows.size() && rows.get(rowIndex).containsProperty(key)) {
                rows.get(rowIndex).set(key, value);
                return;
            }
        }
        throw new IllegalArgumentException("No entry row " + rowIndex + " holds field " + key);
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return dataEntity.getDynamicObjectCollection(entryKey);
    }

    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
    }

    public void beginInit() {
        initializing = true;
    }

    public void endInit() {
        initializing = false;
    }

    // Appends one row per row of the setter and returns their indexes.
    public int[] batchCreateNewEntryRow(String entryKey, TableValueSetter setter) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        int[] indexes = new int[setter.getRows().size()];
        for (int r = 0; r < indexes.length; r++) {
            Object[] values = setter.getRows().get(r);
            DynamicObject row = rows.addNew();
            for (int f = 0; f < setter.getFields().length && f < values.length; f++) {
                row.set(setter.getFields()[f], values[f]);
            }
            indexes[r] = rows.size() - 1;
        }
        return indexes;
    }
}
