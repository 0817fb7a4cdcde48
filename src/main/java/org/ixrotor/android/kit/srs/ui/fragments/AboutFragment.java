/*
 * Shows the about page under a title bar with a back icon on the left. The left button and the
 * system back press both return to the previous page through PageNavigator.
 */
package org.ixrotor.android.kit.srs.ui.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import navigation.PageNavigator;

import org.ixrotor.android.kit.srs.framework.base.ui.fragments.BaseTitleFragment;
import org.ixrotor.android.kit.srs.sprite.R;

public class AboutFragment extends BaseTitleFragment {

    @Override
    public final int getContentLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    public void onInitView(Bundle savedInstanceState, View rootView, int layoutId) {
        super.onInitView(savedInstanceState, rootView, layoutId);

        this.setTitleLabelGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        this.setLeftButtonDrawableId(R.drawable.ic_back);
        this.setTitleLabel(this.getString(R.string.settings_about_us));
    }

    @Override
    public final void onLeftButtonClicked() {
        PageNavigator.goBack();
    }

    /**
     * Returning true marks the back press as handled once navigation back has been requested.
     */
    @Override
    public final boolean handleBackPress() {
        PageNavigator.goBack();
        return true;
    }
}
