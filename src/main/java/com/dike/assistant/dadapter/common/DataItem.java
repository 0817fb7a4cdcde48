/*
 * Adds to SelectableItem the check state that edit mode toggles.
 */
package com.dike.assistant.dadapter.common;

/** An item of a data list, which can be checked in the list's edit mode. */
public class DataItem extends SelectableItem {
    public boolean checked;
}
