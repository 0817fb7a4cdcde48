/*
 * Sends ScreenRecordServer calls to the remote service as Binder transactions through remote,
 * which must be assigned before use. Each call writes the interface token, then the session id,
 * then any further argument. Commands such as start, pause, resume, stop, float view and
 * notification updates go one-way and return at once. Queries and registerClient block for a reply
 * and surface remote exceptions through readException.
 */
package recorder.ipc;

import android.app.Notification;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

// Client communicate with server
public final class ScreenRecordServerProxy implements ScreenRecordServer {

    public IBinder remote;

    @Override
    public void showFloatView(int sessionId, int layoutId) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("org.ixrotor.android.lib.srceenrecorder.core.IScreenRecordServer");
            // layoutId follows sessionId, and the stub must read the two ints in that order.
            data.writeInt(sessionId);
            data.writeInt(layoutId);
            // Codes must match the stub: 1 registerClient, 2 hasSession, 3 showFloatView, 4
            // dismissFloatView, 5 startForeground, 6 updateNotification, 7 startRecord, 8
            // pauseRecord, 9 resumeRecord, 10 stopRecord, 11 isRecording, 12 isPaused, 13
            // getRecordDuration, 14 isStartForeground.
            remote.transact(3, data, null, 1);
        } finally {
            // A one-way call gets no reply, so only the request parcel exists; it is recycled even
            // if transact throws.
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        // Returns the binder this proxy talks to, which lets the proxy itself be written into a
        // parcel.
        return remote;
    }

    @Override
    public boolean isPaused(int sessionId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result;
        try {
            data.writeInterfaceToken("org.ixrotor.android.lib.srceenrecorder.core.IScreenRecordServer");
            data.writeInt(sessionId);
            // Flag 0 makes this call wait on the calling thread for the server's reply.
            remote.transact(12, data, reply, 0);
            reply.readException();
            // The server answers a boolean as an int, and any nonzero value means true.
            result = reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public void updateNotification(int sessionId, Notification notification) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("org.ixrotor.android.lib.srceenrecorder.core.IScreenRecordServer");
            data.writeInt(sessionId);
            // A 1/0 presence int comes before the notification, so the stub can tell a null
            // notification from one whose data follows.
            if (notification != null) {
                data.writeInt(1);
                notification.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(6, data, null, 1);
        } finally {
            data.recycle();
        }
    }

    @Override
    public boolean isStartForeground(int sessionId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result;
        try {
            data.writeInterfaceToken("org.ixrotor.android.lib.srceenrecorder.core.IScreenRecordServer");
            data.writeInt(sessionId);
            remote.transact(14, data, reply, 0);
            reply.readException();
            result = reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public long getRecordDuration(int sessionId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        long result;
        try {
            data.writeInterfaceToken("org.ixrotor.android.lib.srceenrecorder.core.IScreenRecordServer");
            data.writeInt(sessionId);
            remote.transact(13, data, reply, 0);
            reply.readException();
            // The duration comes back as a long, read right after readException.
            result = reply.readLong();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public void pauseRecord(int sessionId) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("org.ixrotor.android.lib.srceenrecorder.core.IScreenRecordServer");
            data.writeInt(sessionId);
            // Pause, resume and stop differ only in their codes: 8, 9 and 10.
            remote.transact(8, data, null, 1);
        } finally {
            data.recycle();
        }
    }

    @Override
    public boolean hasSession(int sessionId) {
        // RemoteException is checked but not declared here, so the whole call sits in a try and
        // any Throwable is rethrown through sneakyThrow.
        try {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
                data.writeInterfaceToken("org.ixrotor.android.lib.srceenrecorder.core.IScreenRecordServer");
                data.writeInt(sessionId);
                remote.transact(2, data, reply, 0);
                reply.readException();
                result = reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
            return result;
        } catch (Throwable t) {
            // sneakyThrow always throws. The throw keyword only lets the compiler accept that the
            // method ends here.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void dismissFloatView(int sessionId) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("org.ixrotor.android.lib.srceenrecorder.core.IScreenRecordServer");
            data.writeInt(sessionId);
            remote.transact(4, data, null, 1);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void stopRecord(int sessionId) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("org.ixrotor.android.lib.srceenrecorder.core.IScreenRecordServer");
            data.writeInt(sessionId);
            remote.transact(10, data, null, 1);
        } finally {
            data.recycle();
        }
    }

    @Override
    public boolean registerClient(int sessionId, ScreenRecordClient client) {
        try {
            Parcel data = Parcel.obtain();
            // The parcels are obtained inside the outer try, so a failure there is also rethrown
            // through sneakyThrow.
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
                data.writeInterfaceToken("org.ixrotor.android.lib.srceenrecorder.core.IScreenRecordServer");
                data.writeInt(sessionId);
                // Passes the client's binder, or null for a null client, so the server can call
                // back through the ScreenRecordClient methods.
                data.writeStrongInterface(client);
                remote.transact(1, data, reply, 0);
                reply.readException();
                result = reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
            return result;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public boolean isRecording(int sessionId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result;
        try {
            data.writeInterfaceToken("org.ixrotor.android.lib.srceenrecorder.core.IScreenRecordServer");
            data.writeInt(sessionId);
            remote.transact(11, data, reply, 0);
            reply.readException();
            result = reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }

    @Override
    public void startForeground(int sessionId, Notification notification) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("org.ixrotor.android.lib.srceenrecorder.core.IScreenRecordServer");
            data.writeInt(sessionId);
            if (notification != null) {
                data.writeInt(1);
                notification.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // startForeground and updateNotification carry the same payload under different codes, 5
            // and 6.
            remote.transact(5, data, null, 1);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void startRecord(int sessionId, RecordConfig config) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("org.ixrotor.android.lib.srceenrecorder.core.IScreenRecordServer");
            data.writeInt(sessionId);
            // The config is flattened by RecordConfig.writeToParcel after a 1/0 presence int, so
            // its quality must already be set whenever config is not null.
            if (config != null) {
                data.writeInt(1);
                config.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // startRecord returns before the server acts on it. isRecording is the shown way to
            // learn the outcome.
            remote.transact(7, data, null, 1);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void resumeRecord(int sessionId) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("org.ixrotor.android.lib.srceenrecorder.core.IScreenRecordServer");
            data.writeInt(sessionId);
            remote.transact(9, data, null, 1);
        } finally {
            data.recycle();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception, checked or not, is thrown
        // unchanged.
        throw (T) thrown;
    }
}
