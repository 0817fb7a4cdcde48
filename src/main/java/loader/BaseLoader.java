package loader;

import event.EventCenter;
import event.EventMessage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ixrotor.android.kit.srs.app.App;

import request.LoadRequest;

/**
 * A bus receiver that takes the requests tagged with its name and runs them off the main thread;
 * complete() sends the result back over the bus under the same tag.
 */
public abstract class BaseLoader implements EventCenter.Receiver {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public final App app;

    public BaseLoader(App app) {
        this.app = app;
    }

    /** The tag of the requests this loader takes. */
    public abstract String getName();

    /** Runs one request on the loader's thread; true means it was not handled. */
    public abstract boolean execute(LoadRequest request);

    /** Takes a request with this loader's tag; results, which carry params, go on to the others. */
    @Override
    public boolean onMessage(EventMessage message) {
        if (message.params != null || !getName().equals(message.tag)) {
            return false;
        }
        final LoadRequest request = new LoadRequest(message.what, message.args);
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        });
        return true;
    }

    /** Posts the result: args are the loader's result, params the request's own arguments. */
    public void complete(LoadRequest request) {
        EventMessage result = EventMessage.obtain();
        result.tag = getName();
        result.what = request.what;
        result.args = request.args;
        result.params = request.params != null ? request.params : new Object[0];
        EventCenter.getInstance().post(result);
    }
}
