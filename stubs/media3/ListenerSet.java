// Stand-in for Media3's ListenerSet: the listener holders and the
// invoker that delivers their pending events.
package media3;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ListenerSet {
    public final CopyOnWriteArraySet<ListenerHolder> listeners = new CopyOnWriteArraySet<>();
    public IterationFinishedEvent iterationFinishedEvent;

    /** Delivers queued events; none are queued here. */
    public void flushEvents() {
    }
}
