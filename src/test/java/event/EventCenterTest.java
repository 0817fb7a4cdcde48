package event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import static org.robolectric.Shadows.shadowOf;

/** The bus: order, consumption, delays and sticky messages. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EventCenterTest {
    private final List<String> seen = new ArrayList<>();
    private final List<EventCenter.Receiver> registered = new ArrayList<>();

    private EventCenter.Receiver receiver(String name, boolean consumes) {
        EventCenter.Receiver receiver = message -> {
            seen.add(name + ":" + message.tag + "/" + message.what);
            return consumes;
        };
        registered.add(receiver);
        EventCenter.getInstance().register(receiver);
        return receiver;
    }

    private static EventMessage message(String tag, int what) {
        EventMessage message = EventMessage.obtain();
        message.tag = tag;
        message.what = what;
        return message;
    }

    @After
    public void unregister() {
        for (EventCenter.Receiver receiver : registered) {
            EventCenter.getInstance().unregister(receiver);
        }
        EventCenter.getInstance().stickyMessages.clear();
    }

    @Test
    public void aMessageGoesToTheReceiversInOrderUntilOneConsumesIt() {
        receiver("a", false);
        receiver("b", true);
        receiver("c", false);
        EventMessage message = message("message", 33);
        message.executeSync = true;
        EventCenter.getInstance().post(message);
        assertEquals(List.of("a:message/33", "b:message/33"), seen);
    }

    @Test
    public void anAsyncMessageWaitsForItsDelayOnTheMainThread() {
        receiver("a", true);
        EventMessage message = message("message", 33);
        message.delay = 8000L;
        EventCenter.getInstance().post(message);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7999));
        assertTrue(seen.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("a:message/33"), seen);
    }

    @Test
    public void aStickyMessageAlsoReachesLaterReceivers() {
        EventMessage message = message("video_loader", 513);
        message.sticky = true;
        message.executeSync = true;
        EventCenter.getInstance().post(message);
        receiver("late", false);
        assertEquals(List.of("late:video_loader/513"), seen);
    }
}
