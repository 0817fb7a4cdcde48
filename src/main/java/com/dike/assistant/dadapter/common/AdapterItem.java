package com.dike.assistant.dadapter.common;

/** An item of a plain list (a menu row, for example), shown by its view holder. */
public class AdapterItem extends SelectableItem {
}
