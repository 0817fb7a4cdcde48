// Stand-in for a class into which R8 merged several library roles, chosen by kind: the holder of a
// value (the overlay that FontUtils fills), and kind 13, a pool of at most 10 released write locks
// (offer).
package holder;

import java.util.ArrayDeque;

public final class ObjectHolder {
    public final int kind;
    public Object value;
    public final ArrayDeque<Object> pool = new ArrayDeque<>();

    public ObjectHolder(int kind) {
        this.kind = kind;
    }

    public ObjectHolder(int kind, int unused) {
        this.kind = kind;
    }

    /** Keeps the released object for reuse while the pool has room. */
    public void offer(Object released) {
        synchronized (pool) {
            if (pool.size() < 10) {
                pool.offer(released);
            }
        }
    }
}
