/*
 * Client-side singleton that drives a screen-recording service running behind a binder. Each
 * command first checks for the remote server proxy. When it is set, the call is forwarded with
 * this process id as the client id. Otherwise the same call is recorded in mPendingOpQueue by
 * reflection, and start() launches and binds the service. Commands return 0 when forwarded, -1
 * when queued and -2 when the remote call threw; status queries fall back to false or 0 and queue
 * nothing. Messages from the service reach the main thread through sendMessage and are fanned out
 * to registered listeners.
 */
package org.ixrotor.android.lib.srceenrecorder.core;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.widget.Toast;


import util.FileUtils;

import connection.ServiceConnector;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

import recorder.ipc.MethodCall;
import recorder.ipc.NotificationListener;
import recorder.ipc.RecordClientStub;
import recorder.ipc.RecordConfig;
import recorder.ipc.ScreenMessage;
import recorder.ipc.ScreenRecordClient;
import recorder.ipc.ScreenRecordServer;
import recorder.ipc.VideoQuality;

import org.ixrotor.android.kit.srs.framework.base.assistant.IKeep;

import app.lifecycle.AppContext;

public class ScreenRecordManager implements IKeep {
    /**
     * Service lifecycle values held in mServiceState; STARTING is internal and marks a bind in
     * flight, so start() does not bind a second time.
     */
    public static final int STATE_SERVICE_ON = 1;
    public static final int STATE_SERVICE_OFF = 2;
    private static final int STATE_SERVICE_STARTING = 3;
    /**
     * Assigned once by getInstance under the class lock; addPendingQueue also synchronizes on this
     * object.
     */
    public static volatile ScreenRecordManager mInstance;
    private final Handler mUiHandler;
    private final ServiceConnection mServiceConn;
    public final ScreenRecordClient mScreenRecordClient;
    private final RecordConfig mRecordConfig;
    private Context mContext;
    private Set<NotificationListener> mListenerSet;
    /**
     * Volatile so the unlocked first checks in start() and stop() see writes made on other
     * threads; start() moves OFF to STARTING and stop() moves ON to OFF.
     */
    public volatile int mServiceState = STATE_SERVICE_OFF;
    /**
     * Remote proxy; while it is null every command goes into the pending queue instead of being
     * sent.
     */
    public volatile ScreenRecordServer mScreenRecordServer;
    /**
     * This process id, passed as the client id on every server call and as p_cid in the start
     * intent.
     */
    public int mPid;
    public Notification mNotification;

    /**
     * Calls made while unbound, in arrival order; they are added under the mInstance monitor, so
     * code that drains the queue should hold the same lock.
     */
    public Queue<MethodCall> mPendingOpQueue = new LinkedList<MethodCall>();

    /**
     * Only reached through getInstance. Keeps the application context rather than the caller's, so
     * the singleton does not hold on to an activity. Also builds the default config used when
     * startRecord gets null: output into a ScreenRecorder storage directory, no file name,
     * audioSource 0, album saving off, orientation 1.
     */
    private ScreenRecordManager(Context context) {
        mUiHandler = new RecordUiHandler(this, Looper.getMainLooper(), 4);
        mScreenRecordClient = new RecordClientStub(this);
        mServiceConn = new ServiceConnector(this, 2);
        mContext = context.getApplicationContext();
        mListenerSet = new HashSet<NotificationListener>();
        mPid = Process.myPid();

        String outputDir = FileUtils.getStorageDir(context, 2, "ScreenRecorder").getAbsolutePath();
        VideoQuality quality = RecordConfig.qualityFor(context);
        RecordConfig recordConfig = new RecordConfig();
        recordConfig.quality = quality;
        recordConfig.outputDir = outputDir;
        recordConfig.fileName = null;
        recordConfig.audioSource = 0;
        recordConfig.saveToAlbum = false;
        recordConfig.orientation = 1;
        mRecordConfig = recordConfig;

        Process.myPid();
    }

    /**
     * On the main thread delivery runs inline; from any other thread msg becomes the obj of a what
     * 0 message on mUiHandler, which is bound to the main looper.
     */
    public final void sendMessage(ScreenMessage msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sendMessageReal(msg);
        } else {
            Message message = Message.obtain(mUiHandler, 0, msg);
            message.sendToTarget();
        }
    }


    /**
     * Synchronized with addListener and removeListener, so another thread cannot change the set
     * mid-iteration. A what 3 message with a non-null obj first shows that path in a long toast.
     * msg is recycled after the last listener returns, so listeners must copy what they need
     * rather than keep msg.
     */
    public final synchronized void sendMessageReal(ScreenMessage msg) {
        if (3 == msg.what) {
            if (msg.obj != null) {
                String toastStr = "录屏文件保存在："+ msg.obj;
                Toast.makeText(AppContext.context, toastStr, Toast.LENGTH_LONG).show();
            }
        }

        for (NotificationListener notificationListener : mListenerSet) {
            notificationListener.onNotification(msg);
        }

        msg.recycle();
    }

    public synchronized void addListener(NotificationListener notificationListener) {
        // Re-adding a listener is a no-op, so each listener hears each message once.
        if (!mListenerSet.contains(notificationListener)) {
            mListenerSet.add(notificationListener);
        }
    }

    public RecordConfig getRecordConfig() {
        return mRecordConfig;
    }

    public synchronized void removeListener(NotificationListener notificationListener) {
        mListenerSet.remove(notificationListener);
    }

    /**
     * A null config is replaced by the constructor's default just before the remote call; when the
     * call is queued instead, the queued arguments keep the null as passed.
     */
    public int startRecord(RecordConfig config) {
        int errCode = 0;
        if (mScreenRecordServer != null) {
            try {
                if (config == null) {
                    config = mRecordConfig;
                }
                mScreenRecordServer.startRecord(mPid, config);
            } catch (RemoteException e) {
                errCode = -2;
                FileUtils.logException(e);
            }
        } else {
            errCode = -1;
            // The parameter type RecordConfig.class lets getDeclaredMethod resolve this very
            // method; -1 tells the caller the command was deferred rather than sent.
            addPendingQueue("startRecord",new Object[] { config },RecordConfig.class);
            start(null);
        }
        return errCode;
    }

    /**
     * Looks the method up on the runtime class by exact parameter types. For example,
     * showFloatView passes int.class, so the boxed Integer in args matches its primitive
     * parameter, while no-argument calls pass no types and null args. If the lookup fails nothing
     * is queued, so renaming a public command without updating its name string drops its deferred
     * calls.
     */
    private void addPendingQueue(String methodName, Object[] args, Class<?>... argsTypes) {
        Method method = null;
        try {
            method = getClass().getDeclaredMethod(methodName, argsTypes);
        } catch (NoSuchMethodException e) {
            // nothing is queued for an unknown method
        }
        if (method != null) {
            MethodCall methodCall = new MethodCall(this, method, args);
            synchronized (mInstance) {
                mPendingOpQueue.add(methodCall);
            }
        }
    }

    /**
     * Double-checked locking: the volatile field makes the unlocked first read safe, and the
     * second check inside the class lock stops two threads from each creating an instance. The
     * context passed on later calls is ignored.
     */
    public static ScreenRecordManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ScreenRecordManager.class) {
                if (mInstance == null) {
                    mInstance = new ScreenRecordManager(context);
                }
            }
        }
        return mInstance;
    }

    public int dismissFloatView() {
        int errCode = 0;
        if (mScreenRecordServer != null) {
            try {
                mScreenRecordServer.dismissFloatView(mPid);
            } catch (RemoteException e) {
                errCode = -2;
                FileUtils.logException(e);
            }
        } else {
            errCode = -1;
            addPendingQueue("dismissFloatView",null);
            start(null);
        }
        return errCode;
    }

    /**
     * Queries neither queue nor start the service: when unbound, or on a RemoteException, they
     * return the default value, here 0.
     */
    public long getRecordDuration() {
        long duration = 0;
        if (mScreenRecordServer != null) {
            try {
                duration = mScreenRecordServer.getRecordDuration(mPid);
            } catch (RemoteException e) {
                FileUtils.logException(e);
            }
        }
        return duration;
    }

    public boolean isPaused() {
        boolean isPaused = false;
        if (mScreenRecordServer != null) {
            try {
                isPaused = mScreenRecordServer.isPaused(mPid);
            } catch (RemoteException e) {
                FileUtils.logException(e);
            }
        }
        return isPaused;
    }

    public boolean isRecording() {
        boolean isRecording = false;
        if (mScreenRecordServer != null) {
            try {
                isRecording = mScreenRecordServer.isRecording(mPid);
            } catch (RemoteException e) {
                FileUtils.logException(e);
            }
        }
        return isRecording;
    }

    public boolean isStartForeground() {
        boolean isSucc = false;
        if (mScreenRecordServer != null) {
            try {
                isSucc = mScreenRecordServer.isStartForeground(mPid);
            } catch (RemoteException e) {
                FileUtils.logException(e);
            }
        }
        return isSucc;
    }

    public int pauseRecord() {
        int errCode = 0;
        if (mScreenRecordServer != null) {
            try {
                mScreenRecordServer.pauseRecord(mPid);
            } catch (RemoteException e) {
                errCode = -2;
                FileUtils.logException(e);
            }
        } else {
            errCode = -1;
            addPendingQueue("pauseRecord",null);
            start(null);
        }
        return errCode;
    }

    public int resumeRecord() {
        int errCode = 0;
        if (mScreenRecordServer != null) {
            try {
                mScreenRecordServer.resumeRecord(mPid);
            } catch (RemoteException e) {
                errCode = -2;
                FileUtils.logException(e);
            }
        } else {
            errCode = -1;
            addPendingQueue("resumeRecord",null);
            start(null);
        }
        return errCode;
    }

    public int showFloatView(int layoutId) {
        int errCode = 0;
        if (mScreenRecordServer != null) {
            try {
                mScreenRecordServer.showFloatView(mPid,layoutId);
            } catch (RemoteException e) {
                errCode = -2;
                FileUtils.logException(e);
            }
        } else {
            errCode = -1;
            addPendingQueue("showFloatView",new Object[] { layoutId },int.class);
            start(null);
        }
        return errCode;
    }

    /**
     * Only an OFF service is started. STARTING and ON return at once, and the state is checked
     * again under the lock so that two racing callers bind only once. startService comes before
     * bindService so the service keeps running on its own until stop() calls stopService. A false
     * bind or any exception puts the state back to OFF so a later call can retry; moving to ON is
     * not done here.
     */
    public void start(Notification notification) {
        if (STATE_SERVICE_OFF == mServiceState) {
            synchronized (this) {
                if (STATE_SERVICE_OFF == mServiceState) {
                    mServiceState = STATE_SERVICE_STARTING;
                    try {
                        Intent serviceIntent = new Intent("org.ixrotor.dike.service.ScreenRecorderService");
                        serviceIntent.setPackage(mContext.getPackageName());
                        // The notification travels in the start intent as p_notification and is
                        // cached in mNotification; queued commands call start(null) and send none.
                        if (notification != null) {
                            serviceIntent.putExtra("p_notification", notification);
                            mNotification = notification;
                        }
                        serviceIntent.putExtra("p_cid", mPid);
                        mContext.startService(serviceIntent);
                        boolean isSucc = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
                        if (!isSucc) {
                            mServiceState = STATE_SERVICE_OFF;
                            mContext.unbindService(mServiceConn);
                        }
                    } catch (Exception e) {
                        mServiceState = STATE_SERVICE_OFF;
                        FileUtils.logException(e);
                    }
                }
            }
        }
    }

    public int startForeground(Notification notification) {
        // Cached before the bound check, so it is kept even when the call ends up queued.
        mNotification = notification;
        int errCode = 0;
        if (mScreenRecordServer != null) {
            try {
                mScreenRecordServer.startForeground(mPid,notification);
            } catch (RemoteException e) {
                errCode = -2;
                FileUtils.logException(e);
            }
        } else {
            errCode = -1;
            addPendingQueue("startForeground",new Object[] {notification},Notification.class);
            start(null);
        }
        return errCode;
    }

    /**
     * Acts only when ON; a service still STARTING is neither stopped nor unbound here.
     */
    public void stop() {
        if (STATE_SERVICE_ON == mServiceState) {
            Intent serviceIntent = new Intent("org.ixrotor.dike.service.ScreenRecorderService");
            serviceIntent.setPackage(mContext.getPackageName());
            mContext.stopService(serviceIntent);
            mContext.unbindService(mServiceConn);
            // Unbinding calls no onServiceDisconnected, so the next start binds anew.
            mScreenRecordServer = null;
            mServiceState = STATE_SERVICE_OFF;
        }
    }

    public int stopRecord() {
        int errCode = 0;
        if (mScreenRecordServer != null) {
            try {
                mScreenRecordServer.stopRecord(mPid);
            } catch (RemoteException e) {
                errCode = -2;
                FileUtils.logException(e);
            }
        } else {
            errCode = -1;
            addPendingQueue("stopRecord",null);
            start(null);
        }
        return errCode;
    }

    public int updateNotification(Notification notification) {
        int errCode = 0;
        if (mScreenRecordServer != null) {
            try {
                mScreenRecordServer.updateNotification(mPid,notification);
            } catch (RemoteException e) {
                errCode = -2;
                FileUtils.logException(e);
            }
        } else {
            errCode = -1;
            addPendingQueue("updateNotification",new Object[] {notification },Notification.class);
            start(null);
        }
        return errCode;
    }

}
