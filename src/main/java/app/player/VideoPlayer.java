/*
 * Adapts an ExoPlayerImpl engine to the BaseMediaPlayer interface. It keeps the data source
 * (context, uri, headers), the current surface and the last reported video size, and
 * PlayerEventListener writes that size from engine events. Most calls are forwarded to exoPlayer
 * only when it is non-null; without it they do nothing or return 0 or false. Nothing in this class
 * assigns exoPlayer or listener, because both are public fields set from outside. releaseInternal
 * stops the engine, detaches the listener, releases the engine and clears per-source state, and
 * release does the same and also drops the listener.
 */
package app.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import media3.ListenerHolder;

import com.google.common.collect.ImmutableList;

import media3.ExoPlayerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import media.BaseMediaPlayer;

import media3.ListenerSet;

import media3.FlagSet;

public final class VideoPlayer extends BaseMediaPlayer {
    public ExoPlayerImpl exoPlayer;
    public PlayerEventListener listener;
    public Uri uri;
    public Context context;
    public HashMap<String, String> headers = new HashMap<>();
    public Surface surface;
    /**
     * Set by PlayerEventListener on size changes and reset to 0 in releaseInternal.
     */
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
        ExoPlayerImpl player = this.exoPlayer;
        // Returns 0 whenever no engine is attached, as getDuration does.
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        ExoPlayerImpl player = this.exoPlayer;
        return player == null ? 0 : this.exoPlayer.getDuration();
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        // A null holder clears the surface exactly as setSurface(null) would.
        this.setSurface(sh == null ? null : sh.getSurface());
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        // Only records the source; nothing in this method passes it to the engine.
        this.context = context;
        this.uri = uri;
        // A null map keeps the earlier headers, while a non-null map replaces them entirely rather
        // than merging.
        if (headers != null) {
            this.headers.clear();
            this.headers.putAll(headers);
        }
    }

    @Override
    public void start() {
        ExoPlayerImpl player = this.exoPlayer;
        if (player != null) {
            player.verifyApplicationThread();
            // start and pause only toggle play-when-ready on the engine and do nothing when none
            // is attached.
            player.setPlayWhenReady(1, true);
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
        ExoPlayerImpl player = this.exoPlayer;
        if (player != null) {
            player.verifyApplicationThread();
            player.setPlayWhenReady(1, false);
        }
    }

    @Override
    public void stop() {
        ExoPlayerImpl player = this.exoPlayer;
        if (player != null) {
            // stop leaves exoPlayer set, so later calls still reach the stopped engine until it is
            // released.
            player.stop();
        }
    }

    @Override
    public boolean isPlaying() {
        ExoPlayerImpl player = this.exoPlayer;
        if (player != null) {
            player.verifyApplicationThread();
            // True only in state 3 with playbackInfo.playWhenReady set and playbackInfo.playbackSuppressionReason equal to 0.
            if (player.playbackInfo.playbackState == 3) {
                player.verifyApplicationThread();
                if (player.playbackInfo.playWhenReady) {
                    player.verifyApplicationThread();
                    if (player.playbackInfo.playbackSuppressionReason == 0) {
                        return true;
                    }
                }
            }
        }
        // Also reached when no engine is attached.
        return false;
    }

    @Override
    public void setSurface(Surface surface) {
        // The surface is stored even when no engine is attached.
        this.surface = surface;
        ExoPlayerImpl player = this.exoPlayer;
        if (player != null) {
            player.verifyApplicationThread();
            player.setVideoOutputInternal(surface);
            // Width and height are both reported as 0 when the surface is removed and as -1 when
            // one is set.
            int i = surface == null ? 0 : -1;
            player.maybeNotifySurfaceSizeChanged(i, i);
        }
    }

    @Override
    public void suspend() { }

    @Override
    public void reset() { }

    @Override
    public void release() {
        // Acts only when an engine is attached, and it clears the listener field, which
        // releaseInternal keeps.
        if (this.exoPlayer != null) {
            this.releaseInternal();
            this.listener = null;
        }
    }

    @Override
    public void releaseInternal() {
        if (this.exoPlayer != null) {
            this.exoPlayer.stop();
            ExoPlayerImpl player1 = this.exoPlayer;
            PlayerEventListener listener1 = this.listener;
            player1.verifyApplicationThread();
            // Throws NullPointerException when no listener is set; this happens after stop has run
            // but before any listener is removed.
            listener1.getClass();
            // Detaches the event listener, flushing its pending events first
            ListenerSet listeners = player1.listeners;
            listeners.flushEvents();
            CopyOnWriteArraySet<ListenerHolder> listenerSet = listeners.listeners;
            // A CopyOnWriteArraySet is iterated over a snapshot, so removing a holder inside the
            // loop is allowed and the remaining holders are still checked.
            for (ListenerHolder holder : listenerSet) {
                if (holder.listener.equals(listener1)) {
                    media3.IterationFinishedEvent invoker = listeners.iterationFinishedEvent;
                    holder.released = true;
                    // Pending flags on the matching listener are delivered through invoker.invoke
                    // before it is removed.
                    if (holder.needsIterationFinishedEvent) {
                        holder.needsIterationFinishedEvent = false;
                        FlagSet flags = holder.flagsBuilder.build();
                        invoker.invoke(holder.listener, flags);
                    }
                    listenerSet.remove(holder);
                }
            }
            // The engine is released only after this listener has been removed from its set.
            player1.release();
            this.exoPlayer = null;
        }
        // Cleared even when no engine was attached; headers, context and listener keep their
        // values here.
        this.surface = null;
        this.uri = null;
        this.videoWidth = 0;
        this.videoHeight = 0;
    }
}
