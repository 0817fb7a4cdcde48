// Stand-in for Media3's ExoPlaybackException: errorCode is its error code.
package media3;

public final class ExoPlaybackException extends Exception {
    public final int errorCode;

    public ExoPlaybackException(int errorCode) {
        this.errorCode = errorCode;
    }
}
