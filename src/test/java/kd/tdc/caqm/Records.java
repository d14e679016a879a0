/*
 * Static test helpers that write rows to the in-memory store through HRBaseServiceHelper and read
 * them back. The tests compare id sets, because set and ids both build sorted sets, so the order
 * of rows never matters. actScheme builds a whole activity scheme, saving one bos_entityobject for
 * each node.
 */
package kd.tdc.caqm;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Puts test input into the host stand-in's store and reads it back, as the host would. */
public final class Records {
    private Records() {
    }

    /**
     * keyValues alternate field name and value, as in save("x", "number", "A1"); the row is filled
     * and then saved.
     */
    public static long save(String entity, Object... keyValues) {
        return save(fill(new HRBaseServiceHelper(entity).generateEmptyDynamicObject(), keyValues));
    }

    public static long save(DynamicObject obj) {
        // The cast expects saveOne to return the new id as a Long.
        return (Long) new HRBaseServiceHelper(obj.getDataEntityType().getName()).saveOne(obj);
    }

    public static DynamicObject fill(DynamicObject obj, Object... keyValues) {
        // Each name must be a String, and the array needs an even length; a trailing name with no
        // value makes keyValues[i + 1] throw.
        for (int i = 0; i < keyValues.length; i += 2) {
            obj.set((String) keyValues[i], keyValues[i + 1]);
        }
        return obj;
    }

    public static DynamicObject read(String entity, long id) {
        return new HRBaseServiceHelper(entity).queryOne("id", id);
    }

    public static DynamicObject[] all(String entity) {
        // A null filter array reads every row of the entity.
        return new HRBaseServiceHelper(entity).query("id", null);
    }

    public static Set<Long> ids(DynamicObject... rows) {
        // A TreeSet keeps ids sorted and merges duplicates, so two row lists with the same ids
        // compare equal whatever order they came in.
        Set<Long> out = new TreeSet<>();
        Arrays.stream(rows).forEach(r -> out.add(r.getLong("id")));
        return out;
    }

    public static Set<Long> ids(Collection<DynamicObject> rows) {
        return ids(rows.toArray(new DynamicObject[0]));
    }

    public static Set<Long> set(long... ids) {
        Set<Long> out = new TreeSet<>();
        Arrays.stream(ids).forEach(out::add);
        return out;
    }

    /** Activity scheme "cerflow" version 2, giving each node entity the SLA hours that follow it. */
    public static long actScheme(Object... nodeAndSla) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hrcs_actscheme");
        DynamicObject scheme = helper.generateEmptyDynamicObject();
        scheme.set("number", "cerflow");
        scheme.set("version", "2");
        for (int i = 0; i < nodeAndSla.length; i += 2) {
            // Each node gets its own actschemeentry row holding a single actinfo row.
            DynamicObject act = scheme.getDynamicObjectCollection("actschemeentry").addNew()
                    .getDynamicObjectCollection("actinfo").addNew();
            // actbizobj holds the id of a newly saved bos_entityobject whose number is the node's
            // entity name, such as caqm_qualexamine.
            act.set("actbizobj", save("bos_entityobject", "number", nodeAndSla[i]));
            act.set("sla", nodeAndSla[i + 1]);
        }
        return (Long) helper.saveOne(scheme);
    }
}
