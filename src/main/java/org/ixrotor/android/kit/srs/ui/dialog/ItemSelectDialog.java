package org.ixrotor.android.kit.srs.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import adapters.ItemAdapter;

import com.dike.assistant.dadapter.recyclerview.TRecyclerView;

import dialogs.BaseDialog;

import java.util.LinkedList;

/**
 * One instance is reused for several option lists; title, items and selectedItem are replaced
 * before each show.
 */
public final class ItemSelectDialog extends BaseDialog {

    public TextView titleTv;
    public String title;
    public ItemAdapter adapter;
    public LinkedList items;
    public TRecyclerView recyclerView;
    public SelectItem selectedItem;
    public OnItemSelectedListener listener;

    public ItemSelectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

}
