/*
 * Lets a wrapper expose the ConfigAwareOpenHelper it delegates to.
 */
package dbconfig;

/** An open helper that wraps another one; AppDatabase.unwrapOpenHelper looks through it. */
public interface DelegatingOpenHelper {

    ConfigAwareOpenHelper getDelegate();
}
