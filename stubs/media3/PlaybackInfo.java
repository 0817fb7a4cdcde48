// Stand-in for Media3's PlaybackInfo: its playback state (1 idle,
// 2 buffering, 3 ready, 4 ended), whether to play when ready, and the suppression reason.
package media3;

public final class PlaybackInfo {
    public int playbackState = 1;
    public boolean playWhenReady;
    public int playbackSuppressionReason;
}
