// Stand-in for the Douyin open SDK (com.bytedance.sdk.open.aweme), which cannot be had here.
package com.bytedance.sdk.open.aweme;

public final class CommonConstants {

    /** Which installed Douyin apps a request may go to; AUTO takes every one that is installed. */
    public enum InvokeStrategy { AUTO }
}
