/*
 * Base of the app's database. A subclass supplies the open helper and the repository, and this
 * class holds the helper, callbacks, executor and main-thread setting, with empty defaults for
 * auto migrations, their specs and type converters.
 */
package org.ixrotor.android.kit.srs.db;

import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import dbconfig.ConfigAwareOpenHelper;
import dbconfig.DatabaseConfig;
import dbconfig.DelegatingOpenHelper;

import dbconfig.SupportSQLiteDatabase;

import repository.PublishRepository;

/**
 * The app database "db_app" (table publish_info). App.getDatabase() builds it from the
 * implementation class named AppDatabase_Impl.
 */
public abstract class AppDatabase {

    public ConfigAwareOpenHelper openHelper;

    public List callbacks;

    public Executor queryExecutor;

    public boolean allowMainThreadQueries;

    public final HashMap autoMigrationSpecs = new HashMap();

    public final HashMap typeConverters = new HashMap();

    public final InvalidationTracker invalidationTracker = new InvalidationTracker();

    public abstract ConfigAwareOpenHelper createOpenHelper(DatabaseConfig config);

    public abstract PublishRepository getPublishRepository();

    public Set getRequiredAutoMigrationSpecs() {
        return Collections.emptySet();
    }

    public List getAutoMigrations() {
        return Collections.emptyList();
    }

    public Map getRequiredTypeConverters() {
        return Collections.emptyMap();
    }

    /** The helper of the given class, looking through delegating helpers, or null. */
    public static Object unwrapOpenHelper(Class helperClass, Object helper) {
        // Example: asking for class C with a delegating helper D that wraps C returns C after one
        // recursive step; a chain that ends in a non-delegating helper of another class yields
        // null.
        if (helperClass.isInstance(helper)) {
            return helper;
        }
        return helper instanceof DelegatingOpenHelper
                ? unwrapOpenHelper(helperClass, ((DelegatingOpenHelper) helper).getDelegate()) : null;
    }

    /** Refuses database work on the main thread unless it is allowed. */
    public void assertNotMainThread() {
        // The main thread is found through the main looper; with allowMainThreadQueries set to
        // true the check is skipped entirely.
        if (!allowMainThreadQueries && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    /** Checks for a transaction held by a suspended coroutine; this app runs none. */
    public void assertNotSuspendingTransaction() {
    }

    /** Ends the current transaction. */
    public void endTransaction() {
        // This goes through openHelper's writable database, so openHelper must be set before any
        // transaction call.
        openHelper.getWritableDatabase().endTransaction();
    }

    /** Keeps table observers in step with writes; the app registers no observers. */
    public static final class InvalidationTracker {

        /**
         * Does nothing, so calls to it leave the database untouched.
         */
        public void syncTriggers(SupportSQLiteDatabase database) {
        }
    }
}
