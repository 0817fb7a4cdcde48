/*
 * Hosts the main screen as a ViewPager of two child fragments, the recorder first and the video
 * manager second, above a TabLayout whose tabs use custom views built from a title array and a
 * parallel icon array. Tapping a tab moves the pager, and page changes go to a
 * TabPageChangeListener built around this fragment. The starting page comes from the "defIndex"
 * argument, or from setCurrentFragmentIndex when it is called before the view exists. It is
 * applied only after every tab has been added.
 */
package org.ixrotor.android.kit.srs.ui.fragments;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.fragment.FragmentPagerAdapter;
import app.fragment.TabInfo;
import app.lifecycle.AppContext;

import listeners.TabPageChangeListener;

import java.util.ArrayList;
import java.util.LinkedList;

import org.ixrotor.android.kit.srs.app.App;
import org.ixrotor.android.kit.srs.framework.base.ui.fragments.BaseFragment;
import org.ixrotor.android.kit.srs.sprite.R;
import org.ixrotor.android.kit.srs.ui.activities.MainActivity;
import org.ixrotor.android.kit.srs.ui.views.ViewPagerExt;

public class MainTabFragment extends BaseFragment implements
        TabLayout.OnTabSelectedListener {

    /**
     * Page to open when the view is built: 0 until an argument or setCurrentFragmentIndex changes
     * it.
     */
    public int defaultIndex = 0;
    /**
     * Filled in the constructor through the app-wide context, so it exists before the fragment is
     * attached. Its length sets how many tabs are built.
     */
    public final String[] tabTitles;
    /**
     * Icons are paired by index with tabTitles, so the titles array may hold at most three
     * entries.
     */
    public final int[] tabIcons = new int[]{
            R.drawable.selector_main_tab_homepage,
            R.drawable.ic_video_2,
            R.drawable.selector_main_tab_settings};

    public TabLayout tabLayout;
    public TabPageChangeListener pageChangeListener;
    public ViewPagerExt viewPager;
    public FragmentPagerAdapter pagerAdapter;

    public MainTabFragment() {
        super();
        int appFlags = App.flags;
        this.tabTitles = ((App) AppContext.context).getResources().getStringArray(R.array.arr_main_tabs);
    }

    @Override
    public void onInitView(Bundle savedInstanceState, View rootView, int layoutId) {
        super.onInitView(savedInstanceState, rootView, layoutId);

        // When a bundle lacks the key, MainActivity.DEFAULT_TAB_INDEX is used. With no bundle at
        // all, the index set earlier stays, for example one stored by setCurrentFragmentIndex.
        Bundle bundle = this.getArguments();
        if (null != bundle) {
            this.defaultIndex = bundle.getInt("defIndex", MainActivity.DEFAULT_TAB_INDEX);
        }

        this.viewPager = rootView.findViewById(R.id.id_main_tab_vp);
        // Pages are appended in order as TabInfo entries naming the fragment class, so page 0 is
        // the recorder and page 1 the video manager. The items list is created on first use.
        this.pagerAdapter = new FragmentPagerAdapter(this.getContext(),
                this.getChildFragmentManager());
        FragmentPagerAdapter fragmentPagerAdapter = this.pagerAdapter;
        TabInfo tabInfo = new TabInfo();
        tabInfo.clazz = ScreenRecorderFragment_v2.class;
        if (fragmentPagerAdapter.items == null) {
            fragmentPagerAdapter.items = new LinkedList<TabInfo>();
        }
        fragmentPagerAdapter.items.add(tabInfo);

        FragmentPagerAdapter fragmentPagerAdapter1 = this.pagerAdapter;
        TabInfo tabInfo1 = new TabInfo();
        tabInfo1.clazz = VideoManagerFragment.class;
        if (fragmentPagerAdapter1.items == null) {
            fragmentPagerAdapter1.items = new LinkedList<TabInfo>();
        }
        fragmentPagerAdapter1.items.add(tabInfo1);

        this.viewPager.setAdapter(this.pagerAdapter);
        ViewPager pager = this.viewPager;
        TabPageChangeListener listener;
        // The page change listener is built once and reused if the view is built again.
        if (null == (listener = this.pageChangeListener)) {
            listener = this.pageChangeListener = new TabPageChangeListener(this);
        }
        pager.addOnPageChangeListener(listener);

        this.tabLayout = rootView.findViewById(R.id.id_main_tab_ti);
        // A zero indicator height hides the line that would mark the selected tab.
        this.tabLayout.setSelectedTabIndicatorHeight(0);

        View tabIndicatorView;
        LayoutInflater inflater;
        TextView titleTv;
        ImageView iconIv;
        XmlResourceParser colors = null;
        Drawable tabIcon;
        // One tab per title, each with its own inflated indicator view. The icon comes from
        // tabIcons at the same index.
        for (int i = 0; i < this.tabTitles.length; i++) {
            tabIcon = this.getResources().getDrawable(this.tabIcons[i]);
            TabLayout.Tab currentTab = this.tabLayout.newTab();
            String title = this.tabTitles[i];
            // Inflating with a null parent and attachToRoot false returns a detached view, ready
            // to be handed to setCustomView.
            inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            tabIndicatorView = inflater.inflate(R.layout.tab_indicator_hompage, null,
                    false);
            titleTv = tabIndicatorView.findViewById(R.id.title);
            iconIv = tabIndicatorView.findViewById(R.id.icon);
            titleTv.setText(title);
            // The text colour list is parsed from a color XML resource. Any exception is swallowed
            // so the tab keeps its layout colour, and the parser is closed in the finally block
            // when one was opened.
            try {
                colors = this.getResources().getXml(R.color.selector_color_lightblack_main);
                titleTv.setTextColor(ColorStateList.createFromXml(this.getResources(),
                        colors));
            } catch (Exception ignored) {
            } finally {
                if (colors != null) colors.close();
            }
            // The icon view is made visible only when a drawable was obtained.
            if (null != tabIcon) {
                iconIv.setImageDrawable(tabIcon);
                iconIv.setVisibility(View.VISIBLE);
            }
            currentTab.setCustomView(tabIndicatorView);
            this.tabLayout.addTab(currentTab);
        }
        // The listener is added after all tabs exist, so the automatic selection of the first
        // added tab does not move the pager.
        this.tabLayout.addOnTabSelectedListener(this);
        // Selecting a tab that is already selected, as with index 0, fires only onTabReselected,
        // which does nothing. The setCurrentItem call that follows puts the pager on the default
        // page either way.
        this.tabLayout.selectTab(this.tabLayout.getTabAt(this.defaultIndex), true);
        this.viewPager.setCurrentItem(this.defaultIndex);
    }

    @Override
    public final void onActivityCreated2(Bundle savedInstanceState) {

    }

    /**
     * Before the view exists, the index is only stored and applied later in onInitView, where a
     * defIndex argument takes precedence. After that, the pager scrolls to the page with
     * animation.
     */
    public void setCurrentFragmentIndex(int fragmentIndex) {
        if (null != this.viewPager) {
            ViewPager viewPager = this.viewPager;
            viewPager.setCurrentItem(fragmentIndex, true);
        } else {
            this.defaultIndex = fragmentIndex;
        }
    }

    /**
     * Keeps the pager on the page of the tab the user picked.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        this.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_main_tab;
    }
}
