// Stand-in for Media3's FlacStreamMetadata, which R8 renamed x1.w_2: largest block size b, sample
// rate e, its lookup key f, channels g and the bits-per-sample key i.
package x1;

public final class w_2 {
    public int b;
    public int e;
    public int f;
    public int g;
    public int i;
}
