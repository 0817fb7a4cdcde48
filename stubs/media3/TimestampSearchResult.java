// Stand-in for Media3's BinarySearchSeeker.TimestampSearchResult: type 0 is the position found, -1
// the target lies before, -2 after; NO_TIMESTAMP_IN_RANGE_RESULT means no result.
package media3;

public final class TimestampSearchResult {
    public static final TimestampSearchResult NO_TIMESTAMP_IN_RANGE_RESULT = new TimestampSearchResult(-9223372036854775807L, -1L, -3);

    public final long timestamp;
    public final long position;
    public final int type;

    public TimestampSearchResult(long timestamp, long position, int type) {
        this.timestamp = timestamp;
        this.position = position;
        this.type = type;
    }
}
