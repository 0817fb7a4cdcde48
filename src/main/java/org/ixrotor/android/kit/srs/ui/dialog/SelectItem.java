/*
 * Immutable pair of a display label and a value; the selected flag that DialogItemSelectViewHolder
 * reads comes from SelectableItem.
 */
package org.ixrotor.android.kit.srs.ui.dialog;

import com.dike.assistant.dadapter.common.SelectableItem;

/**
 * One option of a selection list: the label shown and the value it stands for.
 */
public final class SelectItem extends SelectableItem {
    public final String label;
    public final Object value;

    public SelectItem(String label, Object value) {
        this.label = label;
        this.value = value;
    }
}
