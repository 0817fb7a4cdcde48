/*
 * Plain mutable holder that an update check fills in and the update flow reads; it has no logic,
 * so any field may stay at its default.
 */
package update;

/** What an update check found; hasUpdate is false when the installed version is the latest. */
public final class UpdateInfo {

    public boolean hasUpdate;
    public String downloadUrl;
    public String versionName;
    public int versionCode;
    public String title;
    public boolean forceUpdate;
    public String content;
    /** An APK of this version already on the device, when one was found or downloaded. */
    public String localPath;
}
