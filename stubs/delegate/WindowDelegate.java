// Stand-in for appcompat's AppCompatDelegateImpl, which R8 renamed: its window, and the action-bar
// menu closing tells the window's callback.
package delegate;

import android.view.Window;

import androidx.appcompat.view.menu.MenuBuilder;

public class WindowDelegate {
    public Window window;

    public void closeActionMenu(MenuBuilder menu) {
        Window.Callback callback = window.getCallback();
        if (callback != null) {
            callback.onPanelClosed(108, menu);
        }
    }
}
