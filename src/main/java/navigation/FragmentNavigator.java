/*
 * Shows the fragment described by FragmentParams in a single transaction, adding it the first time
 * and showing it again on later calls.
 */
package navigation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/** Shows fragments in an activity's container. */
public final class FragmentNavigator {

    /**
     * Adds the fragment to the container, or shows it again when it is already added, with the
     * animations when they are enabled.
     */
    public static void show(FragmentParams params) {
        Fragment fragment = params.fragment.fragment;
        FragmentTransaction transaction = params.fragmentManager.beginTransaction();
        if (params.animEnable) {
            // This is set before add or show because a transaction applies custom animations only
            // to the operations added after them.
            transaction.setCustomAnimations(params.enterAnimRes, params.exitAnimRes,
                    params.popEnterAnimRes, params.popExitAnimRes);
        }
        // Adding a fragment that is already added makes the fragment manager throw, so it is shown
        // instead.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(params.containerViewId, fragment);
        }
        transaction.commitAllowingStateLoss();
    }
}
