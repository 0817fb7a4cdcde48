package media;

/** The video's size is known or changed. */
public interface OnVideoSizeChangedListener {
    void onVideoSizeChanged(BaseMediaPlayer player, int width, int height);
}
