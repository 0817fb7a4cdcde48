/*
 * DVideoView calls onVideoPrepared before any automatic start, and onVideoCompleted after it shows
 * its controller.
 */
package player;

/** Receives the start and the end of playback. */
public interface PlaybackListener {

    void onVideoPrepared(VideoPlayer player);

    void onVideoCompleted();
}
