// Stand-in for Media3's FLAC SampleNumberHolder, which R8 renamed x1.u_2.
package x1;

public final class u_2 {
    public long a;
}
