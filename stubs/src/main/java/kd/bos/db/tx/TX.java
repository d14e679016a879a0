// Stand-in for the host platform's transactions over the in-memory store.
package kd.bos.db.tx;

public final class TX {
    private TX() {
    }

    public static TXHandle required() {
        return new TXHandle();
    }
}
