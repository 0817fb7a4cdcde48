/*
 * Binds one row of a bottom pop-up list from an AdapterItemRange, where each numeric field other
 * than -1 supplies a resource id and the row position picks a rounded background otherwise.
 * refresh passes the item to the base holder, then sets the label, background, left icon, label
 * color and right icon in that order. Items that are null or of another type leave the row
 * untouched. initView must have cached the four views before refresh runs.
 */
package org.ixrotor.android.kit.srs.framework.base.ui.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dike.assistant.dadapter.common.AdapterItem;
import com.dike.assistant.dadapter.common.BaseViewHolder;

import app.lifecycle.AppContext;
import app.model.AdapterItemRange;

import org.ixrotor.android.kit.srs.framework.base.assistant.IKeep;
import org.ixrotor.android.kit.srs.sprite.R;

public class IosStylePopWindowViewHolder extends BaseViewHolder<AdapterItem> implements IKeep {

    ImageView leftIv;
    ImageView rightIv;
    TextView labelTv;
    LinearLayout rootLayout;

    @Override
    public int getResId() {
        return R.layout.popwindow_common_bottom_up_items;
    }

    /**
     * Caches the row views, looked up by id in the layout named by getResId; refresh uses these
     * fields without null checks.
     */
    @Override
    public void initView(View itemView) {
        leftIv = (ImageView) view.findViewById(R.id.pop_iv_left);
        rightIv = (ImageView) view.findViewById(R.id.pop_iv_right);
        labelTv = (TextView) view.findViewById(R.id.pop_tv);
        rootLayout = (LinearLayout) view.findViewById(R.id.pop_window_item_bg);
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void refresh(AdapterItem abstractAdapterItem, int position, int totalCount, Object... payLoad) {
        super.refresh(abstractAdapterItem, position, totalCount);

        if (abstractAdapterItem != null && abstractAdapterItem instanceof AdapterItemRange) {
            AdapterItemRange item = (AdapterItemRange)abstractAdapterItem;
            // the label is only set when the name has at least one non-whitespace character
            boolean blank = true;
            if (item.name != null) {
                for (int index = 0; index < item.name.length(); index++) {
                    if (!Character.isWhitespace(item.name.charAt(index))) {
                        blank = false;
                        break;
                    }
                }
            }
            if (!blank) {
                labelTv.setText(item.name);
            }
            // A length other than -1 is used directly as a background drawable id, so an item can
            // override the position-based rounding below; only -1 falls back to it.
            if (-1 != item.length) {
                rootLayout.setBackgroundResource(item.length);
            } else {
                // With totalCount 3, position 0 gets the top selector, 2 the bottom one and 1 the
                // middle one; a one-item list takes the single selector before any position is
                // checked.
                if (totalCount == 1) {
                    rootLayout.setBackgroundResource(R.drawable.popwindow_ios_style_item_single_selector);
                } else if (position == 0) {
                    rootLayout.setBackgroundResource(R.drawable.popwindow_item_top_selector);
                } else if ((totalCount - 1) == position) {
                    rootLayout.setBackgroundResource(R.drawable.popwindow_item_bottom_selector);
                } else {
                    rootLayout.setBackgroundResource(R.drawable.popwindow_item_midle_selector);
                }
            }
            // offset and maxValue hold image ids for the left and right icons; -1 hides the icon
            // with GONE, so it takes no space in the row.
            if (-1 != item.offset) {
                leftIv.setImageResource(item.offset);
                leftIv.setVisibility(View.VISIBLE);
            } else {
                leftIv.setVisibility(View.GONE);
            }
            // minValue is a color resource id resolved through the application resources; with -1
            // the label keeps whatever color it already had.
            if (-1 != item.minValue) {
                labelTv.setTextColor(AppContext.instance.getResources().getColor(item.minValue));
            }
            if (-1 != item.maxValue) {
                rightIv.setImageResource(item.maxValue);
                rightIv.setVisibility(View.VISIBLE);
            } else {
                rightIv.setVisibility(View.GONE);
            }
        }
    }
}
