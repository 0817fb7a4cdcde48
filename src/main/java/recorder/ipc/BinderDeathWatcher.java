package recorder.ipc;

import android.os.IBinder;
import android.os.IInterface;

import androidx.lifecycle.a0_2;

/**
 * When the remote process dies, callbackId is dropped from owner.a.
 */
public final class BinderDeathWatcher implements IBinder.DeathRecipient {

    public final a0_2 owner;
    public final int callbackId;
    public final IInterface binder;

    public BinderDeathWatcher(a0_2 owner, int callbackId, IInterface binder) {
        this.owner = owner;
        this.callbackId = callbackId;
        this.binder = binder;
    }

    @Override
    public void binderDied() {
        // The removal holds owner.a's lock.
        synchronized (owner.a) {
            owner.a.remove(Integer.valueOf(callbackId));
        }
    }
}
