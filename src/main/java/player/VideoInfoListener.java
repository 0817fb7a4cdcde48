/*
 * DVideoView forwards every MediaPlayer info event here, and the result becomes its onInfo return
 * value.
 */
package player;

/** Receives the player's info codes, such as 701/702 for buffering start/end. */
public interface VideoInfoListener {

    boolean onVideoInfo(VideoPlayer player, int what, int extra);
}
