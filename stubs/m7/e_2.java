// Stand-in for okio's Buffer, which R8 renamed m7.e_2: bytes written at the end and read from the
// front.
package m7;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class e_2 {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private int readPosition;

    /** Writes one byte. */
    public void b0(int b) {
        out.write(b);
    }

    /** Writes the UTF-8 bytes of the string's characters from begin to end. */
    public void g0(int begin, int end, String string) {
        byte[] bytes = string.substring(begin, end).getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    /** Reads one byte. */
    public byte readByte() {
        return out.toByteArray()[readPosition++];
    }

    /** Reads all bytes left and empties the buffer. */
    public byte[] v() {
        byte[] all = out.toByteArray();
        byte[] rest = new byte[all.length - readPosition];
        System.arraycopy(all, readPosition, rest, 0, rest.length);
        out.reset();
        readPosition = 0;
        return rest;
    }
}
