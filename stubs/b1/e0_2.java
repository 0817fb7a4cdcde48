// Stand-in for Media3's TimestampAdjuster, which R8 renamed b1.e0_2: turns 90 kHz clock values into
// microseconds.
package b1;

public final class e0_2 {
    public long b(long pts90kHz) {
        return pts90kHz * 1000000L / 90000L;
    }
}
