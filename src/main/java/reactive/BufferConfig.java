/*
 * Holds one mutable static, so any code may change the size at run time.
 */
package reactive;

public final class BufferConfig {
    /** Size of the queues between threads (RxJava's default). */
    public static int bufferSize = 128;
}
