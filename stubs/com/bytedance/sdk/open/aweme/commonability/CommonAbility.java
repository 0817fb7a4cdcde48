// Stand-in for the Douyin open SDK (com.bytedance.sdk.open.aweme), which cannot be had here.
package com.bytedance.sdk.open.aweme.commonability;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public final class CommonAbility {

    public static class Response extends BaseResp {
    }
}
