/*
 * Shares a local video file through the Douyin open SDK. shareVideo exposes the file as a
 * FileProvider content URI and grants three app packages read access to it. It then wraps that URI
 * in a share request and dispatches it to the first installed entry that supports the request's
 * required API. init stores the client key in VideoUtils and in the SDK context, and sets the
 * initialized flag only when the key is non-empty; shareVideo does not check that flag.
 */
package share.douyin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.util.VideoUtils;
import com.bytedance.sdk.open.aweme.CommonConstants;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.helper.OpenEventHelper;
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.sdk.open.aweme.share.Share;

import host.HostContext;

import app.core.ShareApi;

import app.update.TypedHolder;

import openapi.ShareContext;

import platform.ApiEntry;

import java.io.File;
import java.lang.ref.Reference;
import java.util.ArrayList;

import org.ixrotor.android.lib.openvideo.douyin.DouYinEntryActivity;

public final class DouYinShareSender implements ShareApi {
    /**
     * Set only by init; once true, later init calls return at once.
     */
    public boolean initialized;

    @Override
    public final boolean shareVideo(HostContext context, String path, String state) {
        Share.Request request = new Share.Request();
        request.mState = state;
        request.callerLocalEntry = DouYinEntryActivity.class.getCanonicalName();
        ArrayList<String> arrayList = new ArrayList<>();
        File file = new File(path);
        // The authority is the package name plus ".fileProvider" and must match a provider the
        // host app declares; getUriForFile throws IllegalArgumentException for a path outside that
        // provider's roots.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        // Flag 1 grants read access, so each listed package can open the URI without access to the
        // host's files.
        context.grantUriPermission("com.ss.android.ugc.aweme", uri, 1);
        context.grantUriPermission("com.ss.android.ugc.aweme.lite", uri, 1);
        context.grantUriPermission("com.ss.android.ugc.live", uri, 1);
        arrayList.add(uri.toString());
        VideoObject videoObject = new VideoObject();
        videoObject.mVideoPaths = arrayList;
        MediaContent mediaContent = new MediaContent();
        mediaContent.mMediaObject = videoObject;
        request.mMediaContent = mediaContent;
        ShareContext shareContext = VideoUtils.createShareContext(context);
        // Publish directly when any installed app supports it.
        for (ApiEntry entry : ApiEntry.getEntries((Context) shareContext.activityRef.get(), CommonConstants.InvokeStrategy.AUTO)) {
            if (entry.supports(2, 10008)) {
                request.shareToPublish = true;
                break;
            }
        }
        OpenEventHelper.mobApiInvoke("share");
        Reference activityRef = shareContext.activityRef;
        // Entries are listed again for dispatch; the first whose supports check accepts
        // request.requireApi receives the request, together with its package name and its values
        // for keys 2 and 1.
        for (ApiEntry apiEntry : ApiEntry.getEntries((Context) activityRef.get(), CommonConstants.InvokeStrategy.AUTO)) {
            if (apiEntry.supports(2, request.requireApi)) {
                return shareContext.sharer.share((Activity) activityRef.get(), "douyinapi.DouYinEntryActivity", apiEntry.info.packageName, apiEntry.getValue(2), request, apiEntry.getValue(1), "opensdk-china-external", "0.2.0.8");
            }
        }
        // Reached when no installed entry supports the request, so nothing was sent.
        return false;
    }

    @Override
    public final void init(Application application) {
        boolean ready;
        if (this.initialized) {
            return;
        }
        TypedHolder keyHolder = new TypedHolder("YOUR_DOUYIN_CLIENT_KEY", 15);
        // The check is on the literal key rather than keyHolder.value; when it fails, initialized
        // stays false and a later init call runs again.
        if (TextUtils.isEmpty("YOUR_DOUYIN_CLIENT_KEY")) {
            ready = false;
        } else {
            VideoUtils.douYinConfig = keyHolder;
            DouYinSdkContext.inst().setClientKey((String) keyHolder.value);
            ready = true;
        }
        this.initialized = ready;
    }
}
