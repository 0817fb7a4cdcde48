// Stand-in for the event queue's pending post.
package event;

public final class PendingPost {
    public Object event;
}
