// Stand-in for Media3's Util, which R8 renamed b1.f0_2: the empty byte array and the CRC-8 table.
package b1;

public final class f0_2 {
    public static final byte[] b = new byte[0];

    /** CRC-8 table for the polynomial x^8 + x^2 + x + 1. */
    public static final int[] l = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int crc = i;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
            }
            l[i] = crc;
        }
    }
}
