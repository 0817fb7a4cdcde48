// Stand-in for the Douyin open SDK (com.bytedance.sdk.open.aweme), which cannot be had here.
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public final class Share {
    /** The share ability's number, as the Douyin app lists it (see platform.ApiEntry). */
    public static final int TYPE = 2;

    public static class Request {
        /** Echoed back in the response. */
        public String mState;
        /** Class name of the caller's activity that receives the response. */
        public String callerLocalEntry;
        public MediaContent mMediaContent;
        /** Opens the Douyin publish page rather than the editor. */
        public boolean shareToPublish;
        /** Lowest ability level of the Douyin app that can take this request. */
        public int requireApi = 1;
    }

    public static class Response extends BaseResp {
        public String state;
    }
}
