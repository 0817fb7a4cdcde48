// Stand-in for Glide's DiskLruCacheFactory, for its disk-cache directory getter.
package com.bumptech.glide.load.engine.cache;

import java.io.File;

public class DiskLruCacheFactory {
    public interface CacheDirectoryGetter {
        File getCacheDirectory();
    }
}
