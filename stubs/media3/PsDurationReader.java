// Stand-in for Media3's PsDurationReader, for its readScrValueFromPack.
package media3;

public final class PsDurationReader {
    /**
     * The system clock reference (90 kHz base) of the MPEG-2 pack header whose fields start at the
     * buffer's position, or -9223372036854775807 when its marker bits are wrong. The position does
     * not move.
     */
    public static long readScrValueFromPack(ParsableByteArray buffer) {
        int p = buffer.position;
        if (buffer.bytesLeft() < 9) {
            return -9223372036854775807L;
        }
        byte[] d = buffer.data;
        if ((d[p] & 0xC4) != 0x44 || (d[p + 2] & 0x04) != 0x04 || (d[p + 4] & 0x04) != 0x04
                || (d[p + 5] & 0x01) != 0x01 || (d[p + 8] & 0x03) != 0x03) {
            return -9223372036854775807L;
        }
        return ((d[p] & 0x38L) >> 3) << 30 | (d[p] & 0x03L) << 28 | (d[p + 1] & 0xFFL) << 20
                | ((d[p + 2] & 0xF8L) >> 3) << 15 | (d[p + 2] & 0x03L) << 13 | (d[p + 3] & 0xFFL) << 5
                | (d[p + 4] & 0xF8L) >> 3;
    }
}
