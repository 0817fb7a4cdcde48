/*
 * Bridges the platform's bind callbacks to a ScreenRecordManager. On connect it takes the
 * in-process server object or wraps the binder in a proxy, registers the manager's client, marks
 * the service on and drains the calls queued while unbound. On disconnect, or when the binding
 * dies, it clears the server and marks the service off.
 */
package connection;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import org.ixrotor.android.lib.srceenrecorder.core.ScreenRecordManager;
import recorder.ipc.MethodCall;
import recorder.ipc.ScreenRecordServer;
import recorder.ipc.ScreenRecordServerProxy;
import util.FileUtils;

/**
 * Connection of kind 2: binds the manager to the recording service, registers its client and
 * replays the calls queued while unbound.
 */
public final class ServiceConnector implements ServiceConnection {
    public final Object owner;
    public final int kind;

    public ServiceConnector(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        ScreenRecordManager manager = (ScreenRecordManager) owner;
        // A non-null local interface means the service runs in this process, so calls go to it
        // directly without a proxy.
        IInterface local = binder.queryLocalInterface("org.ixrotor.android.lib.srceenrecorder.core.IScreenRecordServer");
        ScreenRecordServer server;
        if (local instanceof ScreenRecordServer) {
            server = (ScreenRecordServer) local;
        } else {
            ScreenRecordServerProxy proxy = new ScreenRecordServerProxy();
            proxy.remote = binder;
            server = proxy;
        }
        // The client is registered before the server is published to the manager and the state
        // turns on.
        server.registerClient(manager.mPid, manager.mScreenRecordClient);
        manager.mScreenRecordServer = server;
        manager.mServiceState = ScreenRecordManager.STATE_SERVICE_ON;
        // The queue is drained under the manager's lock. Each queued call is invoked by
        // reflection, and a failure is logged without stopping the rest.
        synchronized (manager) {
            MethodCall call;
            while ((call = manager.mPendingOpQueue.poll()) != null) {
                try {
                    call.method.invoke(call.receiver, call.args);
                } catch (Exception e) {
                    FileUtils.logException(e);
                }
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ScreenRecordManager manager = (ScreenRecordManager) owner;
        manager.mScreenRecordServer = null;
        manager.mServiceState = ScreenRecordManager.STATE_SERVICE_OFF;
    }

    @Override
    public void onBindingDied(ComponentName name) {
        onServiceDisconnected(name);
    }
}
