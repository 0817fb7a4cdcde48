/*
 * Keeps SectionDecoration's position-to-key cache in step with the adapter. The decoration
 * registers this observer on its adapter. Every notification of changed, inserted, removed or
 * moved rows empties the whole cache, so keys are read again from the callback on the next layout.
 */
package adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A class that holds several merged roles, chosen by kind; kind 0 forgets the decoration's group
 * keys whenever the list's data changes.
 */
public class SectionCacheObserver extends RecyclerView.AdapterDataObserver {

    public final SectionDecoration decoration;

    public final int kind;

    public SectionCacheObserver(SectionDecoration decoration, int kind) {
        this.decoration = decoration;
        this.kind = kind;
    }

    @Override
    public void onChanged() {
        decoration.cache.clear();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        decoration.cache.clear();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        // An insert shifts later positions. After one row is inserted at 0, the key cached for
        // position 1 belongs to what is now row 2. Clearing everything avoids adjusting ranges.
        decoration.cache.clear();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        decoration.cache.clear();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        decoration.cache.clear();
    }
}
