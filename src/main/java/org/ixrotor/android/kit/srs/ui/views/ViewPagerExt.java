/*
 * Subclasses the androidx ViewPager without changing any behavior; both constructors only pass the
 * context and any XML attributes on to it.
 */
package org.ixrotor.android.kit.srs.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The main screen's pager. */
public class ViewPagerExt extends ViewPager {
    public ViewPagerExt(Context context) {
        super(context);
    }

    public ViewPagerExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
