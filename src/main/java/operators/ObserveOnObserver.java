/*
 * Moves every signal from the upstream thread onto a Worker: each call schedules a task that
 * replays the signal downstream, and returns without waiting for it.
 */
package operators;

import reactive.Observer;
import reactive.Worker;

/**
 * Hands each signal on to the downstream observer on the worker's thread, in order
 * (Observable.observeOn).
 */
public final class ObserveOnObserver implements Observer {
    private final Observer downstream;
    private final Worker worker;

    public ObserveOnObserver(Observer downstream, Worker worker, boolean delayError, int bufferSize) {
        this.downstream = downstream;
        this.worker = worker;
    }

    @Override
    public void onNext(Object value) {
        // The lambda captures the value, so each task delivers the value it was scheduled with.
        worker.schedule(() -> downstream.onNext(value));
    }

    @Override
    public void onError(Throwable error) {
        worker.schedule(() -> downstream.onError(error));
    }

    @Override
    public void onComplete() {
        worker.schedule(downstream::onComplete);
    }
}
