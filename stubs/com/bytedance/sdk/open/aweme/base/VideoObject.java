// Stand-in for the Douyin open SDK (com.bytedance.sdk.open.aweme), which cannot be had here.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class VideoObject {
    /** Content URIs of the videos, as strings. */
    public ArrayList<String> mVideoPaths;
}
