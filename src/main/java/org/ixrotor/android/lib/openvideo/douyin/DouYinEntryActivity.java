/*
 * Receives callbacks from the Douyin open SDK: onCreate hands the launching intent to a share
 * context, which then calls onReq, onResp or onErrorIntent on this activity. Only share responses
 * lead to any work. They are turned into a publish result and broadcast to every listener
 * registered on the shared AppHelper, and every response ends with the activity finishing.
 */
package org.ixrotor.android.lib.openvideo.douyin;

import android.content.Intent;
import android.os.Bundle;

import app.core.AppHelper;
import app.core.PublishListener;

import base.BaseActivity;

import app.util.VideoUtils;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.commonability.CommonAbility;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.model.OpenRecord;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import openapi.ShareContext;

import response.OpenResponse;

public class DouYinEntryActivity extends BaseActivity implements IApiEventHandler {

    @Override
    public final void onErrorIntent(Intent intent) {
    }

    @Override
    public final void onReq(BaseReq baseReq) {
    }

    @Override
    public final void onResp(BaseResp baseResp) {
        // Authorization responses skip all handling and go straight to finish.
        boolean isAuthorization = baseResp instanceof Authorization.Response;
        boolean success = true;
        if (!isAuthorization) {
            if (baseResp instanceof Share.Response) {
                Bundle bundle = new Bundle();
                // The response's state field is what listeners receive under the key video_id.
                bundle.putString("video_id", ((Share.Response) baseResp).state);
                AppHelper helper = AppHelper.getInstance();
                if (!baseResp.isSuccess()) {
                    success = false;
                }
                // Listeners get 0 on success and -1 otherwise, together with the SDK's raw error
                // code and message; the second argument is the constant 1 in every case.
                int result = success ? 0 : -1;
                int errorCode = baseResp.errorCode;
                String errorMsg = baseResp.errorMsg;
                // iterate over a snapshot so listeners may unregister while being notified
                for (Iterator iterator = new CopyOnWriteArraySet<>((Set) helper.listeners).iterator(); iterator.hasNext();) {
                    PublishListener listener = (PublishListener) iterator.next();
                    listener.onPublishResponse(result, 1, errorCode, errorMsg, bundle);
                }
            } else if (baseResp instanceof OpenResponse) {

            } else if (baseResp instanceof OpenRecord.Response) {

            } else if (baseResp instanceof CommonAbility.Response) {

            }
        }
        // Reached for every response type, including the empty branches, so the activity closes
        // after a single response.
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A null share context leaves the intent unhandled.
        ShareContext shareContext = VideoUtils.createShareContext(this);
        if (shareContext != null) {
            shareContext.handleIntent(getIntent(), this);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
