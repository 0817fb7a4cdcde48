/*
 * Test screen that inflates fragment_test and wires its single button to a ClickListener built
 * with this fragment and the value 2. It implements PermissionCallback with empty handlers and
 * gives a fixed permission title, so grant results do nothing here.
 */
package org.ixrotor.android.kit.srs.ui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import listener.ClickListener;

import java.util.List;

import app.permission.PermissionCallback;
import app.permission.PermissionItem;

import org.ixrotor.android.kit.srs.framework.base.ui.fragments.BaseFragment;
import org.ixrotor.android.kit.srs.sprite.R;

public class TestFragment extends BaseFragment implements PermissionCallback {
    @Override
    public final int getLayoutId() {
        return R.layout.fragment_test;
    }

    @Override
    public void onInitView(Bundle savedInstanceState, View rootView, int rootViewLayoutId) {
        rootView.findViewById(R.id.id_test_btn_1).setOnClickListener(new ClickListener(this, 2));
    }

    @Override
    public final boolean handleBackPress() {
        // Returns false, unlike SettingsFragment, which returns true after going back.
        return false;
    }

    @Override
    public final void onRestoreState(Bundle savedInstanceState) {
        //Do nothing
    }

    @Override
    public final void onPreInit() {
        //Do nothing
    }

    @Override
    public void onResponse(List<PermissionItem> grantedPermissions) {
        //Do nothing
    }

    @Override
    public void onResponse(Uri authorizedDirUri) {
        //Do nothing
    }

    @Override
    public final String getPermissionTitle() {
        return "《精灵录屏》需要以下权限：";
    }
}
