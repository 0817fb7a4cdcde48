/*
 * Keeps the tab strip and the shown fragment in step. Entries in tabs are in the same order as the
 * TabLayout's positions, so a tab's index finds its TabSpec. onTabSelected maps a strip position
 * to its TabSpec and switches to it. switchTab in turn selects the matching strip tab unless that
 * tab is already selected, then any outside listener is told.
 */
package com.dike.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import app.fragment.FragmentLayout;
import app.fragment.TabSpec;

/**
 * Fragment container driven by a material TabLayout: each tab added here shows its fragment in
 * this view. tabLayout and fragmentManager are set by the caller before the first addTab.
 */
public class FragmentTabLayout extends FragmentLayout implements TabLayout.OnTabSelectedListener {

    public TabLayout tabLayout;

    /** Told of every tab change after the fragment has been switched. */
    public TabLayout.OnTabSelectedListener tabSelectedListener;

    public FragmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        tabSelectedListener = listener;
    }

    /**
     * The tab is recorded before it joins the TabLayout, because the TabLayout selects its first
     * tab as soon as it is added. The fragment's class name is the tab's tag.
     */
    public void addTab(TabLayout.Tab tab, Class<? extends Fragment> clazz, Bundle args) {
        // setCurrentTabByTag matches against this class-name tag.
        tab.setTag(clazz.getName());
        tabs.add(new TabSpec(clazz.getName(), clazz, args));
        tabLayout.addTab(tab);
    }

    /** Selects the tab with this tag; null or an unknown tag changes nothing. */
    public void setCurrentTabByTag(String tag) {
        // The loop does not stop at the first match; each entry with the tag is passed to
        // switchTab in turn.
        for (int i = 0; i < tabs.size(); i++) {
            if (((TabSpec) tabs.get(i)).tag.equals(tag)) {
                switchTab((TabSpec) tabs.get(i));
            }
        }
    }

    @Override
    public void switchTab(TabSpec tab) {
        super.switchTab(tab);
        // The strip position is the index in tabs, which holds because addTab appends to both in
        // the same order. An unknown tab (indexOf gives -1) makes getTabAt return null.
        TabLayout.Tab selected = tabLayout.getTabAt(tabs.indexOf(tab));
        // Skipping a tab that is already selected avoids re-selecting the tab whose selection led
        // here from onTabSelected.
        if (selected != null && !selected.isSelected()) {
            selected.select();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        switchTab((TabSpec) tabs.get(tab.getPosition()));
        if (tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(tab);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (tabSelectedListener != null) {
            tabSelectedListener.onTabUnselected(tab);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (tabSelectedListener != null) {
            tabSelectedListener.onTabReselected(tab);
        }
    }
}
