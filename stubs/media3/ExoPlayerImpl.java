// Stand-in for Media3's ExoPlayer implementation. No media engine runs
// here: it keeps the player's state (playback info, surface, listeners) so that the player
// code around it runs.
package media3;

import android.view.Surface;

public final class ExoPlayerImpl {
    public final PlaybackInfo playbackInfo = new PlaybackInfo();
    public final ListenerSet listeners = new ListenerSet();
    public Surface surface;
    public int surfaceWidth;
    public int surfaceHeight;
    public long positionMs;
    public long durationMs;
    public int bufferedPercentage;

    /** Buffered share of the media, in percent. */
    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    /** Current position in milliseconds. */
    public long getCurrentPosition() {
        return positionMs;
    }

    /** Duration in milliseconds. */
    public long getDuration() {
        return durationMs;
    }

    /** Checks the calling thread; every thread is accepted here. */
    public void verifyApplicationThread() {
    }

    /** Sets whether to play once ready, for the given change reason. */
    public void setPlayWhenReady(int reason, boolean playWhenReady) {
        // The reason is ignored and no listener is told of the change, unlike Media3, whose player
        // notifies its listeners when playWhenReady changes.
        playbackInfo.playWhenReady = playWhenReady;
    }

    /** Stops: back to state 1 (idle). */
    public void stop() {
        playbackInfo.playbackState = 1;
        playbackInfo.playWhenReady = false;
    }

    /** Releases the player; with no engine here, that is a stop. */
    public void release() {
        stop();
    }

    /** Sets the output surface. */
    public void setVideoOutputInternal(Surface surface) {
        this.surface = surface;
    }

    /** Records the surface size (-1 unknown, 0 none). */
    public void maybeNotifySurfaceSizeChanged(int width, int height) {
        // Only recorded, with no comparison to the old size and no onSurfaceSizeChanged event,
        // unlike Media3, which notifies its listeners when the size differs.
        surfaceWidth = width;
        surfaceHeight = height;
    }
}
