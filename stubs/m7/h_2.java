// Stand-in for okio's ByteString, which R8 renamed m7.h_2.
package m7;

public final class h_2 {
    public final byte[] data;

    public h_2(byte[] data) {
        this.data = data;
    }
}
