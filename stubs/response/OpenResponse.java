// Stand-in for a response type of the Douyin open SDK, which cannot be had here.
package response;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class OpenResponse extends BaseResp {
}
