/*
 * Keeps one process-wide stack of activities, reached through getInstance; the stack itself is
 * public, so pushes happen outside this class while the helpers read or remove the top.
 */
package navigation;

import android.app.Activity;

import java.util.Stack;

/** The app's activities from creation to destruction; the last one is on top. */
public final class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();

    public final Stack<Activity> activities = new Stack<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /** The newest activity, or null when there is none. */
    public Activity getTopActivity() {
        // peek leaves the activity on the stack, unlike popActivity.
        return activities.isEmpty() ? null : activities.peek();
    }

    /** Takes the newest activity off the stack, or returns null when there is none. */
    public Activity popActivity() {
        return activities.isEmpty() ? null : activities.pop();
    }
}
