package player;

import android.media.MediaPlayer;

/** The engine DVideoView plays with: the platform's media player, handed to the player listeners. */
public class VideoPlayer extends MediaPlayer {
}
