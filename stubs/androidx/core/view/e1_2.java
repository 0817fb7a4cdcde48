// Stand-in for androidx.core's ViewCompat insets calls, which R8 renamed e1_2.
package androidx.core.view;

import android.view.View;

public final class e1_2 {
    /** The view's own handling of the insets. */
    public static o2_2 n(View view, o2_2 insets) {
        return new o2_2(view.onApplyWindowInsets(insets.insets));
    }

    /** The insets dispatched to the view and its children. */
    public static o2_2 b(View view, o2_2 insets) {
        return new o2_2(view.dispatchApplyWindowInsets(insets.insets));
    }
}
