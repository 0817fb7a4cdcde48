// Stand-in for Media3's ExoPlaybackException, which R8 renamed f1.t_2: a is its error code.
package f1;

public final class t_2 extends Exception {
    public final int a;

    public t_2(int errorCode) {
        this.a = errorCode;
    }
}
