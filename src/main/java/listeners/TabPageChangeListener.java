package listeners;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.ixrotor.android.kit.srs.sprite.R;

/** Selects the main screen's tab of the page its pager moved to. */
public final class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final Fragment fragment;

    public TabPageChangeListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        TabLayout tabLayout = fragment.getView().findViewById(R.id.id_main_tab_ti);
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null && !tab.isSelected()) {
            tab.select();
        }
    }
}
