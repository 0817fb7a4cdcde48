package mainthread;

import android.os.Handler;
import android.os.Looper;

import reactive.Scheduler;
import reactive.Worker;

/**
 * Runs tasks on the main thread, in the order given.
 */
public final class MainScheduler extends Scheduler {
    public static final MainScheduler instance = new MainScheduler();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public Worker createWorker() {
        return new Worker() {
            @Override
            public void schedule(Runnable task) {
                handler.post(task);
            }
        };
    }
}
