// Stand-in for the host platform's change state of a data entity.
package kd.bos.dataentity.entity;

import java.util.HashSet;
import java.util.Set;

public class DataEntityState {
    private final Set<Integer> changed = new HashSet<>();
    private boolean removedItems;

    public void setBizChanged(int ordinal, boolean value) {
        if (value) {
            changed.add(ordinal);
        } else {
            changed.remove(ordinal);
        }
    }

    public void setBizChanged(boolean value) {
        if (!value) {
            changed.clear();
        }
    }

    public boolean isBizChanged(int ordinal) {
        return changed.contains(ordinal);
    }

    public void setRemovedItems(Boolean value) {
        removedItems = Boolean.TRUE.equals(value);
    }
}
