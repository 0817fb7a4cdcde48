/*
 * Ends a reactive chain by passing each value to a Consumer; the done flag, set by the first error
 * or completion, makes it drop every later signal.
 */
package observers;

import io.reactivex.rxjava3.exceptions.Exceptions;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import reactive.Observer;

/**
 * Gives each value to a consumer (Observable.subscribe(Consumer)). An error, the chain's or the
 * consumer's, has no handler here, so it goes to RxJava's global error handler.
 */
public final class ConsumerObserver implements Observer {
    private final Consumer consumer;
    private boolean done;

    public ConsumerObserver(Consumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void onNext(Object value) {
        if (done) {
            return;
        }
        try {
            consumer.accept(value);
        } catch (Throwable e) {
            // Fatal errors such as VirtualMachineError are rethrown here instead of being routed
            // through onError.
            Exceptions.throwIfFatal(e);
            // After this call done is true, so any further values are ignored.
            onError(e);
        }
    }

    @Override
    public void onError(Throwable error) {
        if (done) {
            return;
        }
        done = true;
        RxJavaPlugins.onError(error);
    }

    @Override
    public void onComplete() {
        done = true;
    }
}
