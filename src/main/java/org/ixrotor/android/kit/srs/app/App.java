/*
 * Sets up the application process by registering AppDatabase under the name "db_app" and
 * registering a VideoLoader with EventCenter, and adds StrictMode logging when debugging is on.
 * getDatabase builds the database on first call and caches it in the registry entry, so onCreate
 * must have run addDatabase first or getDatabase throws IllegalStateException. The build makes a
 * DatabaseConfig, creates the "_Impl" class by reflection and attaches its open helper. It then
 * checks that every required auto-migration spec and type converter matches an instance in the
 * configuration, and that none is left over.
 */
package org.ixrotor.android.kit.srs.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StrictMode;

import util.Helpers;

import app.lifecycle.AppContext;

import config.UrlConfig;

import dbconfig.ConfigAwareOpenHelper;
import dbconfig.DatabaseConfig;
import dbconfig.DelegatingOpenHelper;
import dbconfig.OpenHelperFactory;

import debug.DebugConfig;

import event.EventCenter;

import executor.IoExecutor;
import executor.TaskExecutors;

import java.util.ArrayDeque;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import migration.MigrationContainer;

import org.ixrotor.android.kit.srs.db.AppDatabase;

import records.DatabaseEntry;

import registry.DatabaseRegistry;

import storage.DatabaseManager;

import video.VideoLoader;

public class App extends AppContext {

    public static final int DEFAULT_VALUE = 0 ;

    /** Process-wide flags of the app; none is set yet. */
    public static int flags = DEFAULT_VALUE;

    /**
     * Starts with an empty set of activities and the active flag cleared; both fields belong to
     * AppContext.
     */
    public App() {
        activities = new HashSet<>();
        active = false;
    }

    @Override
    public final void onCreate() {
        // The flag is cleared before super.onCreate, so that call sees debugging off; the
        // StrictMode block runs only if a later step turns it back on.
        DebugConfig.enabled = false;
        super.onCreate();
        // Must happen before any getDatabase call, which looks up the same "db_app" name.
        DatabaseManager.registry.addDatabase(AppDatabase.class, "db_app");
        EventCenter.getInstance().register(new VideoLoader(this));
        if (DebugConfig.enabled) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
                    .detectNetwork().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().detectActivityLeaks().penaltyLog()
                    .build());
        }
    }


    public static AppDatabase getDatabase() {
        DatabaseRegistry databaseRegistry = DatabaseManager.registry;
        // Throws ClassCastException if the running AppContext instance is not an App.
        Context context = (App) AppContext.instance;
        DatabaseEntry entry = databaseRegistry.databases.get("db_app");
        AppDatabase database = null;
        if (entry == null) {
            throw new IllegalStateException(String.format("can not find database class who's name is [%1s] ,please make sure call 'addDatabase(dbclass,[%2s])' to add the database class",
                    "db_app", "db_app"));
        } else {
            database = entry.database;
            if (database == null) {
                Class databaseClass = entry.databaseClass;
                MigrationContainer migrationContainer = new MigrationContainer(10);
                LinkedList migrations = entry.migrations;
                if (migrations != null) {
                    int size = migrations.size();
                    if (size > 0) {
                        UrlConfig[] migrationArray = new UrlConfig[size];
                        migrations.toArray(migrationArray);
                        new HashSet<>();
                        if (size > 0) {
                            UrlConfig migration = migrationArray[0];
                            throw null;
                        }
                        if (size > 0) {
                            UrlConfig migration = migrationArray[0];
                            throw null;
                        }
                    }
                }
                if (context == null) {
                    throw new IllegalArgumentException("Cannot provide null context for the database.");
                }
                if (databaseClass == null) {
                    throw new IllegalArgumentException("Must provide an abstract class that extends RoomDatabase");
                }
                IoExecutor ioExecutor = TaskExecutors.ioExecutor;
                OpenHelperFactory openHelperFactory = new OpenHelperFactory(13);
                // A null ActivityManager is treated like a low-RAM device and gets mode 2.
                ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
                // 非低内存设备使用预写日志模式(3)
                int journalMode = activityManager != null && !activityManager.isLowRamDevice() ? 3 : 2;
                DatabaseConfig configuration = new DatabaseConfig(context, "db_app", openHelperFactory, migrationContainer,
                        journalMode, ioExecutor, ioExecutor);
                // For AppDatabase in package org.ixrotor.android.kit.srs.db, this yields
                // "AppDatabase_Impl", loaded as org.ixrotor.android.kit.srs.db.AppDatabase_Impl. A
                // nested class Outer.Inner would become "Outer_Inner_Impl", since dots after the
                // package are replaced.
                String packageName = databaseClass.getPackage().getName();
                String canonicalName = databaseClass.getCanonicalName();
                String implName = (!packageName.isEmpty() ? canonicalName.substring(packageName.length() + 1) : canonicalName)
                        .replace('.', '_') + "_Impl";
                Object instance;
                try {
                    // Passing true runs the class's static initializers. newInstance needs an
                    // accessible no-argument constructor, and each reflective failure is rethrown
                    // as a RuntimeException naming the database class.
                    instance = Class.forName(packageName.isEmpty() ? implName : packageName + "." + implName, true,
                            databaseClass.getClassLoader()).newInstance();
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException("cannot find implementation for " + databaseClass.getCanonicalName() + ". "
                            + implName + " does not exist");
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("Cannot access the constructor" + databaseClass.getCanonicalName());
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to create an instance of " + databaseClass.getCanonicalName());
                }
                database = (AppDatabase) instance;
                // The open helper is built from the configuration before any validation, so the
                // checks below run on a database that already has its helper.
                database.openHelper = database.createOpenHelper(configuration);
                Set requiredSpecs = database.getRequiredAutoMigrationSpecs();
                BitSet usedSpecs = new BitSet();
                Iterator specIterator = requiredSpecs.iterator();
                List autoMigrationSpecs;
                // For each required spec class, the configured specs are scanned from last to
                // first and the first instance of that type is taken. Its index is marked in
                // usedSpecs, and a class with no match throws. For example, with configured specs
                // [a, b] where b is an instance of the required class, index 1 is marked.
                while (true) {
                    boolean hasNext = specIterator.hasNext();
                    int foundIndex = -1;
                    autoMigrationSpecs = configuration.autoMigrationSpecs;
                    if (!hasNext) {
                        break;
                    }
                    Class specClass = (Class) specIterator.next();
                    for (int i = autoMigrationSpecs.size() - 1; i >= 0; i--) {
                        if (specClass.isAssignableFrom(autoMigrationSpecs.get(i).getClass())) {
                            usedSpecs.set(i);
                            foundIndex = i;
                            break;
                        }
                    }
                    if (foundIndex < 0) {
                        throw new IllegalArgumentException("A required auto migration spec (" + specClass.getCanonicalName()
                                + ") is missing in the database configuration.");
                    }
                    HashMap specMap = database.autoMigrationSpecs;
                    Helpers.checkNotNull(autoMigrationSpecs.get(foundIndex));
                    // The map records the spec class with a null value; the matched instance is
                    // only checked for null.
                    specMap.put(specClass, null);
                }
                // Every configured spec must have been claimed above; any unmarked index means an
                // extra spec and throws.
                for (int i = autoMigrationSpecs.size() - 1; i >= 0; i--) {
                    if (!usedSpecs.get(i)) {
                        throw new IllegalArgumentException("Unexpected auto migration specs found. Annotate AutoMigrationSpec implementation with @ProvidedAutoMigrationSpec annotation or remove this spec from the builder.");
                    }
                }
                Iterator autoMigrationIterator = database.getAutoMigrations().iterator();
                if (autoMigrationIterator.hasNext()) {
                    Helpers.checkNotNull(autoMigrationIterator.next());
                    Collections.unmodifiableMap(configuration.migrationContainer.migrations);
                    throw null;
                }
                ConfigAwareOpenHelper configAwareHelper = (ConfigAwareOpenHelper) AppDatabase.unwrapOpenHelper(
                        ConfigAwareOpenHelper.class, database.openHelper);
                if (configAwareHelper != null) {
                    configAwareHelper.databaseConfig = configuration;
                }
                DelegatingOpenHelper delegatingHelper = (DelegatingOpenHelper) AppDatabase.unwrapOpenHelper(
                        DelegatingOpenHelper.class, database.openHelper);
                boolean writeAheadLogging = configuration.journalMode == 3;
                database.openHelper.setWriteAheadLoggingEnabled(writeAheadLogging);
                database.callbacks = null;
                database.queryExecutor = configuration.queryExecutor;
                new ArrayDeque<>();
                database.allowMainThreadQueries = false;
                Map requiredConverters = database.getRequiredTypeConverters();
                BitSet usedConverters = new BitSet();
                Iterator converterIterator = requiredConverters.entrySet().iterator();
                List typeConverters;
                // Each DAO's list of required converter classes is matched against the configured
                // converters from last to first, using the same scheme as the spec check. A match
                // maps the converter class to that instance, and a miss throws naming the DAO. For
                // example, a DAO needing a date converter with one configured instance of it gets
                // index 0 marked and stored.
                while (true) {
                    boolean hasNext = converterIterator.hasNext();
                    typeConverters = configuration.typeConverters;
                    if (!hasNext) {
                        break;
                    }
                    Map.Entry converterEntry = (Map.Entry) converterIterator.next();
                    Class daoClass = (Class) converterEntry.getKey();
                    for (Class converterClass : (List<Class>) converterEntry.getValue()) {
                        int i = typeConverters.size() - 1;
                        while (true) {
                            if (i < 0) {
                                i = -1;
                                break;
                            }
                            if (converterClass.isAssignableFrom(typeConverters.get(i).getClass())) {
                                usedConverters.set(i);
                                break;
                            }
                            i--;
                        }
                        if (i < 0) {
                            throw new IllegalArgumentException("A required type converter (" + converterClass + ") for "
                                    + daoClass.getCanonicalName() + " is missing in the database configuration.");
                        }
                        database.typeConverters.put(converterClass, typeConverters.get(i));
                    }
                }
                // Configured converters that no DAO claimed are rejected, so the configuration
                // holds exactly what is required.
                for (int i = typeConverters.size() - 1; i >= 0; i--) {
                    if (!usedConverters.get(i)) {
                        Object converter = typeConverters.get(i);
                        throw new IllegalArgumentException("Unexpected type converter " + converter
                                + ". Annotate TypeConverter class with @ProvidedTypeConverter annotation or remove this converter from the builder.");
                    }
                }
                // The entry keeps the built instance, so the next call skips construction.
                entry.database = database;
                return database;
            }
        }
        return database;
    }
}
