// Stand-in for the node of the event queue: the item and the next node.
package event;

public final class QueueNode {
    public final Object item;
    public Object next;

    public QueueNode(Object item) {
        this.item = item;
    }
}
