package kd.tdc.caqm.facade;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

/** Compares query results by the ids of their rows (tests of issue 6). */
public final class Ids {
    private Ids() {
    }

    public static Set<Long> of(long... ids) {
        return Arrays.stream(ids).boxed().collect(Collectors.toCollection(TreeSet::new));
    }

    public static Set<Long> of(DynamicObject[] rows) {
        return of(Arrays.asList(rows));
    }

    public static Set<Long> of(Collection<DynamicObject> rows) {
        return rows.stream().map(r -> r.getLong("id")).collect(Collectors.toCollection(TreeSet::new));
    }
}
