// Stand-in for Media3's ListenerSet event invoker.
package media3;

public interface IterationFinishedEvent {
    void invoke(Object listener, FlagSet flags);
}
