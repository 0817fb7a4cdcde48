/*
 * Each start spawns a new thread named update-chain that feeds the input through the steps in the
 * order they were added. The outcome is posted back through a Handler on the main looper, so start
 * may be called from any thread.
 */
package chain;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs steps one after another on a worker thread, each on the previous one's result. Whatever a
 * step throws ends the chain and goes to onError on the main thread; so does the end of the
 * last step, as onDone.
 */
public final class Chain {

    public final List<Step> steps = new ArrayList<>();
    public final Consumer<Throwable> onError;

    public Chain(Consumer<Throwable> onError) {
        this.onError = onError;
    }

    public Chain then(Step step) {
        // Returns this so that calls can be chained.
        steps.add(step);
        return this;
    }

    public void start(final Object input, final Consumer<Object> onDone) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // Example: input x with steps A then B yields B(A(x)). With no steps, onDone gets x
            // itself.
            Object result = input;
            try {
                for (Step step : steps) {
                    result = step.checkLocalUpdate(result, this);
                }
            } catch (Throwable error) {
                main.post(() -> deliver(onError, error));
                return;
            }
            final Object done = result;
            main.post(() -> deliver(onDone, done));
        }, "update-chain").start();
    }

    private void deliver(Consumer consumer, Object value) {
        try {
            consumer.accept(value);
        } catch (Throwable error) {
            // Consumer.accept declares Throwable, so a failure is rethrown unchecked on the main
            // thread.
            throw new RuntimeException(error);
        }
    }
}
