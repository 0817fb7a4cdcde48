/*
 * Base of all list items: it carries the view type and the selection state.
 */
package com.dike.assistant.dadapter.common;

/** An item of a list: its view type picks the row's view holder; it may be selected. */
public class SelectableItem {
    public int viewType;
    public boolean selected;
}
