// Stand-in for the ad kit's splash-ad settings (an ad service is not rebuilt).
package org.ixrotor.dike.kit.ads.common;

import android.app.Activity;
import android.content.Context;

public interface SplashAdsBuilder {
    SplashAdsBuilder attach(Activity activity);

    SplashAdsBuilder adsObserver(Object observer);

    SplashAdsBuilder splashPlaceHolderLayoutId(int layoutId);

    SplashAdsBuilder isOnlyShowPlaceHolder(boolean onlyPlaceHolder);

    SplashAdsBuilder fetchTimeout(int millis);

    SplashAdsBuilder dismissAuto(boolean auto);

    SplashAdsBuilder appId(String appId);

    SplashAdsBuilder posId(String posId);

    SplashAdsBuilder context(Context context);

    void complete();
}
