// Stand-in for RecyclerView's StaggeredGridLayoutManager full-span item, which R8 renamed u1_2:
// a is its adapter position.
package androidx.recyclerview.widget;

public final class u1_2 {
    public int a;
}
