// Stand-in for Media3's Util: the empty byte array and the CRC-8 table.
package media3;

public final class Util {
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    /** CRC-8 table for the polynomial x^8 + x^2 + x + 1. */
    public static final int[] CRC8_TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int crc = i;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
            }
            CRC8_TABLE[i] = crc;
        }
    }
}
