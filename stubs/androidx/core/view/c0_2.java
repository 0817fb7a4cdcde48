// Stand-in for androidx.core's OnApplyWindowInsetsListener, which R8 renamed c0_2.
package androidx.core.view;

import android.view.View;

public interface c0_2 {
    o2_2 onApplyWindowInsets(View view, o2_2 insets);
}
