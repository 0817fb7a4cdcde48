// Stand-in for OkHttp's RequestBody over a byte array.
package okhttp3;

public final class RequestBody {
    public final int length;
    public final MediaType contentType;
    public final byte[] content;

    public RequestBody(int length, MediaType contentType, byte[] content) {
        this.length = length;
        this.contentType = contentType;
        this.content = content;
    }
}
