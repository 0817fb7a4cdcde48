package app.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.fragment.app.u0_2;

import b1.d0_2;
import b1.q_2;
import b1.r_2;

import com.google.common.collect.ImmutableList;

import d1.m_2;

import f.t0_2;

import f1.k0_2;
import f1.l0_2;
import f1.l1_2;
import f1.o1_2;
import f1.p0_2;
import f1.p_2;
import f1.q0_2;
import f1.s0_2;
import f1.u1_2;
import f1.u_2;
import f1.x_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import media.BaseMediaPlayer;

import network.HttpClientProvider;

import p1.k1_2;
import p1.s_2;

import x.e_2;

import x1.o_2;

import y0.c0_2;
import y0.f0_2;
import y0.l_2;
import y0.t_2;
import y0.v_2;
import y0.w0_2;
import y0.w_2;
import y0.y_2;
import y0.z_2;

/**
 * BaseMediaPlayer backed by exoPlayer, which exists only between prepareAsync and releaseInternal;
 * while it is null, most calls do nothing or return 0.
 */
public final class VideoPlayer extends BaseMediaPlayer {
    public l0_2 exoPlayer;
    public PlayerEventListener listener;
    public Uri uri;
    public Context context;
    public HashMap<String, String> headers;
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
    public void seekTo(long pos) {
        l0_2 player = this.exoPlayer;
        if (player != null) {
            int windowIndex = player.f();
            player.y();
            // A seek needs a window index; -1 means there is none, and the seek is dropped.
            if (windowIndex == -1)
                return;
            com.bumptech.glide.c_2.h(windowIndex >= 0);
            w0_2 timeline = player.W.a;
            // Seeks failing both checks are dropped without any callback.
            if (timeline.q() || windowIndex < timeline.p()) {
                g1.z_2 listeners = (g1.z_2) player.s;
                // The flag is set before the event, so this event fires only once per listener
                // set, however many seeks follow.
                if (!listeners.i) {
                    g1.b_2 eventTime = listeners.N();
                    listeners.i = true;
                    listeners.S(eventTime, -1, new g1.e_2(eventTime, 0));
                }
                // D is raised once for every accepted seek, including the ignored-ad path.
                player.D++;
                if (player.n()) {
                    b1.s_2.f("seekTo ignored because an ad is playing");
                    q0_2 playbackInfoUpdate = new q0_2(player.W);
                    playbackInfoUpdate.c(1);
                    l0_2 player1 = player.k.a;
                    player1.j.c(new t0_2(8, player1, playbackInfoUpdate));
                } else {
                    o1_2 playbackInfo = player.W;
                    int playbackState = playbackInfo.e;
                    // && binds tighter than ||, so this is state 3, or state 4 with timeline.q()
                    // false; both become state 2 first.
                    if (playbackState == 3 || playbackState == 4 && !timeline.q()) {
                        playbackInfo = l0_2.o(player.W, 2);
                    }
                    int oldWindowIndex = player.f();
                    playbackInfo = player.p(playbackInfo, timeline, player.q(timeline, windowIndex, pos));
                    long v = b1.f0_2.G(pos);
                    player.l.h.a(3, new s0_2(timeline, windowIndex, v)).b();
                    player.w(playbackInfo, 0, true, 1, player.i(playbackInfo), oldWindowIndex);
                }
            }
        }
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
        this.uri = uri;
        // A non-null map replaces every stored header; null keeps the previous ones.
        if (headers != null) {
            this.headers.clear();
            this.headers.putAll(headers);
        }
    }

    @Override
    public void prepareAsync() {
        l0_2 player = this.exoPlayer;
        // Each player is prepared only once; releaseInternal nulls exoPlayer so prepareAsync can
        // run again.
        if (player != null) {
            throw new IllegalStateException("can't prepare a prepared player");
        }
        HttpDataSourceFactory source = new HttpDataSourceFactory(HttpClientProvider.getInstance().getClient());
        // Replaces the factory's default request headers with the given ones
        if (!this.headers.isEmpty()) {
            HashMap<String, String> headers = this.headers;
            t8.b_2 requestProperties = source.httpCache;
            // requestProperties is handed to every NetworkDataSource, so it is changed under its
            // lock, with c cleared together with the map.
            synchronized (requestProperties) {
                requestProperties.c = null;
                ((Map) requestProperties.b).clear();
                ((Map) requestProperties.b).putAll(headers);
            }
        }
        m_2 mediaSourceFactory = new m_2(this.context, source);
        p_2 playerTrackSelector = new p_2(context);
        o_2 extractorsFactory = new o_2();
        extractorsFactory.c = new u0_2(0);
        extractorsFactory.b = true;
        s_2 loader = new s_2(mediaSourceFactory, extractorsFactory);
        x_2 playerBuilder = new x_2(this.context, playerTrackSelector, loader);
        p_2 trackSelector = new p_2(context);
        trackSelector.d = true;
        com.bumptech.glide.c_2.n(!playerBuilder.t);
        playerBuilder.c = new u_2(trackSelector, 0);
        com.bumptech.glide.c_2.n(!playerBuilder.t);
        // The !t check comes before t is set, so this builder yields only one player.
        playerBuilder.t = true;
        this.exoPlayer = new l0_2(playerBuilder);
        Uri uri = this.uri;
        y0.r_2 mediaItemBuilder = new y0.r_2();
        y0.u_2 librarySubtitleBuilder = new y0.u_2();
        List offlineStreamKeys = Collections.emptyList();
        ImmutableList subtitles = ImmutableList.of();
        w_2 liveConfigurationBuilder = new w_2();
        z_2 mediaMetadata = z_2.d;
        UUID librarySchemeUuid = librarySubtitleBuilder.a;
        com.bumptech.glide.c_2.n(librarySubtitleBuilder.b == null || librarySchemeUuid != null);
        // A null uri gives a media item with no local configuration.
        y_2 localConfiguration = uri != null ? new y_2(uri, null,
                librarySchemeUuid != null ? new v_2(librarySubtitleBuilder) : null, offlineStreamKeys, null, subtitles, null,
                -9223372036854775807L)
                : null;
        c0_2 mediaItem =
                new c0_2("", new t_2(mediaItemBuilder), localConfiguration,
                        new y0.x_2(liveConfigurationBuilder),
                        f0_2.I, mediaMetadata);
        l0_2 player1 = this.exoPlayer;
        player1.getClass();
        List<c0_2> mediaItems = ImmutableList.of(mediaItem);
        player1.y();
        ArrayList items = new ArrayList<>();
        for (int i = 0; i < mediaItems.size(); i++) {
            c0_2 item = mediaItems.get(i);
            items.add(player1.r.f(item));
        }
        player1.y();
        player1.k(player1.W);
        player1.h();
        player1.D++;
        // Drops the current media sources and shrinks the shuffle order to match
        ArrayList mediaSourceHolders = player1.p;
        if (!mediaSourceHolders.isEmpty()) {
            int removeRange = mediaSourceHolders.size();
            // Removed from the end so the remaining indices stay valid while shrinking.
            for (int i = removeRange - 1; i >= 0; --i) { mediaSourceHolders.remove(i); }
            k1_2 shuffleOrder = player1.I;
            int[] indices = shuffleOrder.b;
            // Assumes exactly removeRange entries fall in [0, removeRange). Those are dropped,
            // larger ones shift down and negatives are kept. Example: {1,0,3,2} with removeRange 2
            // becomes {1,0}.
            int[] newIndices = new int[indices.length - removeRange];
            int accumCount = 0;
            for (int i = 0; i < indices.length; i++) {
                int index = indices[i];
                if (index >= 0 && index >= 0 && index < removeRange) { accumCount++; }
                else { newIndices[i - accumCount] = index < 0 ? index : index - removeRange; }
            }
            // The new order is seeded from the old one's Random, so its sequence follows from the
            // previous seed.
            player1.I = new k1_2(newIndices, new Random(shuffleOrder.a.nextLong()));
        }
        ArrayList<l1_2> uids = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            p1.a_2 mediaSource = (p1.a_2) items.get(i);
            l1_2 mediaSourceHolder = new l1_2(
                    mediaSource, player1.q);
            uids.add(mediaSourceHolder);
            // Inserting at i puts the new holders at positions 0..n-1 in list order.
            mediaSourceHolders.add(i, new k0_2(mediaSourceHolder.b,
                    mediaSourceHolder.a));
        }
        player1.I = player1.I.a(uids.size());
        u1_2 timeline = new u1_2(mediaSourceHolders,
                player1.I);
        if (!timeline.q() && -1 >= timeline.d) { throw new y0.p_2(); }
        int startWindowIndex = timeline.a(false);
        o1_2 playbackInfo = player1.p(
                player1.W, timeline, player1.q(timeline, startWindowIndex, -9223372036854775807L));
        int state = playbackInfo.e;
        // State 1, or a missing start window, is kept. Otherwise the state is 4 when timeline.q()
        // is true or the start index is at least d, and 2 otherwise.
        if (startWindowIndex != -1 && state != 1) {
            state = timeline.q() || startWindowIndex >= timeline.d ? 4 : 2;
        }
        o1_2 playbackInfoDone = l0_2.o(playbackInfo, state);
        player1.l
                .h
                .a(
                        17,
                        new p0_2(
                                uids, player1.I, startWindowIndex, b1.f0_2.G(-9223372036854775807L))).b();
        player1.w(playbackInfoDone, 0, !player1.W.b.a.equals(playbackInfoDone.b.a) && !player1.W.a.q(), 4,
                player1.i(playbackInfoDone),
                -1);
        l0_2 player2 = this.exoPlayer;
        PlayerEventListener listener1 = this.listener;
        // getClass() makes a null player or listener fail here with NullPointerException.
        player2.getClass();
        listener1.getClass();
        player2.m.a(listener1);
        // A surface set before prepare is applied now, with the same -1,-1 that setSurface uses
        // for a non-null surface.
        if (this.surface != null) {
            this.exoPlayer.y();
            this.exoPlayer.u(this.surface);
            this.exoPlayer.r(-1, -1);
        }
        l0_2 player3 = this.exoPlayer;
        player3.y();
        o1_2 info2 = player3.W;
        // Only from state 1 is message 29 sent and the state moved to 4 or 2; any other state is
        // left as is.
        if (info2.e == 1) {
            o1_2 info0 = info2.f(null);
            o1_2 info1 = l0_2.o(info0, info0.a.q() ? 4 : 2);
            player3.D++;
            d0_2 handler = player3.l.h;
            handler.getClass();
            b1.c0_2 message = d0_2.b();
            message.a = handler.a.obtainMessage(29);
            message.b();
            player3.w(info1, 1, false, 5, -9223372036854775807L, -1);
        }
        l0_2 player4 = this.exoPlayer;
        player4.y();
        // Prepared paused, the same as pause(); start() must be called to play.
        player4.v(1, false);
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
