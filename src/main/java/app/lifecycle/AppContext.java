/*
 * The application class. Its constructor publishes itself through three static fields. onCreate
 * initializes MMKV storage and registers two activity lifecycle listeners, one of them the
 * permission manager's.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;

import com.tencent.mmkv.MMKV;

import app.permission.PermissionManager;

import config.UrlConfig;

import java.util.Set;

/**
 * The application object. Its statics are set as soon as it exists, before any activity or
 * fragment is created.
 */
public class AppContext extends Application {

    public static AppContext instance;
    public static AppContext context;
    public static AppContext application;

    /** Activities started and not yet stopped. */
    public Set<Activity> activities;
    /** True while at least one activity is started. */
    public boolean active;

    public AppContext() {
        // These are set in the constructor rather than in onCreate, so the statics are usable even
        // by code that runs before onCreate.
        instance = context = application = this;
    }

    /**
     * Runs after each start and stop of an activity.
     */
    public static void onActivityChanged(AppContext app) {
        // active is only as current as activities, and an empty set gives false.
        app.active = !app.activities.isEmpty();
    }

    /**
     * A feature flag of the configuration; off unless the configuration turns it on.
     */
    public boolean isEnabled(String key) {
        // The cast and unboxing rely on UrlConfig returning a non-null Boolean for Boolean.class.
        return (Boolean) UrlConfig.get(key, false, Boolean.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // MMKV is initialized before any listener is registered, so the activity callbacks may use
        // it.
        MMKV.initialize(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleListener(this, 0));
        registerActivityLifecycleCallbacks(PermissionManager.getInstance().lifecycleListener);
    }
}
