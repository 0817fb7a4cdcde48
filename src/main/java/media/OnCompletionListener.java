package media;

/** Playback reached the end. */
public interface OnCompletionListener {
    void onCompletion();
}
