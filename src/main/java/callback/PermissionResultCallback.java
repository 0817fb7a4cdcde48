/*
 * Handles the result of the notification permission request made from a switch. A granted
 * POST_NOTIFICATIONS item rebuilds the screen recorder's notification; any other outcome turns the
 * switch back off.
 */
package callback;

import android.Manifest;
import android.app.Notification;
import android.widget.CompoundButton;

import app.lifecycle.AppContext;
import app.permission.PermissionItem;
import app.permission.SimplePermissionCallback;

import java.util.List;

import notification.NotificationHelper;

import org.ixrotor.android.lib.srceenrecorder.core.ScreenRecordManager;

/** The notification switch's request: once granted the notification is updated, else the switch goes off. */
public final class PermissionResultCallback extends SimplePermissionCallback {

    public final CompoundButton button;

    public PermissionResultCallback(CompoundButton button) {
        this.button = button;
    }

    @Override
    public void onResponse(List<PermissionItem> permissions) {
        for (PermissionItem item : permissions) {
            // State 1 means granted. The first granted match returns, which leaves the switch on.
            if (Manifest.permission.POST_NOTIFICATIONS.equals(item.permission) && item.state == 1) {
                NotificationHelper helper = NotificationHelper.from(AppContext.application);
                Notification notification = helper.buildNotification();
                ScreenRecordManager.getInstance(helper.context).updateNotification(notification);
                return;
            }
        }
        // Reached when the permission is absent or not granted. setChecked fires the switch's
        // change listener if the state changes.
        button.setChecked(false);
    }
}
