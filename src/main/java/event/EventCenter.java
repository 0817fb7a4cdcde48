package event;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's message bus. A posted message goes to the registered receivers in the order they
 * registered, until one of them consumes it.
 */
public final class EventCenter {

    /** Takes the bus's messages; returns true to consume one. */
    public interface Receiver {
        boolean onMessage(EventMessage message);
    }

    private static final EventCenter INSTANCE = new EventCenter();

    public final List<Receiver> receivers = new CopyOnWriteArrayList<>();
    public final Map<String, EventMessage> stickyMessages = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public void register(Receiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
            for (EventMessage message : stickyMessages.values()) {
                receiver.onMessage(message);
            }
        }
    }

    public void unregister(Receiver receiver) {
        receivers.remove(receiver);
    }

    public void post(final EventMessage message) {
        if (message.sticky) {
            stickyMessages.put(String.valueOf(message.tag), message);
        }
        if (message.executeSync && message.delay <= 0) {
            dispatch(message);
        } else {
            mainHandler.postDelayed(() -> dispatch(message), message.delay);
        }
    }

    private void dispatch(EventMessage message) {
        for (Receiver receiver : receivers) {
            if (receiver.onMessage(message)) {
                return;
            }
        }
    }
}
