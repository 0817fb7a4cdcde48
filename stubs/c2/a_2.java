// Stand-in for Media3's PS extractor helper, which R8 renamed c2.a_2.
package c2;

public final class a_2 {
    /** The big-endian 32-bit value at the position. */
    public static int d(int position, byte[] data) {
        return (data[position] & 0xFF) << 24 | (data[position + 1] & 0xFF) << 16
                | (data[position + 2] & 0xFF) << 8 | (data[position + 3] & 0xFF);
    }
}
