package tracker;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.core.AppHelper;
import app.lifecycle.ActivityLifecycleListener;
import app.lifecycle.AppContext;
import app.update.TypedHolder;
import app.update.ActivityRef;

import chain.Chain;

import config.UrlConfig;

import dialogs.AppDialog;

import interrupt.FlowInterruptException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import navigation.ActivityStack;

import update.UpdateInfo;

import updater.UpdateTask;

/**
 * The app's updater. It follows the started activities (whether the app is in front), checks the
 * "version_update" configuration against the installed version, and installs a new APK.
 */
public final class ActivityTracker {

    public static volatile ActivityTracker instance;

    /** Activities started and not yet stopped. */
    public static final List<Activity> activities = new ArrayList<>();

    public final Context context;
    /** An install that waits for its activity to start again. */
    public final ActivityRef ref = new ActivityRef();
    /** idle[0] is 1 while no update flow runs; a check may start only then. */
    public final int[] idle = {1};
    public final UpdateOptions options = new UpdateOptions();
    public final UpdateUi ui = new UpdateUi();
    /** True while an activity of the app is in front: only then is an update offered unasked. */
    public boolean active;
    public volatile UpdateInfo updateInfo;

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

    public UpdateUi getUi() {
        return ui;
    }

    /**
     * Fetches the "version_update" configuration from the update server that the setting
     * "update_server_url" names and compares it with the installed version. A newer version is
     * offered when the user asked, or when the app is in front; with showMessages the check and
     * its outcome are shown. AppHelper's accept ends the flow for each outcome.
     */
    public void checkUpdate(final boolean showMessages) {
        final AppHelper end = new AppHelper(this);
        if (idle[0] != 1) {
            end.accept(new FlowInterruptException(showMessages, "正在更新中", 1, null));
            return;
        }
        idle[0] = 0;
        Activity activity = currentActivity();
        if (showMessages && activity != null) {
            AppDialog checking = ui.checkingDialog.getOrCreateDialog(activity);
            checking.setMessage("正在检查更新…");
            checking.show();
        }
        new Chain(end).then((task, chain) -> {
            try {
                UrlConfig.put("version_update", read(new URL(serverUrl(), "version_update")));
            } catch (IOException e) {
                throw new FlowInterruptException(showMessages, "检查更新失败", showMessages ? 2 : 9, e);
            }
            UpdateInfo info = util.AppHelper.checkForUpdate();
            if (!info.hasUpdate) {
                updateInfo = info;
                throw new FlowInterruptException(showMessages, "当前已是最新", 3, info);
            }
            return info;
        }).start(null, info -> offer((UpdateInfo) info, showMessages, end));
    }

    /** The update server's address, from the setting "update_server_url". */
    private static URL serverUrl() throws IOException {
        String url = (String) UrlConfig.get("update_server_url", "", String.class);
        if (TextUtils.isEmpty(url)) {
            throw new IOException("no update server set");
        }
        return new URL(url);
    }

    private void offer(final UpdateInfo info, final boolean showMessages, final AppHelper end) {
        updateInfo = info;
        Dialog checking = ui.checkingDialog.getOrCreateDialog(null);
        if (checking != null) {
            checking.dismiss();
        }
        Activity activity = currentActivity();
        if (activity == null || !(showMessages || active)) {
            idle[0] = 1;
            return;
        }
        AppDialog dialog = new AppDialog(activity);
        dialog.setTitle(info.title);
        dialog.setMessage(info.content);
        dialog.setCancelable(false);
        if (!info.forceUpdate) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "以后再说", (d, which) -> idle[0] = 1);
        }
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "立即更新", (d, which) -> download(info, showMessages, end));
        dialog.show();
    }

    /**
     * Reuses an APK of the new version already on the device, or downloads it; either way the
     * flow ends with code 4 and the file, which AppHelper's accept installs.
     */
    private void download(final UpdateInfo info, final boolean showMessages, AppHelper end) {
        Activity activity = currentActivity();
        if (activity != null) {
            AppDialog progress = ui.downloadDialog.getOrCreateDialog(activity);
            progress.setMessage("正在下载更新…");
            progress.setCancelable(false);
            progress.show();
        }
        new Chain(end).then(new TypedHolder(this, 20)).then((task, chain) -> {
            File dir = getDownloadDir();
            File apk = new File(dir, "update_" + context.getPackageName() + "_" + info.versionName + ".apk");
            File part = new File(dir, apk.getName() + ".part");
            try {
                dir.mkdirs();
                try (InputStream in = open(new URL(serverUrl(), info.downloadUrl));
                     OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                if (!part.renameTo(apk)) {
                    throw new IOException("cannot keep " + apk);
                }
            } catch (IOException e) {
                part.delete();
                throw new FlowInterruptException(showMessages, "更新失败", 5, e);
            }
            info.localPath = apk.getAbsolutePath();
            throw new FlowInterruptException(showMessages, "下载完成", 4, apk);
        }).start(new UpdateTask(showMessages, info), done -> { });
    }

    private static InputStream open(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        if (connection instanceof HttpURLConnection
                && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException(url + ": " + ((HttpURLConnection) connection).getResponseCode());
        }
        return connection.getInputStream();
    }

    private static String read(URL url) throws IOException {
        try (InputStream in = open(url)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** The newest activity, which shows the updater's dialogs, or null. */
    public static Activity currentActivity() {
        return ActivityStack.getInstance().getTopActivity();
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
