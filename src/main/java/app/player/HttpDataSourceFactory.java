package app.player;

import c7.b0_2;
import c7.e_2;

import d1.g_2;
import d1.h_2;

/**
 * Every source from a() shares the same client and httpCache, and userAgent is always null.
 */
public final class HttpDataSourceFactory implements g_2 {
    public final e_2 client;
    public final String userAgent;
    public final t8.b_2 httpCache = new t8.b_2(3);

    public HttpDataSourceFactory(b0_2 client) {
        this.client = client;
        this.userAgent = null;
    }

    @Override
    public h_2 a() {
        return new NetworkDataSource(this.client, this.userAgent, null, this.httpCache);
    }
}
