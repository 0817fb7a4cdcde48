// Stand-in for a class into which R8 merged several library roles, chosen by kind: the overlay
// holder (a) that FontUtils fills, and kind 13, a pool of at most 10 released write locks (s).
package a4;

import java.util.ArrayDeque;

public final class c_2 {
    public final int kind;
    public Object a;
    public final ArrayDeque<Object> pool = new ArrayDeque<>();

    public c_2(int kind) {
        this.kind = kind;
    }

    public c_2(int kind, int unused) {
        this.kind = kind;
    }

    /** Keeps the released object for reuse while the pool has room. */
    public void s(Object released) {
        synchronized (pool) {
            if (pool.size() < 10) {
                pool.offer(released);
            }
        }
    }
}
