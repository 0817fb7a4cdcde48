// Stand-in for androidx.core's WindowInsetsCompat, which R8 renamed o2_2: the platform insets,
// with the system-window sides left b(), top d(), right c() and bottom a().
package androidx.core.view;

import android.view.WindowInsets;

public final class o2_2 {
    public final WindowInsets insets;
    public final Impl a;

    public o2_2(WindowInsets insets) {
        this.insets = insets;
        this.a = new Impl();
    }

    public int a() {
        return insets.getSystemWindowInsetBottom();
    }

    public int b() {
        return insets.getSystemWindowInsetLeft();
    }

    public int c() {
        return insets.getSystemWindowInsetRight();
    }

    public int d() {
        return insets.getSystemWindowInsetTop();
    }

    /** The same insets with other system-window sides. */
    public o2_2 f(int left, int top, int right, int bottom) {
        return new o2_2(insets.replaceSystemWindowInsets(left, top, right, bottom));
    }

    public final class Impl {
        /** Whether the insets are consumed. */
        public boolean m() {
            return insets.isConsumed();
        }
    }
}
