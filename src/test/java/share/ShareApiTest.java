package share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import app.core.AppHelper;
import app.core.PublishListener;
import app.update.TypedHolder;

import com.bumptech.glide.e_2;
import com.kwai.auth.KwaiEntryActivity;
import com.kwai.auth.KwaiOpenApi;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import openapi.ShareContext;

import org.ixrotor.android.kit.srs.framework.base.ui.activities.WebActivity;
import org.ixrotor.android.lib.openvideo.douyin.DouYinEntryActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import share.douyin.DouYinShareSender;
import util.FileUtils;

/** The share dispatcher and the platform handlers under the video list's publish menu. */
@RunWith(RobolectricTestRunner.class)
public class ShareApiTest {
    WebActivity host;
    String path;
    final List<Object[]> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHelper.instance = null;
        e_2.a = null;
        // FileProvider keeps each authority's roots for the process; every test has its own files.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map) roots.get(null)).clear();
        ((Set) AppHelper.getInstance().listeners).add((PublishListener) (result, operation, code, msg, data) ->
                answers.add(new Object[] {result, operation, code, msg, data.getString("video_id")}));
        host = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("key_url", "about:blank")).setup().get();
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
        info.applicationInfo.metaData.putInt("douyin.open.api.2", shareLevel);
        info.applicationInfo.metaData.putString("douyin.open.2", packageName + ".OpenEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void eachPlatformsHandlerIsMadeAndSetUpOnceWithTheClientKey() {
        install("com.ss.android.ugc.aweme", 10008);
        AppHelper.getInstance().runOperation(1, host, path, "a");
        Object handler = ((Map) AppHelper.getInstance().secondary).get(1);
        Object config = e_2.a;
        AppHelper.getInstance().runOperation(1, host, path, "b");
        assertTrue(((DouYinShareSender) handler).initialized);
        assertSame(handler, ((Map) AppHelper.getInstance().secondary).get(1));
        assertSame(config, e_2.a);
        Intent last = shadowOf(host).getNextStartedActivity();
        assertEquals("b", last.getStringExtra(ShareContext.EXTRA_STATE));
        assertEquals(((TypedHolder) config).value, last.getStringExtra(ShareContext.EXTRA_CLIENT_KEY));
    }

    @Test
    public void douyinShareGoesToTheFirstAppThatTakesItAndPublishesOnlyWhereOffered() {
        AppHelper.getInstance().runOperation(1, host, path, "a");
        assertNull(shadowOf(host).getNextStartedActivity());

        install("com.ss.android.ugc.aweme", 0);
        install("com.ss.android.ugc.aweme.lite", 1);
        AppHelper.getInstance().runOperation(1, host, path, "a");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("com.ss.android.ugc.aweme.lite", intent.getComponent().getPackageName());
        assertFalse(intent.getBooleanExtra(ShareContext.EXTRA_PUBLISH, true));
        assertEquals(DouYinEntryActivity.class.getName(), intent.getStringExtra(ShareContext.EXTRA_CALLER_ENTRY));
    }

    @Test
    public void douyinEntryWithoutAnAnswerTellsNoListener() {
        install("com.ss.android.ugc.aweme", 10008);
        AppHelper.getInstance().runOperation(1, host, path, "a");
        Robolectric.buildActivity(DouYinEntryActivity.class, new Intent()).setup();
        assertTrue(answers.isEmpty());
    }

    @Test
    public void kuaishouAnswersReachTheListenersWithTheirRequestsState() {
        AppHelper.getInstance().runOperation(2, host, path, "a");
        assertNull(shadowOf(host).getNextStartedActivity());

        install("com.smile.gifmaker", 0);
        AppHelper.getInstance().runOperation(2, host, path, "vid");
        Intent request = shadowOf(host).getNextStartedActivity();
        assertEquals("com.smile.gifmaker", request.getPackage());
        assertEquals("content", request.getData().getScheme());
        Intent answer = new Intent(host, KwaiEntryActivity.class).putExtra(KwaiOpenApi.EXTRA_TRANSACTION,
                request.getStringExtra(KwaiOpenApi.EXTRA_TRANSACTION)).putExtra(KwaiOpenApi.EXTRA_ERROR_CODE, -2);
        Robolectric.buildActivity(KwaiEntryActivity.class, answer).setup();
        assertEquals(1, answers.size());
        assertEquals(-1, answers.get(0)[0]);
        assertEquals(2, answers.get(0)[1]);
        assertEquals(-2, answers.get(0)[2]);
        assertEquals("vid", answers.get(0)[4]);
    }
}
