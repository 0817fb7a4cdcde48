/*
 * Runs the update check end to end. Each test serves a version file, and optionally an APK, from a
 * temporary folder through UpdateServer, points the update_server_url config at it, and calls
 * ActivityTracker's checkUpdate with a FragmentActivity set up. The check answers back on the main
 * looper, so await idles it in a loop until the offer dialog, a toast or the install intent
 * appears. The install intent is matched to a file in the cache's update folder by its last path
 * segment.
 */
package tracker;

import testing.FileProviderCache;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import config.UrlConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import updateserver.UpdateServer;

/** The update check against the update server's stand-in, as the settings version row runs it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private ActivityController<FragmentActivity> controller;
    private UpdateServer server;

    @Before
    public void startServer() throws Exception {
        FileProviderCache.clear();
        app = RuntimeEnvironment.getApplication();
        // The updater of an earlier test belongs to that test's application.
        ActivityTracker.instance = null;
        // FileProvider keeps its roots per authority, from the first test's data folder.
        ((java.util.Map) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // A FragmentActivity is set up for the whole test and torn down in stopServer.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        server = new UpdateServer(folder.getRoot(), 0);
        UrlConfig.put("update_server_url", server.url());
        // The shadow package manager reports that this app may request package installs.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    @After
    public void stopServer() throws Exception {
        // The activity is finished and then taken through pause, stop and destroy, so it does not
        // outlive the test.
        server.close();
        controller.get().finish();
        controller.pause().stop().destroy();
    }

    /** The server offers versionCode (the app is version 1) as "2.0", downloadable as app.apk. */
    private void serve(int versionCode) throws Exception {
        // Only versionCode varies; versionName, the download path relative to the server and
        // updateContent, the text the offer dialog shows, stay fixed.
        Files.write(new File(folder.getRoot(), "version_update").toPath(), ("{\"versionCode\":" + versionCode
                + ",\"versionName\":\"2.0\",\"downloadUrl\":\"app.apk\",\"updateContent\":\"Faster saving\"}")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of idling the main looper and sleeping 10 ms, about five seconds,
        // before the final assertion fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("in time", done.getAsBoolean());
    }

    private static void awaitOffer() throws InterruptedException {
        // The dialog is matched by its message, so a dialog of any other kind cannot end the wait.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Faster saving".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    private File installed() throws InterruptedException {
        // peek waits without consuming the intent; getNextStartedActivity then takes it for the
        // checks.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The last URI segment, the file name, maps back to the update folder in the cache.
        String name = install.getData().getLastPathSegment();
        return new File(new File(app.getCacheDir(), "update"), name);
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        serve(2);
        Files.write(new File(folder.getRoot(), "app.apk").toPath(), new byte[] {1, 2, 3});
        ActivityTracker.getInstance().checkUpdate(true);
        awaitOffer();
        assertEquals("2.0", ActivityTracker.getInstance().getUpdateInfo().versionName);
        // Pressing the positive button starts the download of app.apk.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File apk = installed();
        // The file name is built from the package name and versionName: update_ plus the package
        // plus _2.0.apk.
        assertEquals("update_" + app.getPackageName() + "_2.0.apk", apk.getName());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void anApkAlreadyDownloadedIsInstalledWithoutDownloading() throws Exception {
        serve(2);
        File dir = new File(app.getCacheDir(), "update");
        dir.mkdirs();
        // A file already under that name is installed as it is: no app.apk is served here, and the
        // installed bytes are the pre-written 7.
        Files.write(new File(dir, "update_" + app.getPackageName() + "_2.0.apk").toPath(), new byte[] {7});
        ActivityTracker.getInstance().checkUpdate(true);
        awaitOffer();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertArrayEquals(new byte[] {7}, Files.readAllBytes(installed().toPath()));
    }

    @Test
    public void theLatestVersionOrNoServerIsSaidSo() throws Exception {
        // versionCode 1 is not newer than the app, so no update is offered and the tracker shows a
        // toast instead.
        serve(1);
        ActivityTracker tracker = ActivityTracker.getInstance();
        tracker.checkUpdate(true);
        await(() -> "当前已是最新～".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, tracker.idle[0]);
        assertTrue(!tracker.getUpdateInfo().hasUpdate);

        // An empty URL makes the check fail with a different toast, and no install is started.
        UrlConfig.put("update_server_url", "");
        tracker.checkUpdate(true);
        await(() -> "检查更新失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
