package media;

/** An info code of the player, with its extra. */
public interface OnInfoListener {
    void onInfo(BaseMediaPlayer player, int what, int extra);
}
