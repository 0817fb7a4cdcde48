// Stand-in for androidx.core's ViewCompat insets and content calls, which R8 renamed e1_2.
package androidx.core.view;

import android.view.View;

public final class e1_2 {
    /** The view's own handling of the insets. */
    public static WindowInsetsCompat n(View view, WindowInsetsCompat insets) {
        return ViewCompat.onApplyWindowInsets(view, insets);
    }

    /** The insets dispatched to the view and its children. */
    public static WindowInsetsCompat b(View view, WindowInsetsCompat insets) {
        return ViewCompat.dispatchApplyWindowInsets(view, insets);
    }

    /** The content handed to the view's receivers; what they leave, or null. */
    public static ContentInfoCompat o(View view, ContentInfoCompat payload) {
        return ViewCompat.performReceiveContent(view, payload);
    }
}
