// Stand-in for the ad kit's ad type (an ad service is not rebuilt): the members the app calls.
package org.ixrotor.dike.kit.ads.common;

public interface Ads {
    Object getBuilder();

    void load();

    void destroyWithDelay(long delayMillis);

    void fetchAdsManual();
}
