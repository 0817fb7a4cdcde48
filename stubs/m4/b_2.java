// Stand-in for Glide's disk-cache write lock, which R8 renamed m4.b_2: the lock a and the count b of
// threads that want it.
package m4;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class b_2 {
    public final Lock a = new ReentrantLock();
    public int b;
}
