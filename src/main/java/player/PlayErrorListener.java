/*
 * DVideoView calls this from onError with MediaPlayer's what and extra codes, and ignores the
 * result.
 */
package player;

/** Receives a playback error; true means it was handled. */
public interface PlayErrorListener {

    boolean onPlayError(int what, int extra);
}
