/*
 * Binds a SelectItem to a row layout. initView looks up the label and status icon once and makes
 * the row clickable through this holder, and refresh writes the item's label and selected flag
 * into them on every bind.
 */
package org.ixrotor.android.kit.srs.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dike.assistant.dadapter.common.BaseViewHolder;

import org.ixrotor.android.kit.srs.framework.base.assistant.IKeep;
import org.ixrotor.android.kit.srs.sprite.R;

/**
 * Row for one SelectItem in the selection list, showing its label and a selected-state icon.
 */
public class DialogItemSelectViewHolder extends BaseViewHolder<SelectItem>
        implements IKeep {

    /**
     * Both views stay null until initView runs.
     */
    TextView mLabelTv;
    ImageView mSelectedStatuesIv;

    @Override
    public void refresh(@NonNull SelectItem selectItem, int position, int orientation,
                        @Nullable Object... payloads) {
        // Runs on every rebind, so both views are set each time; otherwise a recycled row would
        // keep the previous item's label and selected state.
        super.refresh(selectItem, position, orientation, payloads);

        this.mLabelTv.setText(selectItem.label);
        // setSelected switches the icon's view state, so its drawable can show the selected look.
        this.mSelectedStatuesIv.setSelected(selectItem.selected);
    }

    @Override
    public int getResId() {
        // The rows are built from this layout, and its ids must include the two looked up in
        // initView.
        return R.layout.viewholder_item_select;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void initView(View rootView) {
        // initView must run before refresh, because refresh uses both of these views.
        this.mLabelTv = rootView.findViewById(R.id.id_viewholder_item_select_label_tv);
        this.mSelectedStatuesIv = rootView.findViewById(R.id.id_viewholder_item_select_statue_iv);

        // The whole row, not just the icon, sends its clicks to this holder.
        rootView.setOnClickListener(this);
    }
}
