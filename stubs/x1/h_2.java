// Stand-in for Media3's TimestampSearchResult, which R8 renamed x1.h_2: type 0 is the position
// found, -1 the target lies before, -2 after; d means no result.
package x1;

public final class h_2 {
    public static final h_2 d = new h_2(-9223372036854775807L, -1L, -3);

    public final long timestamp;
    public final long position;
    public final int type;

    public h_2(long timestamp, long position, int type) {
        this.timestamp = timestamp;
        this.position = position;
        this.type = type;
    }
}
