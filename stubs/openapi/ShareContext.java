// Stand-in for the Douyin open SDK's API object, which cannot be had here. Requests go to the Douyin
// app as an intent, and its answer comes back as an intent to the caller's entry activity; both
// carry the extras named below.
package openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.sdk.open.aweme.share.Share;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class ShareContext {
    public static final String EXTRA_TYPE = "douyin.open.type";
    public static final String EXTRA_STATE = "douyin.open.state";
    public static final String EXTRA_ERROR_CODE = "douyin.open.error_code";
    public static final String EXTRA_ERROR_MSG = "douyin.open.error_msg";
    public static final String EXTRA_CLIENT_KEY = "douyin.open.client_key";
    public static final String EXTRA_CALLER_PACKAGE = "douyin.open.caller_package";
    public static final String EXTRA_CALLER_ENTRY = "douyin.open.caller_entry";
    public static final String EXTRA_VIDEOS = "douyin.open.videos";
    public static final String EXTRA_PUBLISH = "douyin.open.publish";
    public static final String EXTRA_SDK = "douyin.open.sdk";

    public final Reference<Activity> activityRef;
    public final Sharer sharer = new Sharer();

    public ShareContext(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /** Hands the Douyin app's answer to the handler; false when the intent holds none. */
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || extras.getInt(EXTRA_TYPE) != Share.TYPE) {
            handler.onErrorIntent(intent);
            return false;
        }
        Share.Response response = new Share.Response();
        response.state = extras.getString(EXTRA_STATE);
        response.errorCode = extras.getInt(EXTRA_ERROR_CODE);
        response.errorMsg = extras.getString(EXTRA_ERROR_MSG);
        handler.onResp(response);
        return true;
    }

    public static final class Sharer {

        /**
         * Starts the activity remoteEntry of the Douyin app remotePackage with the request. The answer
         * goes to the request's callerLocalEntry, or else to localEntry under the caller's package.
         */
        public boolean share(Activity activity, String localEntry, String remotePackage, String remoteEntry,
                Share.Request request, String remoteVersion, String sdkName, String sdkVersion) {
            if (activity == null || remoteEntry == null) {
                return false;
            }
            String caller = activity.getPackageName();
            Intent intent = new Intent().setClassName(remotePackage, remoteEntry)
                    .putExtra(EXTRA_TYPE, Share.TYPE)
                    .putExtra(EXTRA_CLIENT_KEY, DouYinSdkContext.inst().getClientKey())
                    .putExtra(EXTRA_CALLER_PACKAGE, caller)
                    .putExtra(EXTRA_CALLER_ENTRY, request.callerLocalEntry != null ? request.callerLocalEntry : caller + "." + localEntry)
                    .putExtra(EXTRA_STATE, request.mState)
                    .putExtra(EXTRA_PUBLISH, request.shareToPublish)
                    .putExtra(EXTRA_SDK, sdkName + "/" + sdkVersion);
            if (request.mMediaContent != null && request.mMediaContent.mMediaObject != null) {
                intent.putStringArrayListExtra(EXTRA_VIDEOS, request.mMediaContent.mMediaObject.mVideoPaths);
            }
            try {
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
    }
}
