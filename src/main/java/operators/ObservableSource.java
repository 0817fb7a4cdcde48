/*
 * Emits its one stored value and then completes, synchronously on the subscribing thread, and does
 * this again for every subscriber.
 */
package operators;

import reactive.Observable;

import reactive.Observer;

/**
 * Emits one value, then ends (Observable.just).
 */
public final class ObservableSource extends Observable {
    private final Object value;

    public ObservableSource(Object value) {
        this.value = value;
    }

    @Override
    public void subscribeActual(Observer observer) {
        observer.onNext(value);
        observer.onComplete();
    }
}
