/*
 * Runs AppHelper's share operation from a WebActivity host on an empty clip file, with apps
 * installed into the shadow package manager. setUp resets the FileProvider roots and the AppHelper
 * and VideoUtils statics, so each test resolves apps and files from its own application. The share
 * handler chooses an installed app by the level and entry listed in its metadata, then starts it
 * with extras naming the caller entry and whether to publish.
 */
package share;

import testing.FileProviderCache;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import app.core.AppHelper;

import app.util.VideoUtils;

import java.io.File;

import openapi.ShareContext;

import org.ixrotor.android.kit.srs.framework.base.ui.activities.WebActivity;
import org.ixrotor.android.lib.openvideo.douyin.DouYinEntryActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.FileUtils;

/** The share dispatcher and the platform handlers under the video list's publish menu. */
@RunWith(RobolectricTestRunner.class)
public class ShareApiTest {
    WebActivity host;
    String path;

    @Before
    public void setUp() throws Exception {
        FileProviderCache.clear();
        AppHelper.instance = null;
        VideoUtils.douYinConfig = null;
        // The host needs a key_url extra; about:blank loads no content.
        host = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("key_url", "about:blank")).setup().get();
        // An empty file under the storage directory is enough, because only its path is shared.
        File video = new File(FileUtils.getStorageDir(host, 2, "ScreenRecorder"), "clip.mp4");
        video.createNewFile();
        path = video.getPath();
    }

    /** An installed platform app; a Douyin app lists the level and entry of its share ability. */
    static void install(String packageName, int shareLevel) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = new Bundle();
        // The share level goes under one metadata key, and the entry class, the package name plus
        // ".OpenEntry", under the other.
        info.applicationInfo.metaData.putInt("douyin.open.api.2", shareLevel);
        info.applicationInfo.metaData.putString("douyin.open.2", packageName + ".OpenEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void douyinShareGoesToTheFirstAppThatTakesItAndPublishesOnlyWhereOffered() {
        // With no matching app installed, operation 1 starts nothing.
        AppHelper.getInstance().runOperation(1, host, path, "a");
        assertNull(shadowOf(host).getNextStartedActivity());

        // The package with level 0 is passed over; the one with level 1 takes the share, with the
        // publish extra false and this app's DouYinEntryActivity as the caller entry.
        install("com.ss.android.ugc.aweme", 0);
        install("com.ss.android.ugc.aweme.lite", 1);
        AppHelper.getInstance().runOperation(1, host, path, "a");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("com.ss.android.ugc.aweme.lite", intent.getComponent().getPackageName());
        assertFalse(intent.getBooleanExtra(ShareContext.EXTRA_PUBLISH, true));
        assertEquals(DouYinEntryActivity.class.getName(), intent.getStringExtra(ShareContext.EXTRA_CALLER_ENTRY));
    }
}
