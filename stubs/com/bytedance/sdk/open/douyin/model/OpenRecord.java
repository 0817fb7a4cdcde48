// Stand-in for the Douyin open SDK (com.bytedance.sdk.open.douyin), which cannot be had here.
package com.bytedance.sdk.open.douyin.model;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public final class OpenRecord {

    public static class Response extends BaseResp {
    }
}
