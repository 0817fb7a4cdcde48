/*
 * Builds the ongoing notification for the recorder: a custom layout whose start-stop, videos and
 * pause areas, and the notification body itself, each fire a PendingIntent that opens the handler
 * activity with a numbered command. One shared instance holds the application context, and
 * buildNotification makes sure the channel exists before the notification refers to it.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import org.ixrotor.android.kit.srs.sprite.R;

/**
 * Builds the recording service's foreground notification: a custom view with the elapsed time and
 * buttons that open NotificationClickEventHandleActivity with their command.
 */
public final class NotificationHelper {
    private static final String CHANNEL_ID = "screen_recorder";
    private static final String HANDLER_ACTIVITY =
            "org.ixrotor.android.kit.srs.ui.activities.NotificationClickEventHandleActivity";
    private static NotificationHelper instance;
    public final Context context;

    private NotificationHelper(Context context) {
        // The application context is kept so that the singleton holds no activity alive; later
        // getInstance calls ignore their argument.
        this.context = context.getApplicationContext();
    }

    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public static NotificationHelper from(Context context) {
        return getInstance(context);
    }

    /** Opens the handler activity with command cmd (1 app, 2 start/stop, 3 videos, 4 pause/resume). */
    private PendingIntent command(int cmd) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the stored context is the application context,
        // not an activity.
        Intent intent = new Intent().setClassName(context, HANDLER_ACTIVITY)
                .putExtra("notification_clicked_cmd", cmd)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // cmd doubles as the request code: PendingIntents whose intents differ only in extras are
        // otherwise treated as one, and FLAG_UPDATE_CURRENT would then make every button carry the
        // last command.
        return PendingIntent.getActivity(context, cmd, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public Notification buildNotification() {
        // Notification channels exist from API 26; creating a channel again with the same id does
        // not add a second one.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.view_recorder_notification);
        views.setOnClickPendingIntent(R.id.id_recorder_notification_start_or_stop_layout, command(2));
        views.setOnClickPendingIntent(R.id.id_recorder_notification_videos_tv, command(3));
        views.setOnClickPendingIntent(R.id.id_recorder_notification_pause_layout, command(4));
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_start_record)
                .setContentIntent(command(1))
                .setCustomContentView(views)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
        notification.contentView = views;
        return notification;
    }
}
