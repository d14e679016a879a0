// Stand-in for the host platform's database: one in-memory store behind every ORM entry point.
// One id sequence for all entities (entry rows included), so an id names one record in the whole
// store. A saved reference to a stored record is kept as an id-only, unloaded record of its entity,
// read through on every read; each copy gets its own.
package kd.bos.orm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

/**
 * Keeps every record in static maps in process memory, so nothing outlives the process, unlike the
 * platform's database; snapshot and restore swap whole copies of those maps in place of database
 * transactions.
 */
public final class DataStore {
    private static final AtomicLong SEQ = new AtomicLong(1000000L);
    private static Map<String, Map<Long, DynamicObject>> tables = new HashMap<>();
    /** id -> stored record or entry row (entry rows are reachable by id too). */
    private static Map<Long, DynamicObject> index = new HashMap<>();

    private DataStore() {
    }

    public static long nextId() {
        return SEQ.incrementAndGet();
    }

    /** Empties the store (a run starts from nothing). */
    public static synchronized void clear() {
        tables = new HashMap<>();
        index = new HashMap<>();
    }

    public static synchronized Object[] snapshot() {
        Map<String, Map<Long, DynamicObject>> copy = new HashMap<>();
        Map<Long, DynamicObject> copyIndex = new HashMap<>();
        tables.forEach((entity, rows) -> {
            Map<Long, DynamicObject> t = new LinkedHashMap<>();
            rows.forEach((id, row) -> {
                DynamicObject c = copy(row);
                t.put(id, c);
                indexRows(c, copyIndex);
            });
            copy.put(entity, t);
        });
        return new Object[] {copy, copyIndex};
    }

    @SuppressWarnings("unchecked")
    public static synchronized void restore(Object[] snapshot) {
        tables = (Map<String, Map<Long, DynamicObject>>) snapshot[0];
        index = (Map<Long, DynamicObject>) snapshot[1];
    }

    public static synchronized DynamicObject[] query(String entity, QFilter[] filters, String orderBy) {
        List<DynamicObject> out = new ArrayList<>();
        for (DynamicObject row : table(entity).values()) {
            if (matches(row, filters)) {
                out.add(copy(row));
            }
        }
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            Comparator<DynamicObject> cmp = null;
            for (String part : orderBy.split(",")) {
                String[] words = part.trim().split("\\s+");
                Comparator<DynamicObject> c = (a, b) -> compare(a.get(words[0]), b.get(words[0]));
                if (words.length > 1 && "desc".equalsIgnoreCase(words[1])) {
                    c = c.reversed();
                }
                cmp = cmp == null ? c : cmp.thenComparing(c);
            }
            out.sort(cmp);
        }
        return out.toArray(new DynamicObject[0]);
    }

    public static boolean matches(DynamicObject row, QFilter[] filters) {
        return filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.test(row));
    }

    /** A copy of the record or entry row with this id, of any entity; null when none. */
    public static synchronized DynamicObject findById(Object id) {
        long key = toLong(id);
        DynamicObject row = key == 0 ? null : index.get(key);
        return row == null ? null : copy(row);
    }

    /** Saves new records (giving them and their entry rows ids) and merges carried properties into existing ones. */
    public static synchronized DynamicObject[] save(String entity, DynamicObject[] objs) {
        for (DynamicObject obj : objs) {
            if (obj == null) {
                continue;
            }
            giveIds(obj);
            String name = entity != null ? entity : obj.getDataEntityType().getName();
            long id = toLong(obj.getPkValue());
            DynamicObject stored = table(name).get(id);
            if (stored == null) {
                stored = new DynamicObject(DynamicObjectType.of(name));
                stored.setLoaded(true);
                table(name).put(id, stored);
            }
            for (Map.Entry<String, Object> e : obj.getValues().entrySet()) {
                stored.getValues().put(e.getKey(), normalize(e.getValue()));
            }
            indexRows(stored, index);
        }
        return objs;
    }

    public static synchronized int delete(String entity, Object[] pks) {
        int n = 0;
        for (Object pk : pks) {
            Object key = pk instanceof DynamicObject ? ((DynamicObject) pk).getPkValue() : pk;
            DynamicObject removed = table(entity).remove(toLong(key));
            if (removed != null) {
                n++;
                unindex(removed);
            }
        }
        return n;
    }

    private static Map<Long, DynamicObject> table(String entity) {
        return tables.computeIfAbsent(entity, k -> new LinkedHashMap<>());
    }

    private static void giveIds(DynamicObject obj) {
        long id = toLong(obj.getPkValue());
        if (id == 0) {
            obj.getValues().put("id", nextId());
        } else {
            SEQ.accumulateAndGet(id, Math::max);
        }
        for (Object v : obj.getValues().values()) {
            if (v instanceof DynamicObjectCollection) {
                ((DynamicObjectCollection) v).forEach(DataStore::giveIds);
            }
        }
    }

    private static void indexRows(DynamicObject row, Map<Long, DynamicObject> idx) {
        idx.put(toLong(row.getPkValue()), row);
        for (Object v : row.getValues().values()) {
            if (v instanceof DynamicObjectCollection && !isMultiRef((DynamicObjectCollection) v)) {
                ((DynamicObjectCollection) v).forEach(r -> indexRows(r, idx));
            }
        }
    }

    private static void unindex(DynamicObject row) {
        index.remove(toLong(row.getPkValue()));
        for (Object v : row.getValues().values()) {
            if (v instanceof DynamicObjectCollection) {
                ((DynamicObjectCollection) v).forEach(DataStore::unindex);
            }
        }
    }

    private static boolean isMultiRef(DynamicObjectCollection rows) {
        return !rows.isEmpty() && rows.get(0).getValues().containsKey("fbasedataid");
    }

    /** References to stored records become id-only references; other records and entry rows are copied. */
    private static Object normalize(Object v) {
        if (v instanceof DynamicObjectCollection) {
            DynamicObjectCollection src = (DynamicObjectCollection) v;
            DynamicObjectCollection rows = new DynamicObjectCollection(src.getDynamicObjectType(), null);
            for (DynamicObject r : src) {
                DynamicObject c = new DynamicObject(r.getDataEntityType());
                c.setLoaded(true);
                r.getValues().forEach((k, x) -> c.getValues().put(k, normalize(x)));
                rows.add(c);
            }
            return rows;
        }
        if (v instanceof DynamicObject) {
            long id = toLong(((DynamicObject) v).getPkValue());
            DynamicObject stored = id == 0 ? null : index.get(id);
            if (stored == null) {
                return copy((DynamicObject) v);
            }
            DynamicObject ref = new DynamicObject(stored.getDataEntityType());
            ref.getValues().put("id", id);
            return ref;
        }
        return v;
    }

    private static DynamicObject copy(DynamicObject row) {
        DynamicObject c = new DynamicObject(row.getDataEntityType());
        row.getValues().forEach((k, v) -> {
            if (v instanceof DynamicObjectCollection) {
                DynamicObjectCollection src = (DynamicObjectCollection) v;
                DynamicObjectCollection rows = new DynamicObjectCollection(src.getDynamicObjectType(), c);
                src.forEach(r -> rows.add(copy(r)));
                v = rows;
            } else if (v instanceof DynamicObject) {
                v = copy((DynamicObject) v);
            }
            c.getValues().put(k, v);
        });
        c.setLoaded(row.isLoaded());
        return c;
    }

    // ---- reading paths ----

    /** The value at a dotted path; through an entry collection the first row is read. */
    public static Object read(DynamicObject obj, String path) {
        List<Object> out = new ArrayList<>(1);
        collect(obj, path, out, false);
        return out.isEmpty() ? null : out.get(0);
    }

    /** Every value at a dotted path, fanning out through entry collections. */
    public static List<Object> readAll(DynamicObject obj, String path) {
        List<Object> out = new ArrayList<>();
        collect(obj, path, out, true);
        return out;
    }

    private static void collect(Object cur, String path, List<Object> out, boolean all) {
        if (cur instanceof DynamicObjectCollection) {
            for (DynamicObject row : (DynamicObjectCollection) cur) {
                collect(row, path, out, all);
                if (!all) {
                    return;
                }
            }
            if (!all) {
                out.add(null);
            }
            return;
        }
        DynamicObject obj = cur instanceof DynamicObject ? (DynamicObject) cur : findById(cur);
        if (obj == null) {
            out.add("id".equals(path) ? cur : null);
            return;
        }
        int dot = path.indexOf('.');
        String seg = dot < 0 ? path : path.substring(0, dot);
        Object v = own(obj, seg);
        if (v == null && !obj.isLoaded() && toLong(obj.getPkValue()) != 0) {
            DynamicObject stored = findById(obj.getPkValue());
            v = stored == null ? null : own(stored, seg);
        }
        if (dot < 0) {
            out.add(v);
        } else if (v != null) {
            collect(v, path.substring(dot + 1), out, all);
        } else {
            out.add(null);
        }
    }

    private static Object own(DynamicObject obj, String name) {
        Map<String, Object> values = obj.getValues();
        if (values.containsKey(name)) {
            return values.get(name);
        }
        if (name.endsWith("_id")) {
            Object ref = values.get(name.substring(0, name.length() - 3));
            return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : ref;
        }
        if (values.containsKey(name + "_id")) {
            return findById(values.get(name + "_id"));
        }
        return null;
    }

    // ---- comparing values ----

    public static long toLong(Object v) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof DynamicObject) {
            return toLong(((DynamicObject) v).getPkValue());
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1 : 0;
        }
        if (v == null || v.toString().trim().isEmpty()) {
            return 0;
        }
        try {
            return new BigDecimal(v.toString().trim()).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Object plain(Object v) {
        if (v instanceof DynamicObject) {
            return new BigDecimal(toLong(v));
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? "1" : "0";
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof LocaleString || v instanceof Character || v instanceof Enum) {
            return v.toString();
        }
        return v;
    }

    private static BigDecimal number(Object v) {
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        try {
            return v instanceof String ? new BigDecimal(((String) v).trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static boolean same(Object a, Object b) {
        a = plain(a);
        b = plain(b);
        if (a == null || b == null) {
            Object o = a == null ? b : a;
            return o == null || "".equals(o) || "0".equals(o) || (o instanceof BigDecimal && ((BigDecimal) o).signum() == 0);
        }
        if (a instanceof BigDecimal || b instanceof BigDecimal) {
            BigDecimal x = number(a);
            BigDecimal y = number(b);
            return x != null && y != null ? x.compareTo(y) == 0 : Objects.equals(a.toString(), b.toString());
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).getTime() == ((Date) b).getTime();
        }
        return a.toString().equals(b.toString());
    }

    /** Orders two values; nulls first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compare(Object a, Object b) {
        a = plain(a);
        b = plain(b);
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        BigDecimal x = number(a);
        BigDecimal y = number(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }
}
