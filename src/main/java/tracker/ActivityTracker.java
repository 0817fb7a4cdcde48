package tracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import app.lifecycle.ActivityLifecycleListener;
import app.lifecycle.AppContext;
import app.webcache.ActivityRef;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import update.UpdateInfo;

/**
 * The app's updater. It follows the started activities (the last one shows its dialogs), checks
 * the "version_update" configuration against the installed version, and installs a new APK.
 */
public final class ActivityTracker {

    public static volatile ActivityTracker instance;

    /** Activities started and not yet stopped, the most recent last. */
    public static final List<Activity> activities = new ArrayList<>();

    public final Context context;
    /** An install that waits for its activity to start again. */
    public final ActivityRef ref = new ActivityRef();
    /** g[0] is 1 while no update flow runs; a check may start only then. */
    public final int[] g = {1};
    public final UpdateOptions options = new UpdateOptions();
    /** True while an activity of the app is in front: only then is an update offered unasked. */
    public boolean active;
    public UpdateInfo updateInfo;

    public ActivityTracker(Application application) {
        context = application;
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener(this, 2));
    }

    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker(AppContext.context);
                }
            }
        }
        return instance;
    }

    /** Called after each start and stop of an activity. */
    public static void refresh(ActivityTracker tracker) {
        tracker.active = !activities.isEmpty();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** What the last check found, or null before the first check ends. */
    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public UpdateOptions getOptions() {
        return options;
    }

    /** Where update APKs are saved, as update_&lt;package&gt;_&lt;versionName&gt;.apk. */
    public File getDownloadDir() {
        return new File(context.getCacheDir(), "update");
    }

    /** The activity in front, or null. */
    public static Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Installs the APK. Where the app may not yet install packages, it first opens the system page
     * that allows it, unless quiet, and tries again when the activity comes back.
     */
    public void persist(File apk, boolean quiet) {
        Activity activity = currentActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !context.getPackageManager().canRequestPackageInstalls()) {
            if (!quiet && activity != null) {
                ref.activity = activity;
                ref.file = apk;
                ref.pending = true;
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + context.getPackageName())));
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
