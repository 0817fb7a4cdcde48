/*
 * Computes a value on the first getValue with double-checked locking, then caches it.
 */
package util;

import kotlin.jvm.functions.Function0;

import java.io.Serializable;

/** @exclude */
public final class SynchronizedLazy implements ValueHolder, Serializable {

    /**
     * Holds AppHelper.UNINITIALIZED until the initializer has run; volatile so the unlocked first
     * read sees a fully published value.
     */
    public volatile Object cachedValue;
    public final Object lock;
    public Function0 initializer;

    public final Object getValue() {
        Object obj = cachedValue;
        if (obj == AppHelper.UNINITIALIZED) {
            synchronized (lock) {
                obj = cachedValue;
                if (obj == AppHelper.UNINITIALIZED) {
                    obj = initializer;
                    CommonUtils.checkNotNull(obj);
                    obj = ((Function0) (obj)).invoke();
                    cachedValue = obj;
                    // Dropping the initializer releases what it captured. If invoke throws,
                    // neither field changes and the next call retries.
                    initializer = null;
                }
            }
        }
        return obj;
    }

    /**
     * Serialization writes an InitializedValue, so serializing forces initialization.
     */
    private final Object writeReplace() {
        return new InitializedValue(getValue());
    }

    public final String toString() {
        // Unlike getValue, toString never runs the initializer.
        if (cachedValue != AppHelper.UNINITIALIZED) {
            return String.valueOf(getValue());
        } else {
            return "Lazy value not initialized yet.";
        }
    }

    public SynchronizedLazy(Function0 initializer1) {
        lock = this;
        CommonUtils.checkNotNullParameter(initializer1, "initializer");
        initializer = initializer1;
        cachedValue = AppHelper.UNINITIALIZED;
    }
}
