// Stand-in for appcompat's AppCompatDelegateImpl (its window and checkCloseActionMenu are not public):
// its window, and the action-bar menu closing tells the window's callback.
package delegate;

import android.view.Window;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.menu.MenuBuilder;

public class AppCompatDelegateImpl {
    public Window mWindow;

    /**
     * Unlike appcompat's method, this one has no re-entry guard, no popup dismissal and no
     * destroyed check.
     */
    public void checkCloseActionMenu(MenuBuilder menu) {
        Window.Callback callback = mWindow.getCallback();
        if (callback != null) {
            callback.onPanelClosed(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menu);
        }
    }
}
