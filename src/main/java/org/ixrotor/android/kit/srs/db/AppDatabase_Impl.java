/*
 * Supplies the concrete database: schema version 1 with the publish_info table, and one
 * PublishRepository created on first request.
 */
package org.ixrotor.android.kit.srs.db;

import dbconfig.ConfigAwareOpenHelper;
import dbconfig.DatabaseConfig;

import repository.PublishRepository;

/** The app database's schema and repository; App.getDatabase() loads this class by name. */
public final class AppDatabase_Impl extends AppDatabase {

    private PublishRepository publishRepository;

    @Override
    public ConfigAwareOpenHelper createOpenHelper(DatabaseConfig config) {
        // IF NOT EXISTS lets the statement run against a database that already has the table
        // without failing.
        return config.openHelperFactory.create(config, 1,
                "CREATE TABLE IF NOT EXISTS publish_info (id INTEGER PRIMARY KEY AUTOINCREMENT, video_id TEXT, platform_id INTEGER NOT NULL)");
    }

    @Override
    public synchronized PublishRepository getPublishRepository() {
        // The method is synchronized, so concurrent first calls still share one repository.
        if (publishRepository == null) {
            publishRepository = new PublishRepository(this);
        }
        return publishRepository;
    }
}
