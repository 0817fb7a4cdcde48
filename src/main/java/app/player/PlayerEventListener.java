/*
 * Turns player engine callbacks into calls on the owning VideoPlayer's listeners and info
 * notifications. Playback state changes become buffering info codes, prepared callbacks or
 * completion callbacks, and buffering codes carry the engine's buffered percentage. A change in
 * playing state becomes info code 10200. Video size changes are written into the player's width
 * and height fields before its size listener runs. Playback errors go to the error listener. Every
 * other callback has an empty body, so those events are ignored.
 */
package app.player;

import media3.ExoPlaybackException;

import media.OnCompletionListener;
import media.OnErrorListener;
import media.OnPreparedListener;
import media.OnVideoSizeChangedListener;

import java.util.List;

import media3.MediaItem;
import media3.CueGroup;
import media3.MediaMetadata;
import media3.VideoSize;
import media3.Timeline;
import media3.AudioAttributes;
import media3.Tracks;
import media3.PlaybackParameters;
import media3.PlayerListener;
import media3.PositionInfo;

public final class PlayerEventListener implements PlayerListener {
    /**
     * Player whose listener fields are read on each event and whose video size fields are written;
     * set once in the constructor.
     */
    public final VideoPlayer player;

    public PlayerEventListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        VideoPlayer player = this.player;
        // 701 and 702 report the start and the end of buffering
        switch (playbackState) {
            // State 2 sends the buffering-start info, with the current buffered percentage as the
            // extra value.
            case 2:
                player.notifyOnInfo(701, player.exoPlayer.getBufferedPercentage());
                break;
            // State 3 calls the prepared listener before sending 702, so every entry into this
            // state, including each return after buffering, calls onPrepared again.
            case 3:
                OnPreparedListener prepared = player.onPreparedListener;
                if (prepared != null) { prepared.onPrepared(player); }
                player.notifyOnInfo(702, player.exoPlayer.getBufferedPercentage());
                break;
            // States 4 and 1 share one path: they call only the completion listener and send no
            // info code.
            case 4:
            case 1:
                OnCompletionListener completed = player.onCompletionListener;
                if (completed != null) { completed.onCompletion(); }
                break;
        }
    }

    /**
     * Callbacks with empty bodies, here and below, leave the player untouched for those events.
     */
    @Override
    public final void onSurfaceSizeChanged(int width, int height) {}

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {}

    @Override
    public final void onMediaMetadataChanged(MediaMetadata metadata) {}

    @Override
    public final void onIsPlayingChanged(boolean state) {
        // The playing flag is passed as 1 or 0 in the extra value of info code 10200.
        this.player.notifyOnInfo(10200, state ? 1 : 0);
    }

    @Override
    public final void a(int value) {}

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        VideoPlayer player = this.player;
        // Both fields are stored before the listener runs, so getVideoWidth and getVideoHeight
        // already return the new size inside that callback.
        player.videoWidth = videoSize.width;
        int videoHeight = player.videoHeight = videoSize.height;
        OnVideoSizeChangedListener size = player.onVideoSizeChangedListener;
        if (size != null) { size.onVideoSizeChanged(player, player.videoWidth, videoHeight); }
    }

    @Override
    public final void d(int value) {}

    @Override
    public final void onAudioAttributesChanged(AudioAttributes info) {}

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

    @Override
    public final void g() {}

    @Override
    public final void onTracksChanged(Tracks trackGroups) {}

    @Override
    public final void i() {}

    @Override
    public final void onTimelineChanged(Timeline timeline) {}

    @Override
    public final void onPositionDiscontinuity(int reason, PositionInfo oldPosition, PositionInfo newPosition) {}

    @Override
    public final void onCues(CueGroup cues) {}

    @Override
    public final void n(boolean value) {}

    @Override
    public final void o() {}

    @Override
    public final void onDeviceInfoChanged(media3.DeviceInfo deviceInfo) {}

    @Override
    public final void q(boolean value) {}

    @Override
    public final void onCues(List events) {}

    @Override
    public final void onPlayerError(ExoPlaybackException error) {
        // The listener receives -1 as its first value and the exception's error code as its
        // second; with no listener set, the error is dropped.
        int errorCode = error.errorCode;
        OnErrorListener errorListener = this.player.onErrorListener;
        if (errorListener != null) {
            errorListener.onError(-1, errorCode);
        }
    }

    @Override
    public final void u(int value, boolean flag) {}

    @Override
    public final void v(int value, boolean flag) {}

    @Override
    public final void onPlayerErrorChanged(ExoPlaybackException error) {}

    @Override
    public final void y() {}

    @Override
    public final void z(int value) {}
}
