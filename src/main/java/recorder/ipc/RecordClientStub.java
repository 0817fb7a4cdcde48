package recorder.ipc;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.Objects;

import org.ixrotor.android.lib.srceenrecorder.core.ScreenRecordManager;

/**
 * Receiving side of the client interface; handles transaction codes 1 to 3 and passes other codes
 * to Binder.
 */
public final class RecordClientStub extends Binder implements ScreenRecordClient {
    public final ScreenRecordManager manager;

    /**
     * Construct the stub and attach it to the interface.
     */
    public RecordClientStub(ScreenRecordManager manager) {
        this.manager = manager;
        // Lets queryLocalInterface return this object to callers in the same process, so they skip
        // parceling.
        this.attachInterface(this, "org.ixrotor.android.lib.srceenrecorder.core.IScreenRecordClient");
    }

    @Override public final IBinder asBinder() { return this; }

    /**
     * Get the record config of the manager.
     *
     * @return The current {@link RecordConfig}.
     */
    @Override
    public final RecordConfig getConfig() {
        // Reads the singleton manager, not the manager field.
        return ScreenRecordManager.mInstance.getRecordConfig();
    }

    /**
     * Get current {@link Notification} of the manager
     *
     * @return The {@link Notification} object, maybe nil.
     */
    @Override
    public final Notification getNotification() {
        return ScreenRecordManager.mInstance.mNotification;
    }

    /**
     * Forwards a {@link ScreenMessage} posted by the server to the manager.
     *
     * @param message The dispatching {@link ScreenMessage} message.
     */
    @Override
    public final void onNotification(ScreenMessage message) {
        Objects.toString(message);
        // The manager recycles what it gets, and a server in this process recycles its own
        // message after this call, so the manager gets a copy made as it would cross processes.
        if (message != null) {
            Parcel parcel = Parcel.obtain();
            message.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            message = ScreenMessage.CREATOR.createFromParcel(parcel);
            parcel.recycle();
        }
        this.manager.sendMessage(message);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return dispatchTransact(code, data, reply, flags);
    }

    public final boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only user call codes carry the interface token; enforceInterface throws on a mismatch.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("org.ixrotor.android.lib.srceenrecorder.core.IScreenRecordClient");
        }
        // Answers the descriptor query without any token check.
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString("org.ixrotor.android.lib.srceenrecorder.core.IScreenRecordClient");
            return true;
        }
        switch (code) {
            case 1:
                // A leading int of 0 means a null message; no reply is written for code 1.
                onNotification(data.readInt() != 0
                        ? (ScreenMessage) ScreenMessage.CREATOR.createFromParcel(data) : null);
                return true;
            case 2: {
                RecordConfig config = getConfig();
                reply.writeNoException();
                // Reply layout: no-exception header, then 1 and the parcel, or 0 for null; the
                // proxy must read it the same way.
                if (config != null) {
                    reply.writeInt(1);
                    config.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case 3: {
                Notification notification = getNotification();
                reply.writeNoException();
                if (notification != null) {
                    reply.writeInt(1);
                    notification.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            default:
                // Unknown codes get the default Binder handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
