// Stand-in for the ad kit's banner ad (an ad service is not rebuilt).
package org.ixrotor.dike.kit.ads.common;

import android.view.ViewGroup;

public interface BannerAds extends Ads {
    void loadAndShowIn(ViewGroup container);
}
