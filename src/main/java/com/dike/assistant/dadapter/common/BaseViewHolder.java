/*
 * Binds a list row: the holder keeps the current item and position so that its click handlers can
 * report them to the shared ItemEventListener, which decides between a click and a selection.
 */
package com.dike.assistant.dadapter.common;

import android.content.Context;
import android.view.View;

/**
 * Binds one row of a list. The adapter creates it by class, inflates getResId into view, calls
 * initView once, then refresh for each item it shows. A click that the listener does not take as
 * a click selects the item.
 */
public abstract class BaseViewHolder<T extends SelectableItem> implements View.OnClickListener,
        View.OnLongClickListener {
    public View view;
    public T curItem;
    public int curPos;
    public ItemEventListener mEventCallBack;
    /** The list's owner. */
    public Object tag;

    public abstract int getResId();

    public abstract View getView();

    public abstract void initView(View itemView);

    /** Shows the item at position of count items. */
    public void refresh(T item, int position, int count, Object... payloads) {
        // Kept because the click handlers receive only the view, and they must report which item
        // and position was tapped.
        curItem = item;
        curPos = position;
    }

    public Context getContext() {
        // Throws NullPointerException until the adapter has assigned view.
        return view.getContext();
    }

    public Object getTag() {
        return tag;
    }

    @Override
    public void onClick(View clicked) {
        if (mEventCallBack != null && !mEventCallBack.onItemClick(clicked, curItem, curPos)) {
            mEventCallBack.selectItem(clicked, curItem, curPos);
        }
    }

    @Override
    public boolean onLongClick(View clicked) {
        // Returns false when there is no listener, so the long press is not consumed.
        return mEventCallBack != null && mEventCallBack.onItemLongClick(clicked, curItem, curPos);
    }
}
