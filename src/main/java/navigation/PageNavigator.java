/*
 * Opens pages as fragments inside the host's fragment_container_view, each on the back stack under
 * its class name, and closes the newest one by popping that stack. The host is the given context
 * when it is a FragmentActivity, and otherwise the top of ActivityStack.
 */
package navigation;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.ixrotor.android.kit.srs.sprite.R;

/** Opens fragment pages over the current screen, and goes back from them. */
public final class PageNavigator {

    /**
     * Puts a new page of the given class over the top activity's content, sliding in, on the back
     * stack.
     */
    public static void open(Context context, Class<? extends Fragment> pageClass) {
        FragmentActivity host = (FragmentActivity) (context instanceof FragmentActivity
                ? context : ActivityStack.getInstance().getTopActivity());
        FragmentManager manager = host.getSupportFragmentManager();
        // The fragment factory creates the page from its class name, so the page class needs a
        // public no-argument constructor.
        Fragment page = manager.getFragmentFactory().instantiate(host.getClassLoader(), pageClass.getName());
        manager.beginTransaction()
                .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out,
                        R.anim.slide_left_in, R.anim.slide_right_out)
                .add(R.id.fragment_container_view, page)
                .addToBackStack(pageClass.getName())
                .commitAllowingStateLoss();
    }

    /** Closes the newest page of the top activity. */
    public static void goBack() {
        FragmentActivity host = (FragmentActivity) ActivityStack.getInstance().getTopActivity();
        if (host != null) {
            // popBackStack is asynchronous and reverses the newest added page, using the pop
            // animations set in open.
            host.getSupportFragmentManager().popBackStack();
        }
    }
}
