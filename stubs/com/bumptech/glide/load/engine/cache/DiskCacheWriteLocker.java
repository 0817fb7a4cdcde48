// Stand-in for Glide's DiskCacheWriteLocker, for its write lock: the lock and the count of threads
// that want it.
package com.bumptech.glide.load.engine.cache;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class DiskCacheWriteLocker {
    public static final class WriteLock {
        public final Lock lock = new ReentrantLock();
        public int interestedThreads;
    }
}
