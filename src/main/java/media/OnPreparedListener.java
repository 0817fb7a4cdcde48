package media;

/** The player is ready to play. */
public interface OnPreparedListener {
    void onPrepared(BaseMediaPlayer player);
}
