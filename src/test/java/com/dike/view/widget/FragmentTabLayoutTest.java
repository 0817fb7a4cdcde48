package com.dike.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fragment.FragmentLayoutState;

@RunWith(RobolectricTestRunner.class)
public class FragmentTabLayoutTest {

    public static class PageA extends Fragment {
    }

    public static class PageB extends Fragment {
    }

    private static FragmentTabLayout tabsIn(AppCompatActivity activity) {
        LinearLayout root = new LinearLayout(activity);
        TabLayout tabLayout = new TabLayout(activity);
        FragmentTabLayout fragments = new FragmentTabLayout(activity, null);
        root.addView(tabLayout);
        root.addView(fragments);
        activity.setContentView(root);
        fragments.tabLayout = tabLayout;
        fragments.setup(activity.getSupportFragmentManager());
        tabLayout.addOnTabSelectedListener(fragments);
        fragments.addTab(tabLayout.newTab(), PageA.class, new Bundle());
        fragments.addTab(tabLayout.newTab(), PageB.class, new Bundle());
        activity.getSupportFragmentManager().executePendingTransactions();
        return fragments;
    }

    @Test
    public void tabsSwitchFragmentsAndTheSavedTabComesBack() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentTabLayout fragments = tabsIn(activity);
        FragmentManager manager = activity.getSupportFragmentManager();
        assertTrue(manager.findFragmentByTag(PageA.class.getName()).isAdded());

        fragments.tabLayout.getTabAt(1).select();
        manager.executePendingTransactions();
        assertTrue(manager.findFragmentByTag(PageA.class.getName()).isHidden());
        assertTrue(manager.findFragmentByTag(PageB.class.getName()).isAdded());

        Parcel parcel = Parcel.obtain();
        fragments.onSaveInstanceState().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        FragmentLayoutState state = FragmentLayoutState.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        FragmentTabLayout restored = tabsIn(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        restored.onRestoreInstanceState(state);
        assertEquals(1, restored.tabLayout.getSelectedTabPosition());
        assertEquals(PageB.class.getName(), restored.selectedTab.fragment.getTag());
    }
}
