// Stand-in for OkHttp's MediaType.
package okhttp3;

public final class MediaType {
    public final String type;

    public MediaType(String type) {
        this.type = type;
    }
}
