// Stand-in for Media3's Player.Listener, which R8 renamed y0.p0_2: the callbacks the player's
// listener implements.
package y0;

import java.util.List;

public interface p0_2 {
    void A(int playbackState);

    void E(int width, int height);

    void F(c0_2 mediaItem, int reason);

    void I(f0_2 metadata);

    void M(boolean isPlaying);

    void a(int value);

    void b(g1_2 videoSize);

    void d(int value);

    void e(i_2 audioAttributes);

    void f(o0_2 playbackParameters);

    void g();

    void h(m0_2 tracks);

    void i();

    void j(h0_2 timeline);

    void k(int reason, q0_2 oldPosition, q0_2 newPosition);

    void l(c1_2 cues);

    void n(boolean value);

    void o();

    void p(a1.c_2 deviceInfo);

    void q(boolean value);

    void s(List events);

    void t(f1.t_2 error);

    void u(int value, boolean flag);

    void v(int value, boolean flag);

    void w(f1.t_2 error);

    void y();

    void z(int value);
}
