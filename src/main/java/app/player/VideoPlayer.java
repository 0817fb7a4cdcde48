package app.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.fragment.app.u0_2;

import b1.r_2;

import com.google.common.collect.ImmutableList;

import f1.l0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import media.BaseMediaPlayer;

import x.e_2;

import y0.l_2;

/**
 * BaseMediaPlayer backed by exoPlayer, which exists only between prepareAsync and releaseInternal;
 * while it is null, most calls do nothing or return 0.
 */
public final class VideoPlayer extends BaseMediaPlayer {
    public l0_2 exoPlayer;
    public PlayerEventListener listener;
    public Uri uri;
    public Context context;
    public HashMap<String, String> headers = new HashMap<>();
    public Surface surface;
    public int videoWidth;
    public int videoHeight;

    @Override
    public int getMediaType() {
        return 1;
    }

    @Override
    public int getRendererType() {
        return 1;
    }

    @Override
    public long getCurrentPosition() {
        l0_2 player = this.exoPlayer;
        return player == null ? 0 : player.h();
    }

    @Override
    public long getDuration() {
        l0_2 player = this.exoPlayer;
        return player == null ? 0 : this.exoPlayer.l();
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        // A null holder clears the surface.
        this.setSurface(sh == null ? null : sh.getSurface());
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        this.context = context;
        this.uri = uri;
        // A non-null map replaces every stored header; null keeps the previous ones.
        if (headers != null) {
            this.headers.clear();
            this.headers.putAll(headers);
        }
    }

    @Override
    public void start() {
        l0_2 player = this.exoPlayer;
        if (player != null) {
            player.y();
            player.v(1, true);
        }
    }

    @Override
    public int getVideoWidth() {
        return this.videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return this.videoHeight;
    }

    @Override
    public void pause() {
        l0_2 player = this.exoPlayer;
        if (player != null) {
            player.y();
            player.v(1, false);
        }
    }

    @Override
    public void stop() {
        l0_2 player = this.exoPlayer;
        if (player != null) {
            player.s();
        }
    }

    @Override
    public boolean isPlaying() {
        l0_2 player = this.exoPlayer;
        if (player != null) {
            player.y();
            // True only in state 3 with W.l set and W.n equal to 0.
            if (player.W.e == 3) {
                player.y();
                if (player.W.l) {
                    player.y();
                    if (player.W.n == 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        l0_2 player = this.exoPlayer;
        if (player != null) {
            player.y();
            player.u(surface);
            // A null surface passes 0,0 and a non-null one passes -1,-1.
            int i = surface == null ? 0 : -1;
            player.r(i, i);
        }
    }

    @Override
    public void suspend() { }

    @Override
    public void reset() { }

    @Override
    public void release() {
        if (this.exoPlayer != null) {
            this.releaseInternal();
            // The listener is cleared only when a player existed.
            this.listener = null;
        }
    }

    @Override
    public void releaseInternal() {
        if (this.exoPlayer != null) {
            // The player is stopped before its listener is detached, and exoPlayer is nulled last.
            this.exoPlayer.s();
            l0_2 player1 = this.exoPlayer;
            PlayerEventListener listener1 = this.listener;
            player1.y();
            listener1.getClass();
            // Detaches the event listener, flushing its pending events first
            e_2 listeners = player1.m;
            listeners.m();
            CopyOnWriteArraySet<r_2> listenerSet = (CopyOnWriteArraySet<r_2>) listeners.f;
            // A CopyOnWriteArraySet iterates a snapshot, so removing inside the loop is allowed.
            for (r_2 listener2 : listenerSet) {
                if (listener2.a.equals(listener1)) {
                    b1.q_2 invoker = (b1.q_2) listeners.e;
                    listener2.d = true;
                    // Pending flags on the matching listener are delivered through invoker.e
                    // before it is removed.
                    if (listener2.c) {
                        listener2.c = false;
                        l_2 flags = listener2.b.b();
                        invoker.e(listener2.a, flags);
                    }
                    listenerSet.remove(listener2);
                }
            }
            player1.release();
            this.exoPlayer = null;
        }
        // These fields are reset even when there was no player; headers are kept for the next
        // prepare.
        this.surface = null;
        this.uri = null;
        this.videoWidth = 0;
        this.videoHeight = 0;
    }
}
