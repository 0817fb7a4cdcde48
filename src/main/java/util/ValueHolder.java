/*
 * A common read interface for lazily or eagerly held values.
 */
package util;

/** @exclude */
public interface ValueHolder {

    Object getValue();
}
