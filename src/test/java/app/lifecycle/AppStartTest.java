package app.lifecycle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.ixrotor.android.kit.srs.app.App;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import storage.DatabaseManager;

/** Process start: the manifest's App is the one application object, set up by onCreate. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void processStartSetsUpTheApp() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof App);
        assertSame(application, AppContext.instance);
        assertSame(application, AppContext.context);
        assertSame(application, AppContext.application);
        assertTrue(DatabaseManager.registry.databases.containsKey("db_app"));
    }

    @Test
    public void featureFlagsAreOffUntilTheConfigurationTurnsThemOn() {
        assertFalse(AppContext.instance.isEnabled("splash_ads_config"));
        AppContext.instance.getSharedPreferences("url_config", Context.MODE_PRIVATE).edit()
                .putString("splash_ads_config", "yes").putBoolean("banner_ads_config", true).commit();
        assertFalse(AppContext.instance.isEnabled("splash_ads_config"));
        assertTrue(AppContext.instance.isEnabled("banner_ads_config"));
    }

    @Test
    public void theAppIsActiveWhileAnActivityIsStarted() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(AppContext.instance.active);
        assertTrue(AppContext.instance.activities.contains(controller.get()));
        controller.pause().stop();
        assertFalse(AppContext.instance.active);
    }
}
