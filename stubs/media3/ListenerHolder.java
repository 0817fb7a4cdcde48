// Stand-in for Media3's ListenerSet holder: the listener, its pending
// event flags, whether flags are pending, and whether it was released.
package media3;

public final class ListenerHolder {
    public final Object listener;
    public final FlagSetBuilder flagsBuilder = new FlagSetBuilder();
    public boolean needsIterationFinishedEvent;
    public boolean released;

    public ListenerHolder(Object listener) {
        this.listener = listener;
    }
}
