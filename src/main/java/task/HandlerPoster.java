package task;

import android.os.Handler;

/** Posts tasks through a Handler (target); a poster of kind 0 drops them. */
public final class HandlerPoster implements TaskPoster {

    public final int kind;
    public final Object target;

    public HandlerPoster(Handler handler, int kind) {
        this.kind = kind;
        this.target = handler;
    }
}
