/*
 * Holds one map of migrations that starts empty and is filled by callers through the public field.
 */
package migration;

import java.util.HashMap;

/** The migrations of a database, by start version. */
public final class MigrationContainer {

    public final HashMap migrations = new HashMap();

    public MigrationContainer(int kind) {
    }
}
