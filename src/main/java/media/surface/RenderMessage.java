/*
 * Carries a render command as what, arg1 and obj, drawn from a shared queue so instances can be
 * reused. obtain takes a pooled message when one is queued and otherwise makes a new one, and it
 * sets all three fields either way; equals compares the three fields.
 */
package media.surface;

import java.util.concurrent.LinkedBlockingQueue;

public final class RenderMessage{

    /**
     * Shared, thread-safe pool; obtain reuses a pooled instance when one is available.
     */
    public static final LinkedBlockingQueue POOL = new LinkedBlockingQueue();
    public int arg1;
    public Object obj;
    public int what;

    public static RenderMessage obtain(int what, Object obj) {
        // poll does not block: it returns null at once when the queue is empty, and that sends the
        // call down the allocation branch.
        RenderMessage message = (RenderMessage)POOL.poll();
        if(message != null) {
            message.what = what;
            // arg1 is reset so a reused message carries no stale value.
            message.arg1 = 0;
            message.obj = obj;
        } else {
            message = new RenderMessage();
            message.what = what;
            message.arg1 = 0;
            message.obj = obj;
        }
        return message;
    }

    /**
     * Equal when what and arg1 match and obj is the same reference; obj's own equals is not used.
     */
    public final boolean equals(Object obj) {
        boolean flag;
        if(obj instanceof RenderMessage) {
            RenderMessage message = (RenderMessage)obj;
            flag = what == message.what && arg1 == message.arg1 && this.obj == message.obj;
        } else {
            flag = super.equals(obj);
        }
        return flag;
    }
}
