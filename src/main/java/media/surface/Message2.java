package media.surface;

import java.util.concurrent.LinkedBlockingQueue;

public final class Message2{

    /**
     * Shared, thread-safe pool; obtain reuses a pooled instance when one is available.
     */
    public static final LinkedBlockingQueue POOL = new LinkedBlockingQueue();
    public int arg1;
    public Object obj;
    public int what;

    public static Message2 obtain(int i, Object obj1) {
        Message2 message2 = (Message2)POOL.poll();
        if(message2 != null) {
            message2.what = i;
            // arg1 is reset so a reused message carries no stale value.
            message2.arg1 = 0;
            message2.obj = obj1;
        } else {
            message2 = new Message2();
            message2.what = i;
            message2.arg1 = 0;
            message2.obj = obj1;
        }
        return message2;
    }

    /**
     * Equal when what and arg1 match and obj is the same reference; obj's own equals is not used.
     */
    public final boolean equals(Object obj) {
        boolean flag;
        if(obj instanceof Message2) {
            Message2 message2 = (Message2)obj;
            flag = what == message2.what && arg1 == message2.arg1 && this.obj == message2.obj;
        } else {
            flag = super.equals(obj);
        }
        return flag;
    }
}
