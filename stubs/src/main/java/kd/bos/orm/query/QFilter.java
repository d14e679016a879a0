// Stand-in for the host platform's query filter, evaluated on the in-memory store's records.
// Through an entry collection a condition holds when any row satisfies it; and/or chain left to right.
package kd.bos.orm.query;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

public class QFilter implements Serializable {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[] {"and", filter});
        return this;
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[] {"or", filter});
        return this;
    }

    public boolean test(DynamicObject row) {
        boolean result = DataStore.readAll(row, property).stream().anyMatch(this::holds);
        for (Object[] nest : nests) {
            QFilter other = (QFilter) nest[1];
            result = "and".equals(nest[0]) ? result && (other == null || other.test(row))
                    : result || (other != null && other.test(row));
        }
        return result;
    }

    private boolean holds(Object v) {
        switch (cp) {
            case "=":
                return DataStore.same(v, value);
            case "!=":
            case "<>":
                return !DataStore.same(v, value);
            case ">":
                return v != null && DataStore.compare(v, value) > 0;
            case ">=":
                return v != null && DataStore.compare(v, value) >= 0;
            case "<":
                return v != null && DataStore.compare(v, value) < 0;
            case "<=":
                return v != null && DataStore.compare(v, value) <= 0;
            case "in":
                return items().stream().anyMatch(x -> DataStore.same(v, x));
            case "not in":
                return items().stream().noneMatch(x -> DataStore.same(v, x));
            case "like":
                return v != null && Pattern.compile(Pattern.quote(String.valueOf(value)).replace("%", "\\E.*\\Q")
                        .replace("_", "\\E.\\Q"), Pattern.DOTALL).matcher(v.toString()).matches();
            case "is null":
                return DataStore.same(v, null);
            case "is not null":
                return !DataStore.same(v, null);
            default:
                throw new IllegalArgumentException("unknown operator " + cp);
        }
    }

    private List<Object> items() {
        List<Object> items = new ArrayList<>();
        if (value instanceof Collection) {
            items.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                items.add(Array.get(value, i));
            }
        } else {
            items.add(value);
        }
        return items;
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value + (nests.isEmpty() ? "" : " " + nests.size() + " more");
    }
}
