/*
 * Read-only holder of an update description with no setters; isForceUpdate compares an installed
 * version code with minVersionCode.
 */
package org.ixrotor.android.kit.srs.framework.base.assistant.updater;

/** The "version_update" configuration: the newest version and where to get it. */
public final class VersionUpdate {

    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private String updateContent;
    private String forceUpdateContent;
    /** Installed versions below this one must update. */
    private int minVersionCode;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isForceUpdate(int installedVersionCode) {
        // Example: with minVersionCode 5, installed code 4 must update, while 5 or higher need
        // not.
        return installedVersionCode < minVersionCode;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getForceUpdateContent() {
        return forceUpdateContent;
    }
}
