/*
 * Wraps each page in a fixed layout that has a title bar above a content area. onCreateView
 * inflates the page's own layout into that area. onInitComponents creates a TitleBarHelper with
 * this fragment as its listener, and onInitView binds the helper to the root view. The setters and
 * addButton find title-bar views through the helper, and clicks reported to onTitleBarViewClicked
 * reach the left and right button hooks, with the left one going back by default. The helper's
 * viewCache is emptied when each view is destroyed, and the helper is dropped in onDestroy.
 */
package org.ixrotor.android.kit.srs.framework.base.ui.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dike.view.widget.ClickImageView;

import titlebar.TitleBarHelper;

import display.DisplayUtils;

import org.ixrotor.android.kit.srs.sprite.R;

import support.TitleBarListener;

public abstract class BaseTitleFragment extends BaseFragment implements TitleBarListener {
    /**
     * Is null before onInitComponents and after onDestroy, and the setters dereference it without
     * a check, so call them only while a view is bound.
     */
    public TitleBarHelper titleBar;

    public void addButton(int viewId, int drawableId) {
        // An index of -1 makes LinearLayout.addView append the new button at the end of the bar.
        addButton(-1, viewId, drawableId);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.view_base_title;
    }

    /** The page's own layout, shown under the title bar; 0 for none. */
    public int getContentLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        if (getContentLayoutId() != 0) {
            // Passing the content container as root attaches the inflated page to it directly. The
            // lookup works because getLayoutId is fixed to view_base_title.
            inflater.inflate(getContentLayoutId(), (ViewGroup) root.findViewById(R.id.id_base_title_content_layout));
        }
        return root;
    }

    @Override
    public void onInitComponents(Bundle savedInstanceState) {
        titleBar = new TitleBarHelper();
        titleBar.listener = this;
    }

    @Override
    public void onDestroy() {
        // Clearing the listener before dropping the helper stops it from calling back into this
        // fragment.
        titleBar.listener = null;
        titleBar = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        ((SparseArray) titleBar.viewCache).clear();
        super.onDestroyView();
    }

    public void onLeftButtonClicked() {
        // Goes through getHostActivity, so it uses ActivityStack's top activity if this fragment
        // is not attached.
        getHostActivity().onBackPressed();
    }

    public void onRightButtonClicked() {
    }

    public void setBottomLineVisible(int visibility) {
        titleBar.findView(R.id.id_base_title_bottom_line, View.class).setVisibility(visibility);
    }

    public void setLeftButtonDrawableId(int resId) {
        titleBar.findView(R.id.id_base_title_left_btn, ClickImageView.class).setImageResource(resId);
    }

    public void setLeftButtonLabel(String label) {
        titleBar.findView(R.id.id_base_title_left_btn, ClickImageView.class).setText(label);
    }

    public void setLeftButtonVisible(int visibility) {
        titleBar.findView(R.id.id_base_title_left_btn, ClickImageView.class).setVisibility(visibility);
    }

    public void setRightButtonDrawableId(int resId) {
        titleBar.findView(R.id.id_base_title_right_btn, ClickImageView.class).setImageResource(resId);
    }

    public void setRightButtonLabel(String label) {
        titleBar.findView(R.id.id_base_title_right_btn, ClickImageView.class).setText(label);
    }

    public void setRightButtonVisible(int visibility) {
        titleBar.findView(R.id.id_base_title_right_btn, ClickImageView.class).setVisibility(visibility);
    }

    public void setTitleBarBackground(Drawable bg) {
        // Only the label TextView gets this background, not the whole bar.
        titleBar.findView(R.id.id_base_title_label_tv, TextView.class).setBackground(bg);
    }

    public void setTitleLabelColor(int colorId) {
        // Takes a color resource id and resolves it through this fragment's resources.
        titleBar.findView(R.id.id_base_title_label_tv, TextView.class).setTextColor(getResources().getColor(colorId));
    }

    public void setTitleLabelGravity(int gravity) {
        titleBar.findView(R.id.id_base_title_label_tv, TextView.class).setGravity(gravity);
    }

    public void setTitleLabelSize(int unit, float size) {
        titleBar.findView(R.id.id_base_title_label_tv, TextView.class).setTextSize(unit, size);
    }

    public void addButton(int index, int viewId, int drawableId) {
        TitleBarHelper helper = this.titleBar;
        // If a view with this id already exists, only its image changes, so calling this again
        // with the same id never adds a duplicate button.
        ClickImageView existing = helper.findView(viewId, ClickImageView.class);
        if (existing != null) {
            existing.setImageResource(drawableId);
        } else {
            // create a new button and append it to the title bar
            Context context = helper.getRootView().getContext();
            ClickImageView view = new ClickImageView(context);
            // The button is a 50 dp square, converted to pixels for the current display.
            int size = DisplayUtils.dpToPx(context, 50.0F);
            view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            view.setClickedColor(context.getResources().getColor(R.color.gc_white_clicked));
            view.setNormalColor(context.getResources().getColor(R.color.gc_white));
            view.setDisabledColor(context.getResources().getColor(R.color.gc_white_clicked));
            view.setTextColor(context.getResources().getColorStateList(R.color.selector_color_white_grey));
            view.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.main_text_size_middle));
            view.setBackground(null);
            view.setImageResource(drawableId);
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Clicks go to the helper, not to this fragment directly.
            view.setOnClickListener(helper);
            view.setId(viewId);
            helper.findView(R.id.id_base_title_bar_layout, LinearLayout.class).addView(view, index);
        }
    }

    @Override
    public void onInitView(Bundle savedInstanceState, View rootView, int inflateType) {
        super.onInitView(savedInstanceState, rootView, inflateType);
        titleBar.bind(rootView, savedInstanceState);
    }

    @Override
    public void onTitleBarViewClicked(View titleBarView) {
        int id = titleBarView.getId();
        // Only the two stock button ids reach a hook. Buttons added through addButton are ignored
        // here unless a subclass overrides this method.
        if (R.id.id_base_title_right_btn == id) {
            onRightButtonClicked();
        } else if (R.id.id_base_title_left_btn == id) {
            onLeftButtonClicked();
        }
    }

    public void setTitleLabel(String label) {
        titleBar.setTitle(label);
    }
}
