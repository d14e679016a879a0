// Stand-in for the host platform's metadata access. Form and entity metadata are kept in memory
// (they are design objects, not records); registering a form also writes its t_meta_formdesign
// row (type '0' for an original form, '2' for an extension of masterId) through DB on the meta route.
package kd.bos.metadata.dao;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.FormMetadata;

public class MetadataDao {
    private static final Map<String, FormMetadata> FORMS = new ConcurrentHashMap<>();
    private static final Map<String, EntityMetadata> ENTITIES = new ConcurrentHashMap<>();

    // Registers a form (by its id and number = key) with the entity metadata read at runtime.
    public static void save(FormMetadata form, EntityMetadata entity) {
        FORMS.put(form.getId(), form);
        if (entity != null) {
            ENTITIES.put(form.getId(), entity);
        }
        boolean extension = form.getInheritPath() != null && !form.getInheritPath().isEmpty();
        String masterId = extension ? form.getMasterId() : form.getId();
        DB.update(DBRoute.meta, "delete from t_meta_formdesign where fid = ?", new Object[]{form.getId()});
        DB.update(DBRoute.meta, "insert into t_meta_formdesign (fid, fnumber, ftype, fmasterid, finheritpath) "
                + "values (?, ?, ?, ?, ?)", new Object[]{form.getId(), form.getKey(), extension ? "2" : "0",
                masterId, extension ? form.getInheritPath() : ""});
    }

    // The id of the form with that number, or null.
    public static String getIdByNumber(String number, MetaCategory category) {
        return FORMS.values().stream().filter(f -> f.getKey() != null && f.getKey().equals(number))
                .map(FormMetadata::getId).findFirst().orElse(null);
    }

    public static AbstractMetadata readMeta(String id, MetaCategory category) {
        if (id == null) {
            return null;
        }
        return category == MetaCategory.Entity ? ENTITIES.get(id) : FORMS.get(id);
    }

    public static AbstractMetadata readRuntimeMeta(String id, MetaCategory category) {
        return readMeta(id, category);
    }
}
