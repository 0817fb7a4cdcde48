package recorder.ipc;

import android.os.IBinder;
import android.os.IInterface;

/**
 * When the remote process dies, callbackId is dropped from owner.watchers.
 */
public final class BinderDeathWatcher implements IBinder.DeathRecipient {

    public final ClientRegistry owner;
    public final int callbackId;
    public final IInterface binder;

    public BinderDeathWatcher(ClientRegistry owner, int callbackId, IInterface binder) {
        this.owner = owner;
        this.callbackId = callbackId;
        this.binder = binder;
    }

    @Override
    public void binderDied() {
        // The removal holds owner.watchers's lock.
        synchronized (owner.watchers) {
            owner.watchers.remove(Integer.valueOf(callbackId));
        }
    }
}
