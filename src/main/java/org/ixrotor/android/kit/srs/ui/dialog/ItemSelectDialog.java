package org.ixrotor.android.kit.srs.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.LinearLayoutManager;

import adapters.ItemAdapter;

import com.dike.assistant.dadapter.recyclerview.TRecyclerView;

import dialogs.BaseDialog;

import java.util.LinkedList;

import org.ixrotor.android.kit.srs.sprite.R;

/**
 * One instance is reused for several option lists; title, items and selectedItem are replaced
 * before each show.
 */
public final class ItemSelectDialog extends BaseDialog implements DialogInterface.OnDismissListener {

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

    /**
     * The view is built on the first show: the title set so far and the list of options along
     * the bottom of the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_item_select);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTv = findViewById(R.id.id_dialog_item_select_title_tv);
        titleTv.setText(title == null ? "" : title);
        recyclerView = findViewById(R.id.id_dialog_item_select_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.attachTo(recyclerView);
    }

    /** Kept for the next list: title, items and selection are replaced before each show. */
    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
