// Stand-in for the ad kit's factory: it loads an ad implementation by class name. No ad
// implementation ships with the app, so it returns null and every caller goes on without an ad.
package adsloader;

public final class AdsFactory {
    private static final AdsFactory INSTANCE = new AdsFactory();

    public static AdsFactory getInstance() {
        return INSTANCE;
    }

    /** A new instance of the named implementation, or null when it is not present. */
    public Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }
}
