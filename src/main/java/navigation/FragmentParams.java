/*
 * Mutable holder of everything FragmentNavigator.show reads; build returns the same instance, so
 * callers assign the fields directly and then pass the object on.
 */
package navigation;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import fragment.FragmentHolder;

/** Where and how FragmentNavigator shows a fragment. */
public final class FragmentParams {
    public Context application;
    public FragmentManager fragmentManager;
    public int containerViewId;
    public int enterAnimRes;
    public int exitAnimRes;
    public int popEnterAnimRes;
    public int popExitAnimRes;
    public boolean animEnable;
    /**
     * show uses the Fragment held inside this holder.
     */
    public FragmentHolder fragment;

    public FragmentParams build() {
        return this;
    }
}
