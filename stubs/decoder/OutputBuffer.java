// Stand-in for Media3's DecoderOutputBuffer.
package decoder;

public class OutputBuffer {
    public long timeUs;
    public boolean shouldSkip;
}
