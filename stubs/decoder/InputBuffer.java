// Stand-in for Media3's DecoderInputBuffer: the sample data and its time.
package decoder;

import java.nio.ByteBuffer;

public class InputBuffer {
    public ByteBuffer data;
    public long timeUs;

    public void ensureSpace(int length) {
        if (data == null || data.capacity() < length) {
            // Old bytes are dropped here and the check ignores the position, while Media3's
            // ensureSpaceForWrite makes room for position plus length and copies the old contents
            // over.
            data = ByteBuffer.allocate(length);
        }
    }
}
