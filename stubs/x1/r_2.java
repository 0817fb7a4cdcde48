// Stand-in for Media3's ExtractorInput, which R8 renamed x1.r_2: position q(), length d(), and
// e() peeking bytes without moving.
package x1;

public interface r_2 {
    long q();

    long d();

    void e(int offset, byte[] target, int length);
}
