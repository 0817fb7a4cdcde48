// Stand-in for Media3's ExoPlayer implementation, which R8 renamed f1.l0_2. No media engine runs
// here: it keeps the player's state (playback info W, surface, listeners m) so that the player
// code around it runs.
package f1;

import android.view.Surface;

public final class l0_2 {
    public final o1_2 W = new o1_2();
    public final x.e_2 m = new x.e_2();
    public Surface surface;
    public int surfaceWidth;
    public int surfaceHeight;
    public long positionMs;
    public long durationMs;
    public int bufferedPercentage;

    /** Buffered share of the media, in percent. */
    public int a() {
        return bufferedPercentage;
    }

    /** Current position in milliseconds. */
    public long h() {
        return positionMs;
    }

    /** Duration in milliseconds. */
    public long l() {
        return durationMs;
    }

    /** Checks the calling thread; every thread is accepted here. */
    public void y() {
    }

    /** Sets whether to play once ready, for the given change reason. */
    public void v(int reason, boolean playWhenReady) {
        W.l = playWhenReady;
    }

    /** Stops: back to state 1 (idle). */
    public void s() {
        W.e = 1;
        W.l = false;
    }

    /** Releases the player; with no engine here, that is a stop. */
    public void release() {
        s();
    }

    /** Sets the output surface. */
    public void u(Surface surface) {
        this.surface = surface;
    }

    /** Records the surface size (-1 unknown, 0 none). */
    public void r(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }
}
