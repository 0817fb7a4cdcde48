/*
 * Holds an already computed value; SynchronizedLazy serializes as this, and toString prints "null"
 * for null.
 */
package util;

import java.io.Serializable;

/** @exclude */
public final class InitializedValue implements ValueHolder, Serializable {

    public final Object value;

    public InitializedValue(Object obj) {
        value = obj;
    }

    public final Object getValue() {
        return value;
    }

    public final String toString() {
        return String.valueOf(value);
    }
}
