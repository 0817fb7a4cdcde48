/*
 * Server side of the Binder interface the recording service exposes to its clients.
 * dispatchTransact unmarshals each transaction code into a call on this stub. State queries read
 * the service or the recorder singleton and reply at once. Commands become Messages posted to
 * service.uiHandler and run later on that handler's thread, so a command returns before it takes
 * effect. registerClient links a death watcher into the shared ClientRegistry and then flushes any
 * messages the service had queued for that client id.
 */
package recorder.ipc;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Queue;

import org.ixrotor.android.lib.srceenrecorder.core.ScreenRecordService;

public final class RecordServerStub extends Binder implements ScreenRecordServer {
    /**
     * Passed as arg2 when a command carries no extra data.
     */
    public static final int NO_FLAGS = 0;
    public final ScreenRecordService service;
    public final ClientRegistry clientRegistry;

    public RecordServerStub(ScreenRecordService service, ClientRegistry clients) {
        this.service = service;
        attachInterface(this, "org.ixrotor.android.lib.srceenrecorder.core.IScreenRecordServer");
        this.clientRegistry = clients;
    }

    @Override
    public final void showFloatView(int clientId, int layoutId) {
        android.os.Process.myPid();
        // Message 3 carries the client id in arg1 and the layoutId in arg2.
        Message.obtain(service.uiHandler, 3, clientId, layoutId).sendToTarget();
    }

    @Override public final IBinder asBinder() { return this; }

    @Override
    public final boolean isPaused(int clientId) {
        // Answers for the one recorder behind ScreenRecordService.instance, so clientId selects
        // nothing here.
        return ScreenRecorder.getInstance(ScreenRecordService.instance).isPaused();
    }

    @Override
    public final boolean hasSession(int clientId) { return clientRegistry.contains(clientId); }

    @Override
    public final boolean isRecording(int clientId) {
        // Only a state counter value of exactly 3 counts as recording.
        return 3 == ScreenRecorder.getInstance(ScreenRecordService.instance).stateCounter.get();
    }

    @Override
    public final long getRecordDuration(int clientId) {
        return service.recordDuration;
    }

    @Override
    public final boolean isStartForeground(int clientId) { return this.service.isForeground; }

    /**
     * Register IScreenRecordClient callback for communication.
     *
     * @param clientId The grouped client id
     * @param ntfCallback The callback for notification
     * @return Whether the registration succeeded.
     */
    @Override
    public final boolean registerClient(int clientId, ScreenRecordClient ntfCallback) {
        Binder.getCallingPid();
        // The service keeps a single current client id, and each registration overwrites it, so
        // the last client to register becomes the current one.
        this.service.clientId = clientId;
        boolean prepareOK = false;
        ClientRegistry registry = this.clientRegistry;
        // Holding the watchers lock makes the link and the insert one step with respect to other
        // registrations.
        synchronized (registry.watchers) {
            try {
                BinderDeathWatcher recipient = new BinderDeathWatcher(registry, clientId, ntfCallback);
                // If the client's process has already died, linkToDeath throws RemoteException and
                // nothing is put in the registry.
                ntfCallback.asBinder().linkToDeath(recipient, 0);
                registry.contains(clientId);
                // A second registration with the same id replaces the earlier watcher.
                registry.watchers.put(clientId, recipient);
                prepareOK = true;
            } catch (RemoteException e) {
                prepareOK = false;
            }
        }
        if (prepareOK) {
            // Deliver the messages queued while the client was not registered.
            ScreenRecordService service = this.service;
            // Messages are drained in queue order, and each poll removes its message, so a later
            // registration does not resend it.
            Queue queue = (Queue) service.pendingQueues.get(clientId);
            if (queue != null) {
                while (!queue.isEmpty()) {
                    service.dispatchMessage(clientId, (ScreenMessage) queue.poll());
                }
            }
        }
        return prepareOK;
    }

    @Override
    public final void startForeground(int clientId, Notification notification) {
        // The notification travels as obj; arg2 carries the fixed value 579023, as in
        // updateNotification.
        Message.obtain(service.uiHandler, 4, clientId, 579023, notification).sendToTarget();
    }

    @Override
    public final void updateNotification(int clientId, Notification notification) {
        Message.obtain(service.uiHandler, 7, clientId, 579023, notification).sendToTarget();
    }

    /**
     * @param clientId The grouped client id
     * @param config The record config specified by client.
     */
    @Override
    public final void startRecord(int clientId, RecordConfig config) {
        // The config is stored on the service before posting, which is the fallback ToggleListener
        // uses when it has no client to ask.
        this.service.recordConfig = config;
        Message.obtain(service.uiHandler, 1, clientId, NO_FLAGS, config).sendToTarget();
    }

    @Override
    public final void pauseRecord(int clientId) {
        Message.obtain(service.uiHandler, 2, clientId, NO_FLAGS).sendToTarget();
    }

    @Override
    public final void resumeRecord(int clientId) {
        Message.obtain(service.uiHandler, 9, clientId, NO_FLAGS).sendToTarget();
    }

    @Override
    public final void dismissFloatView(int clientId) {
        // Unlike the other commands, the client id travels boxed in obj rather than in arg1.
        Message.obtain(service.uiHandler, 5, Integer.valueOf(clientId)).sendToTarget();
    }

    @Override
    public final void stopRecord(int clientId) {
        Message.obtain(service.uiHandler, 8, clientId,
                NO_FLAGS).sendToTarget();
    }

    /**
     * @param code The action code.
     * @param data The requested data.
     * @param reply The reply of current transaction.
     * @param flags Usually filled by zero.
     * @return true If succeed.
     * @throws RemoteException For RPC call.
     */
    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return dispatchTransact(code, data, reply, flags);
    }

    /**
     * Codes in the user range must carry this interface token; enforceInterface throws on a
     * mismatch. Codes 1 to 14 map onto the methods above.
     */
    public final boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("org.ixrotor.android.lib.srceenrecorder.core.IScreenRecordServer");
        }
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString("org.ixrotor.android.lib.srceenrecorder.core.IScreenRecordServer");
            return true;
        }
        int result;
        switch (code) {
            case 1: {
                int clientId = data.readInt();
                IBinder binder = data.readStrongBinder();
                ScreenRecordClient client = null;
                if (binder != null) {
                    // A binder from this process yields the local stub itself; any other binder is
                    // wrapped in a ScreenRecordClientProxy that holds it.
                    IInterface local = binder.queryLocalInterface("org.ixrotor.android.lib.srceenrecorder.core.IScreenRecordClient");
                    if (local instanceof ScreenRecordClient) {
                        client = (ScreenRecordClient) local;
                    } else {
                        ScreenRecordClientProxy proxy = new ScreenRecordClientProxy();
                        client = proxy;
                        proxy.remote = binder;
                    }
                }
                // Boolean answers go through the shared tail, which writes the no-exception header
                // and then 1 or 0.
                result = registerClient(clientId, client) ? 1 : 0;
                break;
            }
            case 2:
                result = clientRegistry.contains(data.readInt()) ? 1 : 0;
                break;
            // Commands return without writing any reply, not even the no-exception header.
            case 3:
                showFloatView(data.readInt(), data.readInt());
                return true;
            case 4:
                dismissFloatView(data.readInt());
                return true;
            case 5: {
                int clientId = data.readInt();
                // A leading int says whether a parceled Notification follows; 0 gives null.
                startForeground(clientId, data.readInt() != 0 ? Notification.CREATOR.createFromParcel(data) : null);
                return true;
            }
            case 6: {
                int clientId = data.readInt();
                updateNotification(clientId, data.readInt() != 0 ? Notification.CREATOR.createFromParcel(data) : null);
                return true;
            }
            case 7: {
                int clientId = data.readInt();
                startRecord(clientId, data.readInt() != 0 ? (RecordConfig) RecordConfig.CREATOR.createFromParcel(data) : null);
                return true;
            }
            case 8:
                pauseRecord(data.readInt());
                return true;
            case 9:
                resumeRecord(data.readInt());
                return true;
            case 10:
                stopRecord(data.readInt());
                return true;
            case 11:
                result = isRecording(data.readInt()) ? 1 : 0;
                break;
            case 12:
                result = isPaused(data.readInt()) ? 1 : 0;
                break;
            case 13: {
                // Reads and discards the client id, then replies with a long instead of the int
                // written by the shared tail.
                data.readInt();
                long elapsed = service.recordDuration;
                reply.writeNoException();
                reply.writeLong(elapsed);
                return true;
            }
            // Answers from isForeground, the same value isStartForeground returns.
            case 14:
                data.readInt();
                result = service.isForeground ? 1 : 0;
                break;
            default:
                // Codes not listed here fall through to Binder.onTransact.
                return super.onTransact(code, data, reply, flags);
        }
        reply.writeNoException();
        reply.writeInt(result);
        return true;
    }
}
