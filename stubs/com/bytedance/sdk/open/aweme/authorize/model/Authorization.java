// Stand-in for the Douyin open SDK (com.bytedance.sdk.open.aweme), which cannot be had here.
package com.bytedance.sdk.open.aweme.authorize.model;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public final class Authorization {

    /** An authorization request: the permissions asked (scope) and the state sent back. */
    public static class Request extends BaseReq {
        public String scope;
        public String state;

        public void toBundle(Bundle bundle) {
            bundle.putString("_bytedance_params_scope", scope);
            bundle.putString("_bytedance_params_state", state);
        }
    }

    public static class Response extends BaseResp {
    }
}
