/*
 * Drives an activity through its lifecycle under Robolectric and checks that AppContext.instance
 * tracks it.
 */
package app.lifecycle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.ixrotor.android.kit.srs.app.App;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Process start: the manifest's App is the one application object, set up by onCreate. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theAppIsActiveWhileAnActivityIsStarted() {
        // setup runs create, start and resume, so the app must count as active and must list the
        // activity.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(AppContext.instance.active);
        assertTrue(AppContext.instance.activities.contains(controller.get()));
        // Once its only activity has stopped, the app is no longer active.
        controller.pause().stop();
        assertFalse(AppContext.instance.active);
    }
}
