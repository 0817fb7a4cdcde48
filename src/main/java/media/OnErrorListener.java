package media;

/** Playback failed. */
public interface OnErrorListener {
    void onError(int what, int extra);
}
