/*
 * Methods a client exposes over Binder: supplying its notification and record config, and
 * receiving ScreenMessage events.
 */
package recorder.ipc;

import android.app.Notification;
import android.os.IInterface;
import android.os.RemoteException;

public interface ScreenRecordClient extends IInterface {

    Notification getNotification() throws RemoteException;

    RecordConfig getConfig() throws RemoteException;

    void onNotification(ScreenMessage message) throws RemoteException;
}
