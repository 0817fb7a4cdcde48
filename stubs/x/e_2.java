// Stand-in for Media3's ListenerSet, which R8 renamed x.e_2: the listener holders f and the
// invoker e that delivers their pending events.
package x;

import java.util.concurrent.CopyOnWriteArraySet;

public final class e_2 {
    public final CopyOnWriteArraySet<b1.r_2> f = new CopyOnWriteArraySet<>();
    public Object e;

    /** Delivers queued events; none are queued here. */
    public void m() {
    }
}
