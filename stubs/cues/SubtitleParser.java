// Stand-in for Media3's SubtitleParser.
package cues;

public interface SubtitleParser {
    void reset();

    SubtitleData parse(int offset, byte[] data, int length) throws SubtitleDecodeException;
}
