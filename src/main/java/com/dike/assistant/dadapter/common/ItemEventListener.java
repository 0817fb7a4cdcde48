/*
 * The callback a BaseViewHolder calls for its row. A false from onItemClick makes the holder call
 * selectItem, and the result of onItemLongClick decides whether the long press is consumed.
 */
package com.dike.assistant.dadapter.common;

import android.view.View;

/** Receives what happens to a list's rows. Each method returns true when it handled the event. */
public interface ItemEventListener {
    boolean onItemClick(View view, SelectableItem item, int position);

    boolean onItemLongClick(View view, SelectableItem item, int position);

    /** The row's item was chosen, or its check changed. */
    boolean selectItem(View view, SelectableItem item, int position);
}
