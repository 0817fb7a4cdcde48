// Stand-in for RecyclerView's StaggeredGridLayoutManager.LazySpanLookup.FullSpanItem (not public):
// its adapter position (mPosition in RecyclerView).
package androidx.recyclerview.widget;

public final class FullSpanItem {
    /**
     * Only the position is kept; RecyclerView's FullSpanItem also holds the gap direction and the
     * gap of each span.
     */
    public int position;
}
