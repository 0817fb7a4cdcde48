package support;

import android.view.View;

/** Receives the clicks of a title bar's buttons. */
public interface TitleBarListener {
    void onTitleBarViewClicked(View titleBarView);
}
