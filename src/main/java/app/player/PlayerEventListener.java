package app.player;

import f1.t_2;

import media.OnCompletionListener;
import media.OnErrorListener;
import media.OnPreparedListener;
import media.OnVideoSizeChangedListener;

import java.util.List;

import y0.c0_2;
import y0.c1_2;
import y0.f0_2;
import y0.g1_2;
import y0.h0_2;
import y0.i_2;
import y0.m0_2;
import y0.o0_2;
import y0.p0_2;
import y0.q0_2;

/**
 * Forwards player callbacks to the VideoPlayer's own listeners; callbacks with empty bodies are
 * ignored on purpose.
 */
public final class PlayerEventListener implements p0_2 {
    public final VideoPlayer player;

    public PlayerEventListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void A(int playbackState) {
        VideoPlayer player = this.player;
        // 701 and 702 report the start and the end of buffering
        switch (playbackState) {
            case 2:
                player.notifyOnInfo(701, player.exoPlayer.a());
                break;
            case 3:
                OnPreparedListener prepared = player.onPreparedListener;
                // onPrepared fires on every entry into state 3, for example after each buffering
                // pause, not only the first time.
                if (prepared != null) { prepared.onPrepared(player); }
                player.notifyOnInfo(702, player.exoPlayer.a());
                break;
            case 4:
            // State 1 shares the completion path, so returning to it also calls onCompletion.
            case 1:
                OnCompletionListener completed = player.onCompletionListener;
                if (completed != null) { completed.onCompletion(); }
                break;
        }
    }

    @Override
    public final void E(int width, int height) {}

    @Override
    public final void F(c0_2 mediaItem, int reason) {}

    @Override
    public final void I(f0_2 metadata) {}

    @Override
    public final void M(boolean state) {
        // The boolean is sent as extra 1 or 0 under info code 10200.
        this.player.notifyOnInfo(10200, state ? 1 : 0);
    }

    @Override
    public final void a(int value) {}

    @Override
    public final void b(g1_2 videoSize) {
        // The size is stored before notifying, so getVideoWidth and getVideoHeight already return
        // the new values inside the callback.
        VideoPlayer player = this.player;
        player.videoWidth = videoSize.a;
        int videoHeight = player.videoHeight = videoSize.b;
        OnVideoSizeChangedListener size = player.onVideoSizeChangedListener;
        if (size != null) { size.onVideoSizeChanged(player, player.videoWidth, videoHeight); }
    }

    @Override
    public final void d(int value) {}

    @Override
    public final void e(i_2 info) {}

    @Override
    public final void f(o0_2 playbackParameters) {}

    @Override
    public final void g() {}

    @Override
    public final void h(m0_2 trackGroups) {}

    @Override
    public final void i() {}

    @Override
    public final void j(h0_2 timeline) {}

    @Override
    public final void k(int reason, q0_2 oldPosition, q0_2 newPosition) {}

    @Override
    public final void l(c1_2 cues) {}

    @Override
    public final void n(boolean value) {}

    @Override
    public final void o() {}

    @Override
    public final void p(a1.c_2 deviceInfo) {}

    @Override
    public final void q(boolean value) {}

    @Override
    public final void s(List events) {}

    @Override
    public final void t(t_2 error) {
        int errorCode = error.a;
        OnErrorListener errorListener = this.player.onErrorListener;
        if (errorListener != null) {
            // The first argument is always -1; the player's own error code goes in the extra.
            errorListener.onError(-1, errorCode);
        }
    }

    @Override
    public final void u(int value, boolean flag) {}

    @Override
    public final void v(int value, boolean flag) {}

    @Override
    public final void w(t_2 error) {}

    @Override
    public final void y() {}

    @Override
    public final void z(int value) {}
}
