/*
 * Toggles the edit screen's title-bar right button as tabs change: the tab at position 1 keeps the
 * button's space but hides it, and every other tab shows it.
 */
package edit;

import android.view.View;

import com.dike.view.widget.ClickImageView;
import com.google.android.material.tabs.TabLayout;

import org.ixrotor.android.kit.srs.sprite.R;
import org.ixrotor.android.kit.srs.ui.activities.VideoEditActivity;

public final class TabVisibilityListener implements TabLayout.OnTabSelectedListener
{
    public final VideoEditActivity activity;

    public TabVisibilityListener(VideoEditActivity videoEditActivity)
    {
        activity = videoEditActivity;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab)
    {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        // Using INVISIBLE rather than GONE keeps the title bar layout from shifting between tabs.
        if (1 == tab.getPosition())
        {
            // Before the title bar exists, selection changes leave the button untouched.
            if (null == activity.titleBar)
            {
                return;
            }

            // Both branches set the same save label, so the text is right whichever tab is
            // selected first.
            activity.titleBar.findView(R.id.id_base_title_right_btn, ClickImageView.class).setText("保存");

            activity.titleBar.findView(R.id.id_base_title_right_btn, ClickImageView.class).setVisibility(View.INVISIBLE);
        }
        else
        {
            if (null == activity.titleBar)
            {
                return;
            }

            activity.titleBar.findView(R.id.id_base_title_right_btn, ClickImageView.class).setText("保存");

            activity.titleBar.findView(R.id.id_base_title_right_btn, ClickImageView.class).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {

    }


}
