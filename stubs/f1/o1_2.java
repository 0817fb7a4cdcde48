// Stand-in for Media3's PlaybackInfo, which R8 renamed f1.o1_2: state e (1 idle, 2 buffering,
// 3 ready, 4 ended), play-when-ready l, and suppression reason n.
package f1;

public final class o1_2 {
    public int e = 1;
    public boolean l;
    public int n;
}
