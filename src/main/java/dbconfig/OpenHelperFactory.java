/*
 * Builds ConfigAwareOpenHelper objects from a DatabaseConfig; create never reads kind.
 */
package dbconfig;

/** A class that holds several merged roles, chosen by kind; kind 13 builds database open helpers. */
public final class OpenHelperFactory {

    public final int kind;

    public OpenHelperFactory(int kind) {
        this.kind = kind;
    }

    /** Kind 13: an open helper for the configured database file, on Android's SQLite. */
    public ConfigAwareOpenHelper create(DatabaseConfig config, int version, String... createStatements) {
        // Only the config's context and name reach the helper; its other fields are not used here.
        return new ConfigAwareOpenHelper(config.context, config.name, version, createStatements);
    }
}
