/*
 * A ShareApi that does nothing on init and always reports that no app took the video.
 */
package app.core;

import android.app.Application;

import host.HostContext;

/**
 * The handler of a platform the app doesn't know: it publishes nothing.
 */
public final class NoOpShareApi implements ShareApi {

    @Override
    public void init(Application application) {
    }

    @Override
    public boolean shareVideo(HostContext context, String path, String state) {
        return false;
    }
}
