// Stand-in for the Douyin open SDK (com.bytedance.sdk.open.aweme), which cannot be had here.
package com.bytedance.sdk.open.aweme.common.handler;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public interface IApiEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);

    /** The intent held no answer that the SDK can read. */
    void onErrorIntent(Intent intent);
}
