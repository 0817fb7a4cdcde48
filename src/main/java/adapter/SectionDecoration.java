/*
 * Adds a header band above each row whose group key differs from the row before it. Keys come from
 * the callback and are memoized in cache. getItemOffsets reserves the band's height. On first use,
 * or when the list's adapter changes, it also moves the observer to that adapter and empties the
 * cache. onDraw then paints each visible group start's band through the helper. cache, helper,
 * observer and callback are public and must be set before the decoration is attached.
 */
package adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import section.SectionCallback;

/** Draws a header above the first row of each group, such as each day of the video list. */
public class SectionDecoration extends RecyclerView.ItemDecoration {

    /** Adapter position to group key, filled from the callback and cleared by the observer on changes. */
    public HashMap cache;

    public SectionHelper helper;

    public SectionCacheObserver observer;

    public SectionCallback callback;

    private RecyclerView.Adapter watchedAdapter;

    /** The group key of a position, or null. */
    public String getGroupKey(int position) {
        // containsKey is used rather than a null check, so a null key from the callback is cached
        // too and not asked for again.
        if (!cache.containsKey(position)) {
            cache.put(position, callback.getGroupKey(position));
        }
        return (String) cache.get(position);
    }

    /** True for a position that starts a group. */
    public boolean isGroupStart(int position) {
        String key = getGroupKey(position);
        // Example: keys Mon, Mon, Tue at positions 0 to 2 give group starts at 0 and 2. A row with
        // a null key never starts a group.
        return key != null && (position == 0 || !key.equals(getGroupKey(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != watchedAdapter && adapter != null) {
            if (watchedAdapter != null) {
                watchedAdapter.unregisterAdapterDataObserver(observer);
            }
            adapter.registerAdapterDataObserver(observer);
            watchedAdapter = adapter;
            // The cached keys were read from the old adapter's positions.
            cache.clear();
        }
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isGroupStart(position)) {
            // This gap is where onDraw paints the header, at child.getTop() minus the same height.
            outRect.top = helper.getHeight();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // NO_POSITION comes back for a child whose row is being removed, and such a child gets
            // no header.
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && isGroupStart(position)) {
                helper.draw(canvas, getGroupKey(position), parent.getPaddingLeft(), child.getTop() - helper.getHeight(),
                        parent.getWidth() - parent.getPaddingRight());
            }
        }
    }
}
