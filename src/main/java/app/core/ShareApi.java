package app.core;

import android.app.Application;

import host.HostContext;

/**
 * Publishes videos to one platform through its open SDK.
 */
public interface ShareApi {

    /** Sets the SDK up; calls after the first that succeeded do nothing. */
    void init(Application application);

    /**
     * Opens the platform's publish page for the video; false when no installed app of the platform
     * takes it. The outcome reaches the publish listeners later, with state as "video_id".
     */
    boolean shareVideo(HostContext context, String path, String state);
}
