// Stand-in for Media3's ExtractorInput: its position, its length, and peeking bytes without moving.
package media3;

public interface ExtractorInput {
    long getPosition();

    long getLength();

    void peekFully(byte[] target, int offset, int length);
}
