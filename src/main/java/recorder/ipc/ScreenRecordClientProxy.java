/*
 * Stands in for a remote ScreenRecordClient, turning each interface call into a Binder transaction
 * on remote, which must be set before any call. Each call writes the interface token first.
 * getConfig (code 2) and getNotification (code 3) wait for a reply, while onNotification (code 1)
 * is one-way.
 */
package recorder.ipc;

import android.app.Notification;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

// Server send msg to client
public final class ScreenRecordClientProxy implements ScreenRecordClient {

    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public Notification getNotification() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        Notification notification;
        try {
            data.writeInterfaceToken("org.ixrotor.android.lib.srceenrecorder.core.IScreenRecordClient");
            remote.transact(3, data, reply, 0);
            // readException rethrows any exception the remote side reported. After it, a leading
            // int of 0 means the client returned null.
            reply.readException();
            if (reply.readInt() != 0) {
                notification = Notification.CREATOR.createFromParcel(reply);
            } else {
                notification = null;
            }
        } finally {
            // Both parcels go back to the pool in finally, even when transact or reading throws.
            reply.recycle();
            data.recycle();
        }
        return notification;
    }

    @Override
    public RecordConfig getConfig() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        RecordConfig config;
        try {
            data.writeInterfaceToken("org.ixrotor.android.lib.srceenrecorder.core.IScreenRecordClient");
            remote.transact(2, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                config = RecordConfig.CREATOR.createFromParcel(reply);
            } else {
                config = null;
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
        return config;
    }

    @Override
    public void onNotification(ScreenMessage message) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("org.ixrotor.android.lib.srceenrecorder.core.IScreenRecordClient");
            if (message != null) {
                data.writeInt(1);
                message.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // Flag 1 makes the call one-way, so no reply parcel is needed and this returns without
            // waiting for the client to handle the message.
            remote.transact(1, data, null, 1);
        } finally {
            data.recycle();
        }
    }
}
