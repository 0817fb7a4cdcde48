// Stand-in for OkHttp's request body over a byte array, which R8 renamed c7.h0_2.
package c7;

public final class h0_2 {
    public final int length;
    public final z_2 contentType;
    public final byte[] content;

    public h0_2(int length, z_2 contentType, byte[] content) {
        this.length = length;
        this.contentType = contentType;
        this.content = content;
    }
}
