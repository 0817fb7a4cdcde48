/*
 * Operations a recording service offers over Binder, each keyed by a session id: checking
 * sessions, registering clients, controlling the recording, querying status, and handling the
 * foreground notification and float view.
 */
package recorder.ipc;

import android.app.Notification;
import android.os.IInterface;
import android.os.RemoteException;

public interface ScreenRecordServer extends IInterface {

    boolean hasSession(int sessionId);

    void startRecord(int sessionId, RecordConfig config) throws RemoteException;

    void startForeground(int sessionId, Notification notification) throws RemoteException;

    void dismissFloatView(int sessionId) throws RemoteException;

    void pauseRecord(int sessionId) throws RemoteException;

    void resumeRecord(int sessionId) throws RemoteException;

    void stopRecord(int sessionId) throws RemoteException;

    long getRecordDuration(int sessionId) throws RemoteException;

    /**
     * This method and hasSession declare no RemoteException, but the proxy still rethrows it,
     * unchecked.
     */
    boolean registerClient(int sessionId, ScreenRecordClient client);

    boolean isRecording(int sessionId) throws RemoteException;

    boolean isPaused(int sessionId) throws RemoteException;

    boolean isStartForeground(int sessionId) throws RemoteException;

    void updateNotification(int sessionId, Notification notification) throws RemoteException;

    void showFloatView(int sessionId, int layoutId) throws RemoteException;
}
