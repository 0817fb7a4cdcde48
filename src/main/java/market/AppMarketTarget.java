package market;

/** The app market that the praise row is pinned to. */
public final class AppMarketTarget {

    public final Object packageName;

    public AppMarketTarget(String packageName) {
        this.packageName = packageName;
    }
}
