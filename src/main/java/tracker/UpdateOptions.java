package tracker;

/** How the updater works. */
public final class UpdateOptions {

    /** Reuse a downloaded APK only after reading its package and version, not by its name. */
    public boolean forceVerify;
    /** Check again after a failed download. */
    public boolean retryAfterFailure;
}
