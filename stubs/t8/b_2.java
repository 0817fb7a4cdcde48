// Stand-in for the node of the event queue, which R8 renamed t8.b_2: the item b and the next node c.
package t8;

public final class b_2 {
    public final Object b;
    public Object c;

    public b_2(Object item) {
        this.b = item;
    }
}
