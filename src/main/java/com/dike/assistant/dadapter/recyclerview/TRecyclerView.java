/*
 * Swaps visibility between the list and an empty view the caller supplies. An observer registered
 * on the current adapter recomputes emptiness after changes, inserts and removes. setEmptyView and
 * setAdapter also recompute it at once.
 */
package com.dike.assistant.dadapter.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView that shows an empty view in its place while its adapter has no items. */
public class TRecyclerView extends RecyclerView {
    public View emptyView;
    public boolean fastScrollEnabled;

    /**
     * One observer instance is reused, so the same object can be unregistered from the old adapter
     * when a new one is set.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public TRecyclerView(Context context) {
        super(context);
    }

    public TRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;
    }

    public void setEmptyView(View view) {
        emptyView = view;
        updateEmptyView();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Read before super.setAdapter replaces it; otherwise the old adapter would keep notifying
        // this view.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            // A null adapter counts as empty. For example, an adapter with 0 items makes emptyView
            // VISIBLE and the list GONE.
            boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }
}
