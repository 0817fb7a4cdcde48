/*
 * An activity that routes title bar clicks to overridable hooks. The constructor makes it the
 * title bar helper's listener. The left button falls through to handleBackPressed, and the right
 * button does nothing unless a subclass overrides onTitleRightClick.
 */
package base;

import android.view.View;

import host.HostContext;

import org.ixrotor.android.kit.srs.sprite.R;

import support.TitleBarListener;
import titlebar.TitleBarHelper;

/**
 * An activity with a title bar: getContentLayoutId is its layout, which holds the title bar's
 * views; the left button goes back by default.
 */
public abstract class BaseActivity extends HostContext implements TitleBarListener {

    public TitleBarHelper titleBar = new TitleBarHelper();

    public BaseActivity() {
        titleBar.listener = this;
    }

    /** The layout, with the title bar; 0 for none. */
    public int getContentLayoutId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        // Subclasses give their layout through getContentLayoutId rather than by overriding this
        // method.
        return getContentLayoutId();
    }

    @Override
    public void onTitleBarViewClicked(View titleBarView) {
        // Ids other than the two title buttons are ignored.
        int id = titleBarView.getId();
        if (R.id.id_base_title_left_btn == id) {
            onTitleLeftClick();
        } else if (R.id.id_base_title_right_btn == id) {
            onTitleRightClick();
        }
    }

    public void onTitleLeftClick() {
        handleBackPressed();
    }

    public void onTitleRightClick() {
    }

    /** The default Back: visible fragments, then handleBack, then the activity's own. */
    public void handleBackPressed() {
        super.onBackPressed();
    }
}
