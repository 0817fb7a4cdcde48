package media;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Map;

/**
 * A player engine of the player library: the calls a player view makes on it, and the listeners
 * it reports to.
 */
public abstract class BaseMediaPlayer {
    public OnPreparedListener onPreparedListener;
    public OnCompletionListener onCompletionListener;
    public OnErrorListener onErrorListener;
    public OnVideoSizeChangedListener onVideoSizeChangedListener;
    public OnInfoListener onInfoListener;

    public abstract int getMediaType();

    public abstract int getRendererType();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setDisplay(SurfaceHolder sh);

    public abstract void setDataSource(Context context, Uri uri, Map<String, String> headers);

    public abstract void start();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract void pause();

    public abstract void stop();

    public abstract boolean isPlaying();

    public abstract void setSurface(Surface surface);

    public abstract void suspend();

    public abstract void reset();

    public abstract void release();

    public abstract void releaseInternal();

    /** Reports an info code (701/702 buffering start/end, ...) with its extra to the info listener. */
    public void notifyOnInfo(int what, int extra) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(this, what, extra);
        }
    }
}
