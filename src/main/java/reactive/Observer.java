/*
 * Used without types, so values arrive as Object and the implementer must cast them.
 */
package reactive;

/**
 * Receives a chain's values, then either its end or its error.
 */
public interface Observer {

    void onNext(Object value);

    void onError(Throwable error);

    void onComplete();
}
