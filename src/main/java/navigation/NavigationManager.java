/*
 * Starts an activity from whatever context is current: the top of ActivityStack, or the
 * application context from AppContext when no activity is alive.
 */
package navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.lifecycle.AppContext;

/** Starts the app's activities. */
public final class NavigationManager {
    private static final NavigationManager INSTANCE = new NavigationManager();

    public static NavigationManager getInstance() {
        return INSTANCE;
    }

    /** Starts the activity from the top activity, or as a new task when there is none. */
    public void startActivity(Class<? extends Activity> activityClass, Bundle extras) {
        Context context = ActivityStack.getInstance().getTopActivity();
        if (context == null) {
            context = AppContext.instance;
        }
        Intent intent = new Intent(context, activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context; for example, with an empty stack the application context is used and the flag
        // is added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
