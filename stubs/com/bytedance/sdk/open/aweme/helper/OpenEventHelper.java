// Stand-in for the Douyin open SDK (com.bytedance.sdk.open.aweme), which cannot be had here.
package com.bytedance.sdk.open.aweme.helper;

/** The SDK's usage report to its maker's servers; the stand-in sends none. */
public final class OpenEventHelper {

    public static void mobApiInvoke(String api) {
    }
}
