// Stand-in for Media3's Player.Listener: the callbacks the player's
// listener implements.
package media3;

import java.util.List;

/**
 * Every method here is abstract and must be implemented, whereas Media3's Player.Listener gives
 * each one an empty default body.
 */
public interface PlayerListener {
    void onPlaybackStateChanged(int playbackState);

    void onSurfaceSizeChanged(int width, int height);

    void onMediaItemTransition(MediaItem mediaItem, int reason);

    void onMediaMetadataChanged(MediaMetadata metadata);

    void onIsPlayingChanged(boolean isPlaying);

    void a(int value);

    void onVideoSizeChanged(VideoSize videoSize);

    void d(int value);

    void onAudioAttributesChanged(AudioAttributes audioAttributes);

    void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

    void g();

    void onTracksChanged(Tracks tracks);

    void i();

    void onTimelineChanged(Timeline timeline);

    void onPositionDiscontinuity(int reason, PositionInfo oldPosition, PositionInfo newPosition);

    void onCues(CueGroup cues);

    void n(boolean value);

    void o();

    void onDeviceInfoChanged(DeviceInfo deviceInfo);

    void q(boolean value);

    void onCues(List cues);

    void onPlayerError(ExoPlaybackException error);

    void u(int value, boolean flag);

    void v(int value, boolean flag);

    void onPlayerErrorChanged(ExoPlaybackException error);

    void y();

    void z(int value);
}
