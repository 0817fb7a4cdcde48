// Stand-in for the event queue's pending post, which R8 renamed p5.e_2.
package p5;

public final class e_2 {
    public Object event;
}
