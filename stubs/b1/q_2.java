// Stand-in for Media3's ListenerSet event invoker, which R8 renamed b1.q_2.
package b1;

public interface q_2 {
    void e(Object listener, y0.l_2 flags);
}
