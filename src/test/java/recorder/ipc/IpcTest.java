/*
 * Exercises the Binder layer against a service created by Robolectric. A ScreenRecordServerProxy
 * is pointed straight at the service's binder for in-process calls, and a wrapper binder that
 * hides its local interface forces a client to be reached through parcels. Commands are checked by
 * the handler codes they queue, registration by the registry and session state, and delivery by a
 * listener on the ScreenRecordManager singleton. Teardown nulls both static singletons so each
 * test starts with a new manager and recorder.
 */
package recorder.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.ixrotor.android.lib.srceenrecorder.core.ScreenRecordManager;
import org.ixrotor.android.lib.srceenrecorder.core.ScreenRecordService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Binder contract between manager and service: each proxy call reaches the stub method of
 * its code, and the server reaches a client in another process through a client proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class IpcTest {
    private ScreenRecordService service;
    private ScreenRecordServerProxy server;

    @Before
    public void setUp() {
        service = Robolectric.buildService(ScreenRecordService.class).create().get();
        server = new ScreenRecordServerProxy();
        // The proxy transacts on the service binder itself, so no bindService step is needed.
        server.remote = service.binder;
    }

    @After
    public void tearDown() {
        ScreenRecordManager.mInstance = null;
        ScreenRecorder.instance = null;
    }

    /** A binder of another process: it hides its local interface, so calls go through parcels. */
    private static IBinder remote(Binder stub) {
        // With queryLocalInterface returning null, asInterface builds a proxy instead of returning
        // the stub, and onTransact forwards each parcel to the stub, so every call is marshalled.
        return new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void eachCommandReachesTheServiceHandlerUnderItsCode() throws Exception {
        // Expected handler codes in the order of the calls below: start 1, pause 2, resume 9, stop
        // 8, show float 3, dismiss 5, foreground 4, notification 7; only the first entry of each
        // pair is read.
        int[][] expected = {{1, 0}, {2, 0}, {9, 0}, {8, 0}, {3, 0}, {5, 0}, {4, 0}, {7, 0}};
        // With the main looper paused, posted messages stay queued, so hasMessages can find all
        // eight.
        shadowOf(Looper.getMainLooper()).pause();
        RecordConfig config = new RecordConfig();
        config.quality = VideoQuality.HIGH;
        config.orientation = 2;
        server.startRecord(1, config);
        server.pauseRecord(1);
        server.resumeRecord(1);
        server.stopRecord(1);
        server.showFloatView(1, 77);
        server.dismissFloatView(1);
        server.startForeground(1, null);
        server.updateNotification(1, new Notification());
        for (int[] what : expected) {
            assertTrue("what " + what[0], service.uiHandler.hasMessages(what[0]));
        }
        // The orientation is already stored while the looper is paused, so startRecord keeps the
        // config before its message is handled.
        assertEquals(2, service.recordConfig.orientation);
        // Clearing the queue keeps these commands from running if the looper is idled later.
        service.uiHandler.removeCallbacksAndMessages(null);
    }

    @Test
    public void aClientInAnotherProcessGetsItsMessagesThroughAProxy() throws Exception {
        ScreenRecordManager manager = ScreenRecordManager.getInstance(RuntimeEnvironment.getApplication());
        List<String> received = new ArrayList<>();
        manager.addListener(message -> received.add(message.what + ":" + message.obj));
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The stub checks this descriptor before it reads any argument; transaction code 1 then
        // reads client id 5 and the client binder and registers that client.
        data.writeInterfaceToken("org.ixrotor.android.lib.srceenrecorder.core.IScreenRecordServer");
        data.writeInt(5);
        data.writeStrongBinder(remote((Binder) manager.mScreenRecordClient));
        service.binder.transact(1, data, reply, 0);
        // readException has to come first: the reply holds the exception header before the result,
        // here 1.
        reply.readException();
        assertEquals(1, reply.readInt());
        // Because the wrapper hides its interface, the registry holds a ScreenRecordClientProxy
        // rather than the manager's own client object.
        assertTrue(service.clientRegistry.getClient(5) instanceof ScreenRecordClientProxy);
        assertTrue(server.hasSession(5));

        ScreenMessage message = ScreenMessage.obtain();
        message.what = 3;
        message.obj = "/videos/a.mp4";
        service.dispatchMessage(5, message);
        // Delivery to the listener needs the main looper idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.toString(), received.contains("3:/videos/a.mp4"));
        // getConfig through the proxy returns a config whose quality matches the manager's.
        assertSame(manager.getRecordConfig().quality, ((ScreenRecordClient) service.clientRegistry.getClient(5)).getConfig().quality);

        // A dead client is dropped from the registry.
        ((BinderDeathWatcher) service.clientRegistry.watchers.get(5)).binderDied();
        assertNull(service.clientRegistry.getClient(5));
    }

    @Test
    public void messagesForAClientNotYetRegisteredWaitForIt() {
        ScreenRecordManager manager = ScreenRecordManager.getInstance(RuntimeEnvironment.getApplication());
        List<Integer> received = new ArrayList<>();
        manager.addListener(message -> received.add(message.what));
        ScreenMessage message = ScreenMessage.obtain();
        message.what = 1;
        // No client 9 is registered yet, so the message is held in pending queue 9.
        service.dispatchMessage(9, message);
        assertEquals(1, service.pendingQueues.get(9).size());
        // Registering client 9 delivers its queued message and leaves the queue empty.
        service.binder.registerClient(9, manager.mScreenRecordClient);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.contains(1));
        assertTrue(service.pendingQueues.get(9).isEmpty());
    }
}
