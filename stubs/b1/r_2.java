// Stand-in for Media3's ListenerSet holder, which R8 renamed b1.r_2: the listener a, its pending
// event flags b, whether flags are pending c, and whether it was released d.
package b1;

public final class r_2 {
    public final Object a;
    public final y0.k_2 b = new y0.k_2();
    public boolean c;
    public boolean d;

    public r_2(Object listener) {
        this.a = listener;
    }
}
