// Stand-in for Media3's SubtitleDecoder interface.
package cues;

public interface Subtitle {
    /**
     * Only this method here, while Media3's SubtitleDecoder extends Decoder, with queue, dequeue,
     * flush and release.
     */
    void setPositionUs(long timeUs);
}
