/*
 * One operator class serves two roles, chosen by kind. With kind 1 the operand is a Scheduler and
 * the subscription to the source is moved onto it; any other kind treats the operand as a Function
 * and wraps the observer in MapObserver. The operand is cast on each subscription, so its type
 * must match the kind.
 */
package operators;

import reactive.Observable;

import io.reactivex.rxjava3.exceptions.Exceptions;

import io.reactivex.rxjava3.functions.Function;

import reactive.Observer;
import reactive.Scheduler;

/**
 * Kind 0 maps each value of the source through a Function (Observable.map); kind 1 subscribes to
 * the source on a Scheduler (Observable.subscribeOn).
 */
public final class ObservableOperator extends Observable {
    private final Observable source;
    private final Object operand;
    private final int kind;

    public ObservableOperator(Observable source, Object operand, int kind) {
        this.source = source;
        this.operand = operand;
        this.kind = kind;
    }

    @Override
    public void subscribeActual(Observer observer) {
        if (kind == 1) {
            ((Scheduler) operand).scheduleDirect(() -> source.subscribeActual(observer));
        } else {
            source.subscribeActual(new MapObserver(observer, (Function) operand));
        }
    }

    /** A failing or null mapping ends the chain with that error; later signals are dropped. */
    static final class MapObserver implements Observer {
        private final Observer downstream;
        private final Function function;
        private boolean done;

        MapObserver(Observer downstream, Function function) {
            this.downstream = downstream;
            this.function = function;
        }

        @Override
        public void onNext(Object value) {
            if (done) {
                return;
            }
            Object mapped;
            try {
                mapped = function.apply(value);
                // Example: a mapper that returns null for value 3 ends the chain with this
                // exception, and downstream receives no onNext for 3.
                if (mapped == null) {
                    throw new NullPointerException("The mapper function returned a null value.");
                }
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                onError(e);
                return;
            }
            downstream.onNext(mapped);
        }

        @Override
        public void onError(Throwable error) {
            // done keeps a second terminal signal from reaching downstream, for example the source
            // completing after a mapping error.
            if (!done) {
                done = true;
                downstream.onError(error);
            }
        }

        @Override
        public void onComplete() {
            if (!done) {
                done = true;
                downstream.onComplete();
            }
        }
    }
}
