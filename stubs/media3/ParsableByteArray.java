// Stand-in for Media3's ParsableByteArray: the bytes data, read from position up to limit.
package media3;

public final class ParsableByteArray {
    public byte[] data = new byte[0];
    public int position;
    public int limit;

    /** Bytes left between the position and the limit. */
    public int bytesLeft() {
        return limit - position;
    }

    /** Reads an unsigned byte. */
    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    /** Reads a big-endian unsigned 16-bit value. */
    public int readUnsignedShort() {
        return (readUnsignedByte() << 8) | readUnsignedByte();
    }

    /** Reads a big-endian unsigned 32-bit value. */
    public long readUnsignedInt() {
        return ((long) readUnsignedShort() << 16) | readUnsignedShort();
    }

    /**
     * Reads a number written like a UTF-8 character (1 to 7 bytes); throws NumberFormatException
     * when the bytes are not such a number.
     */
    public long readUtf8EncodedLong() {
        int first = readUnsignedByte();
        int length = 0;
        while (length < 8 && (first & (0x80 >> length)) != 0) {
            length++;
        }
        if (length == 1 || length > 7) {
            throw new NumberFormatException("Invalid UTF-8 sequence first byte: " + first);
        }
        long value = length == 0 ? first : first & (0x7F >> length);
        for (int i = 1; i < length; i++) {
            int next = readUnsignedByte();
            if ((next & 0xC0) != 0x80) {
                throw new NumberFormatException("Invalid UTF-8 sequence continuation byte: " + value);
            }
            value = (value << 6) | (next & 0x3F);
        }
        return value;
    }

    /** Makes room for limit bytes and starts over at position 0. */
    public void reset(int limit) {
        if (data.length < limit) {
            data = new byte[limit];
        }
        position = 0;
        this.limit = limit;
    }

    /** Reads data up to limit from position 0. */
    public void reset(byte[] data, int limit) {
        this.data = data;
        position = 0;
        this.limit = limit;
    }

    /** Moves the position to the given one. */
    public void setPosition(int position) {
        // There is no range check here, unlike Media3, whose setPosition (and so skipBytes) throws
        // IllegalArgumentException for a position outside 0 to limit.
        this.position = position;
    }

    /** Skips the given number of bytes. */
    public void skipBytes(int count) {
        position += count;
    }
}
