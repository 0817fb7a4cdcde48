/*
 * Holds a lock object and a volatile state that starts at 1.
 */
package media.surface;

/** @exclude */
public abstract class RenderState {

    public final Object lock;
    public volatile int state;

    public RenderState() {
        state = 1;
        lock = new Object();
    }
}
