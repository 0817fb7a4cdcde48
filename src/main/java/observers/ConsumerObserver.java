package observers;

import errors.ErrorHelper;

import reactive.Observer;

/**
 * Gives each value to a consumer (Observable.subscribe(Consumer)). An error, the chain's or the
 * consumer's, has no handler here, so it goes to the thread's uncaught-exception handler.
 */
public final class ConsumerObserver implements Observer {
    private final y8.j_2 consumer;
    private boolean done;

    public ConsumerObserver(y8.j_2 consumer) {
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
            ErrorHelper.throwIfFatal(e);
            onError(e);
        }
    }

    @Override
    public void onError(Throwable error) {
        if (done) {
            return;
        }
        done = true;
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }

    @Override
    public void onComplete() {
        done = true;
    }
}
