// Stand-in for Media3's binary-search TimestampSeeker, which R8 renamed x1.i_2.
package x1;

public interface i_2 {
    h_2 a(r_2 input, long targetTimestamp);

    void i();
}
