// Stand-in for Media3's VideoSize, which R8 renamed y0.g1_2: width a and height b.
package y0;

public final class g1_2 {
    public final int a;
    public final int b;

    public g1_2(int width, int height) {
        this.a = width;
        this.b = height;
    }
}
