// Stand-in for the host platform's transaction handle: markRollback() then close() puts the store
// back as it was when the transaction began.
package kd.bos.db.tx;

import kd.bos.orm.DataStore;

public class TXHandle implements AutoCloseable {
    private final Object[] snapshot = DataStore.snapshot();
    private boolean rollback;

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        if (rollback) {
            DataStore.restore(snapshot);
        }
    }
}
