// Stand-in for the Douyin open SDK (com.bytedance.sdk.open.aweme), which cannot be had here.
package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public final class Authorization {

    public static class Response extends BaseResp {
    }
}
