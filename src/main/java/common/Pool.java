/*
 * Holds the one shared Pool in a static field, which is null until set.
 */
package common;

/** The pool that sample buffers share; the first SampleBuffer creates it. */
public final class Pool {
    public static Pool instance;
}
