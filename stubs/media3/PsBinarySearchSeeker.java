// Stand-in for Media3's PsBinarySearchSeeker, for its peekIntAtPosition.
package media3;

public final class PsBinarySearchSeeker {
    /** The big-endian 32-bit value at the position. */
    public static int peekIntAtPosition(int position, byte[] data) {
        return (data[position] & 0xFF) << 24 | (data[position + 1] & 0xFF) << 16
                | (data[position + 2] & 0xFF) << 8 | (data[position + 3] & 0xFF);
    }
}
