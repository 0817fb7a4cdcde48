package reactive;

import reactive.Observer;

/**
 * An observable source of values (RxJava's Observable, written to what the app's chains use).
 */
public abstract class Observable {

    /** Runs the source for one observer. */
    public abstract void subscribeActual(Observer observer);
}
