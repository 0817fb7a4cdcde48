package com.dike.assistant.dadapter.common;

/** A view holder of DataItem rows. */
public abstract class AbsViewHolder extends BaseViewHolder<DataItem> {
}
