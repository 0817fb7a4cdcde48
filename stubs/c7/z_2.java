// Stand-in for OkHttp's MediaType, which R8 renamed c7.z_2.
package c7;

public final class z_2 {
    public final String type;

    public z_2(String type) {
        this.type = type;
    }
}
