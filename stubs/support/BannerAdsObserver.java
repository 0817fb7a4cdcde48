// Stand-in for the ad kit's banner-ad callbacks (an ad service is not rebuilt): no ad is shown,
// so nothing is ever reported to the owner.
package support;

public final class BannerAdsObserver {
    public final Object owner;

    public BannerAdsObserver(Object owner) {
        this.owner = owner;
    }
}
