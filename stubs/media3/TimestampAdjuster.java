// Stand-in for Media3's TimestampAdjuster: turns 90 kHz clock values into microseconds.
package media3;

public final class TimestampAdjuster {
    public long adjustTsTimestamp(long pts90kHz) {
        // This is only a unit change, unlike Media3, which also handles 33-bit wraparound, applies
        // the timestamp offset and passes TIME_UNSET through.
        return pts90kHz * 1000000L / 90000L;
    }
}
