// Stand-in for the ad kit's banner-ad settings (an ad service is not rebuilt).
package org.ixrotor.dike.kit.ads.common;

import android.app.Activity;
import android.content.Context;

public interface BannerAdsBuilder {
    BannerAdsBuilder refreshInterval(int seconds);

    BannerAdsBuilder activity(Activity activity);

    BannerAdsBuilder observer(Object observer);

    BannerAdsBuilder appId(String appId);

    BannerAdsBuilder posId(String posId);

    BannerAdsBuilder context(Context context);

    void buildAds();
}
