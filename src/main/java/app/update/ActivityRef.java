/*
 * A plain mutable holder with no logic; other classes read and write its three fields.
 */
package app.update;

/**
 * An update waiting to be installed: the APK file, and the activity that left for the system page
 * that allows installs. When that activity starts again, the install is tried once more.
 */
public final class ActivityRef {

    public Object activity;
    public Object file;
    public boolean pending;
}
