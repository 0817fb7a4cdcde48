package app.core;

import android.os.Bundle;

/**
 * Told the outcome of a publish to a video platform.
 */
public interface PublishListener {

    /**
     * @param result    0 on success, -1 on failure
     * @param operation the platform: 1 Douyin, 2 Kuaishou
     * @param errorCode the platform's error code, 0 on success
     * @param data      "video_id": the state given with the request
     */
    void onPublishResponse(int result, int operation, int errorCode, String errorMsg, Bundle data);
}
