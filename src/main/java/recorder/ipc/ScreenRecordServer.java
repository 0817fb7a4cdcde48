package recorder.ipc;

import android.app.Notification;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote API of the recording server, where every call names its target by sessionId.
 */
public interface ScreenRecordServer extends IInterface {

    /**
     * These two declare no RemoteException, and the proxy rethrows it unchecked.
     */
    boolean hasSession(int sessionId);

    void setConfig(int sessionId, RecordConfig config) throws RemoteException;

    void showNotification(int sessionId, Notification notification) throws RemoteException;

    void start(int sessionId) throws RemoteException;

    void pause(int sessionId) throws RemoteException;

    void resume(int sessionId) throws RemoteException;

    void stop(int sessionId) throws RemoteException;

    long getElapsedTime(int sessionId) throws RemoteException;

    boolean registerClient(int sessionId, ScreenRecordClient client);

    boolean isPrepared(int sessionId) throws RemoteException;

    boolean isStarted(int sessionId) throws RemoteException;

    boolean isPaused(int sessionId) throws RemoteException;

    void setNotification(int sessionId, Notification notification) throws RemoteException;

    void reportProgress(int sessionId, int progress) throws RemoteException;
}
