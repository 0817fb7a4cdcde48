/*
 * Data holder that adds offset, length, minimum, maximum and name fields to AdapterItem.
 */
package app.model;

import com.dike.assistant.dadapter.common.AdapterItem;

public final class AdapterItemRange extends AdapterItem {
    public int offset, length, minValue, maxValue;
    public String name;
}
