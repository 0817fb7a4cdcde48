/*
 * Android service that runs screen recording for client processes and reports events back to them.
 * Each message passes through dispatchMessage. It drives the notification and floating-view
 * widgets on the main thread and exports finished files to the media library when the config asks.
 * It then forwards the message to the target client, or parks it in a per-client queue while that
 * client is not registered. Foreground status is entered once, with notification id 579023, and
 * later edits to that notification's RemoteViews are re-posted under the same id by
 * refreshNotification.
 */
package org.ixrotor.android.lib.srceenrecorder.core;

import android.app.Notification;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import util.FileUtils;

import com.bumptech.glide.LibraryHelpers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Queue;

import media.ScanCompletedCallback;

import device.FloatViewState;

import recorder.ipc.ClientRegistry;
import recorder.ipc.NotificationHelper;
import recorder.ipc.RecordConfig;
import recorder.ipc.RecordServerStub;
import recorder.ipc.RecordTarget;
import recorder.ipc.ScreenMessage;
import recorder.ipc.ScreenRecordClient;
import recorder.ipc.ScreenRecorder;

import org.ixrotor.android.kit.srs.sprite.R;

public class ScreenRecordService extends Service implements RecordTarget {
    /**
     * Read on what 3 messages to decide on album export and on launching its intent; a null config
     * skips both.
     */
    public volatile RecordConfig recordConfig;
    public static ScreenRecordService instance;
    /**
     * Client that getNotification asks for a notification and that refreshNotification reports to.
     */
    public volatile int clientId;
    /**
     * Set once startForeground has run and cleared in onDestroy; while set, further foreground
     * requests return early.
     */
    public volatile boolean isForeground = false;
    // 只在Android 14中有用
    public volatile boolean canPostNotification = false;
    public final ClientRegistry clientRegistry =
            new ClientRegistry();
    /**
     * The binder is built over the same registry that dispatchMessage looks clients up in.
     */
    public final RecordServerStub binder =
            new RecordServerStub(this, clientRegistry);
    /**
     * Messages held per client id while that client is missing from the registry; they are left
     * unrecycled so they can still be sent later.
     */
    public final HashMap<Integer, Queue<ScreenMessage>> pendingQueues =
            new HashMap<Integer, Queue<ScreenMessage>>(8);
    /**
     * Main-looper handler that receives the what 6 copies made in dispatchMessage.
     */
    public final RecordUiHandler uiHandler =
            new RecordUiHandler(this, Looper.getMainLooper(), 5);
    public Notification notification;
    public NotificationHelper notifHelper;
    public View floatContentView;
    public View floatRootView;
    public NotificationManagerCompat notificationManager;

    public AlphaAnimation blinkAnimation;

    /**
     * Floating-view widgets used without null checks in updateUi unless the float view is
     * disabled.
     */
    public CheckBox recordCheckBox;
    public CheckBox pauseCheckBox;
    public TextView timerText;

    public long recordDuration;

    /**
     * Alpha 0 to 1 over 500 ms, reversed and repeated without end, so the timer fades out and in
     * once a second; built once and reused on every pause.
     */
    public final Animation getBlinkAnimation() {
        if (blinkAnimation == null) {
            final AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(500L);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            alphaAnimation.setRepeatCount(-1);
            blinkAnimation = alphaAnimation;
        }
        return blinkAnimation;
    }

    /**
     * Lazily asks the current client over IPC for its notification and caches it; with no client,
     * or on RemoteException, it stays null and the next call tries again.
     */
    public final Notification getNotification() {
        if (notification == null) {
            ScreenRecordClient client = (ScreenRecordClient) clientRegistry.getClient(clientId);
            if (client != null) {
                try {
                    notification = client.getNotification();
                } catch (RemoteException e) {
                    FileUtils.logException(e);
                }
            }
        }
        return notification;
    }

    public final NotificationHelper getNotifHelper() {
        if (notifHelper == null) {
            notifHelper = new NotificationHelper(this);
        }
        return notifHelper;
    }

    /**
     * Changes the box only when its state differs, and sets the TRUE tag under
     * id_view_tag_key_bool first, so the tag is already present when setChecked fires any change
     * listener; nothing here clears the tag.
     */
    public static void setCheckedQuietly(CheckBox cb, boolean check){
        if (cb.isChecked() != check) {
            cb.setTag(R.id.id_view_tag_key_bool, Boolean.TRUE);
            cb.setChecked(check);
        }
    }

    /**
     * Main-thread callers update the UI inline; others hand a copy to uiHandler. In both cases msg
     * then goes to client toClientId and is recycled, or is parked in that client's pending queue.
     */
    @Override
    public final void dispatchMessage(int toClientId, ScreenMessage msg) {
        boolean isOnMainThread = Looper.getMainLooper() == Looper.myLooper();
        if (isOnMainThread) {
            updateUi(msg);
        } else {
            // the UI thread gets its own copy, msg itself is recycled below
            ScreenMessage uiCopy = ScreenMessage.obtain();
            uiCopy.what = msg.what;
            uiCopy.arg1 = msg.arg1;
            uiCopy.arg2 = msg.arg2;
            uiCopy.obj = msg.obj;
            uiCopy.text = msg.text;
            uiCopy.flags = msg.flags;
            uiCopy.sourceId = msg.sourceId;
            uiCopy.targetId = msg.targetId;
            if (msg.data != null) {
                // The Bundle is copied, but obj and text are shared by reference with the
                // original.
                uiCopy.data = new Bundle(msg.data);
            }
            Message uiMsg = Message.obtain(uiHandler,6,uiCopy);
            uiMsg.sendToTarget();
        }

        // For what 3, obj holds the finished file path. Export runs only when recordConfig.saveToAlbum
        // is set, and the activity launch only when a path is present.
        if (3 == msg.what && recordConfig != null) {
            if (recordConfig.saveToAlbum && msg.obj != null) {
                Context context = getApplicationContext();
                String sourcePath = (String) msg.obj;
                // Before Android 10 the file is copied into DCIM/<package name>/ under its own
                // name and passed to the media scanner; from Android 10 on, a MediaStore video row
                // is created instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    File externalPublicDir = Environment.getExternalStoragePublicDirectory
                            (Environment.DIRECTORY_DCIM);
                    File sourceFile = new File(sourcePath);
                    File destFile = new File(externalPublicDir,
                            context.getPackageName() + File.separator + sourceFile.getName());
                    FileInputStream fileInputStream = null;
                    BufferedOutputStream outputStream = null;
                    try {
                        fileInputStream = new FileInputStream(sourceFile);
                        destFile.getParentFile().mkdirs();
                        outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        // Copies in 1024-byte chunks until read returns 0 or -1.
                        while ((len = fileInputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, len);
                        }
                        // update status
                        String[] paths = {destFile.getAbsolutePath()};
                        String[] mimeTypes = {"video/*"};
                        MediaScannerConnection.scanFile(context, paths, mimeTypes,
                                new ScanCompletedCallback());
                    } catch (Exception e) {
                        // a failed copy is ignored
                    } finally {
                        try {
                            if (fileInputStream != null) {
                                fileInputStream.close();
                            }
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (IOException e) {
                            // close errors are ignored
                        }
                    }
                } else {
                    try {
                        ContentResolver contentResolver = context.getContentResolver();
                        File sourceFile = new File(sourcePath);
                        ContentValues contentValues = LibraryHelpers.videoContentValues(context,
                                sourceFile, System.currentTimeMillis());
                        Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                        // This branch already runs on Android 10 or later, so in effect the app's
                        // target SDK alone decides whether the bytes are streamed into the new
                        // row; either way IS_PENDING is then cleared and a scan broadcast is sent.
                        if (Build.VERSION.SDK_INT
                                >= Build.VERSION_CODES.Q && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
                            try (OutputStream outputStream = contentResolver.openOutputStream(uri)) {
                                java.nio.file.Files.copy(sourceFile.toPath(), outputStream);
                            }
                        }

                        // Cleared first so the update writes only IS_PENDING.
                        contentValues.clear();
                        contentValues.put(MediaStore.Video.Media.IS_PENDING, 0);
                        context.getContentResolver().update(uri, contentValues, null, null);

                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        context.sendBroadcast(mediaScanIntent);
                    } catch (Exception e) {
                        // a failed export is ignored
                    }
                }
            }

            if (recordConfig.intent != null) {
                // The intent is launched only when a file path came with the message.
                if (msg.obj != null) {
                    startActivity(recordConfig.intent);
                }
            }
        }

        // A delivered message is recycled in finally, even if onNotification threw; a queued
        // message stays intact.
        ScreenRecordClient client = (ScreenRecordClient) clientRegistry.getClient(toClientId);
        if (client != null) {
            try {
                client.onNotification(msg);
            } catch (RemoteException e) {
                FileUtils.logException(e);
            } finally {
                msg.recycle();
            }
        } else {
            Queue<ScreenMessage> queue = pendingQueues.get(toClientId);
            if (queue == null) {
                queue = new LinkedList<ScreenMessage>();
                pendingQueues.put(toClientId, queue);
            }
            queue.offer(msg);
        }
    }

    /**
     * Returns at once if already foreground or given no notification. On Android 14 and later,
     * until canPostNotification is set, the notification is only stored and foreground is not
     * entered. Otherwise foreground starts, typed as media projection from Android 10, the
     * notification is posted, and fromCid is told with what 4, arg1 1.
     */
    public final void startForegroundNotification(int fromCid,int notificationId, Notification notification) {
        if (isForeground || notification == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !canPostNotification) {
            this.notification = notification;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
            } else {
                startForeground(notificationId, notification);
            }
            postNotification(fromCid, notificationId, notification);
            isForeground = true;

            ScreenMessage screenMessage = ScreenMessage.obtain();
            screenMessage.what = 4;
            screenMessage.arg1 = 1; // 1 on
            dispatchMessage(fromCid, screenMessage);
        }
    }


    /**
     * Uses id 579023, the id onStartCommand enters foreground with, so the post replaces that
     * notification rather than adding a second one.
     */
    public final void refreshNotification(){
        postNotification(clientId,
                579023,
                getNotification());
    }

    /**
     * Reports to fromCid as what 8: arg1 is 1 when the notification was posted and cached, and 2
     * when there was no manager or notification, for example before onCreate or when
     * getNotification found no client.
     */
    public final void postNotification(int fromCid, int notificationId, Notification notification) {
        int notifyMsgArg1 = 1;
        final NotificationManagerCompat nMgr = this.notificationManager;
        if (nMgr != null && notification != null) {
            nMgr.notify(null, notificationId, notification);
            this.notification = notification;
        } else {
            notifyMsgArg1 = 2;
        }
        ScreenMessage notifyMsg = ScreenMessage.obtain();
        notifyMsg.what = 8;
        notifyMsg.arg1 = notifyMsgArg1;
        dispatchMessage(fromCid, notifyMsg);
    }

    /**
     * Two passes keyed on msg.what: the notification first, then the floating view. For example,
     * what 7 with arg1 65 writes VideoUtils.formatElapsedTime(65) into the notification title and
     * the timer text, while arg2 equal to 1 puts "00:00" in the timer instead.
     */
    public final void updateUi(ScreenMessage msg) {
        switch (msg.what) {
            case 1:
                NotificationHelper.updateStartStopButton(getNotifHelper(), false);

                // Removing any queued helper message 1 before sending 2 keeps an older 1 from
                // running after the 2.
                getNotifHelper().handler.removeMessages(1);
                getNotifHelper().handler.sendEmptyMessage(2);

                Notification notification = getNotifHelper().service.getNotification();
                RemoteViews remoteViews = notification == null ? null : notification.contentView;
                if (remoteViews != null) {
                    remoteViews.setViewVisibility(R.id.id_recorder_notification_pause_layout, View.VISIBLE);
                }

                refreshNotification();
                break;
            case 3:
                NotificationHelper.updateStartStopButton(getNotifHelper(), true);
                NotificationHelper.updatePauseButton(getNotifHelper(), false);

                // Be aware this sequence!
                getNotifHelper().handler.removeMessages(1);
                getNotifHelper().handler.sendEmptyMessage(2);

                // Hides the pause controls and resets the title to 00:00 before re-posting.
                notification = getNotifHelper().service.getNotification();
                remoteViews = notification == null ? null : notification.contentView;
                if (remoteViews != null) {
                    remoteViews.setViewVisibility(
                            R.id.id_recorder_notification_pause_layout,
                            View.GONE);
                }
                notification = getNotifHelper().service.getNotification();
                remoteViews = notification == null ? null : notification.contentView;
                if (remoteViews != null) {
                    remoteViews.setTextViewText(
                            R.id.id_recorder_notification_title_tv,
                            "00:00");
                }

                refreshNotification();

                break;
            case 7:
                notification = getNotifHelper().service.getNotification();
                remoteViews = notification == null ? null : notification.contentView;
                if (remoteViews != null) {
                    remoteViews.setTextViewText(
                            R.id.id_recorder_notification_title_tv,
                            app.util.VideoUtils.formatElapsedTime(msg.arg1));
                }
                refreshNotification();
                break;
            case 9:
                NotificationHelper.updatePauseButton(getNotifHelper(), true);
                // Only what 9 queues helper message 1, and it does so without clearing; cases 1, 3
                // and 10 remove it.
                getNotifHelper().handler.sendEmptyMessage(1);
                refreshNotification();
                break;
            case 10:
                NotificationHelper.updatePauseButton(getNotifHelper(), false);
                getNotifHelper().handler.removeMessages(1);
                getNotifHelper().handler.sendEmptyMessage(2);
                refreshNotification();
                break;
        }

        // With the float view disabled only the notification is updated; otherwise the widget
        // fields must already be assigned.
        if (FloatViewState.getInstance(this).floatViewDisabled) return;

        final CompoundButton recordCheckBox = this.recordCheckBox;

        final CheckBox pauseCheckBox = this.pauseCheckBox;
        final TextView timerText = this.timerText;

        switch (msg.what) {
            case 7:
                if (1 == msg.arg2) {
                    timerText.setText("00:00");
                } else {
                    timerText.setText(
                            app.util.VideoUtils.formatElapsedTime(msg.arg1));
                }
                break;
            case 3:
                // The record box goes through plain setChecked, so its listeners run normally,
                // while the pause box is changed quietly.
                recordCheckBox.setChecked(false);

                this.floatContentView.setVisibility(View.GONE);

                setCheckedQuietly(pauseCheckBox, false);
                timerText.setText("00:00");
                timerText.clearAnimation();
                break;
            case 9:
                setCheckedQuietly(pauseCheckBox, true);
                timerText.startAnimation(getBlinkAnimation());
                break;
            case 10:
                setCheckedQuietly(pauseCheckBox, false);
                timerText.clearAnimation();
                break;
            case 1:
                recordCheckBox.setChecked(true);

                this.floatContentView.setVisibility(View.VISIBLE);

                setCheckedQuietly(pauseCheckBox, false);
                timerText.clearAnimation();
                break;
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        notifHelper = new NotificationHelper(this);
        notificationManager = NotificationManagerCompat.from(this);
        // Registers as the recorder's listener and publishes the static instance; onDestroy undoes
        // both and stops any recording.
        ScreenRecorder.getInstance(this).listener = this;
        instance = this;
    }

    @Override
    public final void onDestroy() {
        instance = null;
        isForeground = false;
        notifHelper = null;
        ScreenRecorder.getInstance(this).listener = null;
        ScreenRecorder.getInstance(this).stopRecording();

        super.onDestroy();
    }

    /**
     * Every client receives the same binder and is told apart by the id it passes with each call.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        Objects.toString(Thread.currentThread());
        return binder;
    }

    /**
     * Only a start intent carrying p_notification enters foreground, using p_cid (default -1) as
     * the reply target; START_NOT_STICKY does not ask the system to recreate the service after it
     * is killed.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Notification notify = intent != null ? (Notification) intent.getParcelableExtra("p_notification") : null;
        if (notify != null) {
            startForegroundNotification(intent.getIntExtra("p_cid", -1), 579023, notify);
        }
        return START_NOT_STICKY;
    }
}
