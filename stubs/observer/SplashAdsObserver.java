// Stand-in for the ad kit's splash-ad callbacks (an ad service is not rebuilt): no ad is shown,
// so nothing is ever reported to the owner.
package observer;

public final class SplashAdsObserver {
    public final Object owner;
    public final int kind;

    public SplashAdsObserver(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }
}
