/*
 * Activity that turns a notification tap into an action, chosen by the integer
 * "notification_clicked_cmd" extra. It then finishes and reports the click as handled.
 */
package org.ixrotor.android.kit.srs.ui.activities;

import host.HostContext;

import android.content.Intent;

import org.ixrotor.android.lib.srceenrecorder.core.ScreenRecordManager;

public class NotificationClickEventHandleActivity extends HostContext {

    @Override
    public final boolean handleNotificationClick() {
        final Intent launchIntent = getIntent();
        if(launchIntent!=null) {
            // 1 opens the main screen on its default tab, 2 starts or stops recording, 3 opens tab
            // 1, and 4 pauses or resumes. A missing extra (-1) or any other value does nothing.
            int cmd = launchIntent.getIntExtra("notification_clicked_cmd", -1);
            if(1 == cmd){
                Intent intent = MainActivity.createLaunchIntent(getApplicationContext(), MainActivity.DEFAULT_TAB_INDEX);
                startActivity(intent);
            } else if(2 == cmd) {
                if(!ScreenRecordManager.getInstance(getApplicationContext()).isRecording()) {
                    ScreenRecordManager.getInstance(getApplicationContext()).startRecord(null);
                } else {
                    ScreenRecordManager.getInstance(getApplicationContext()).stopRecord();
                }
            } else if(3 == cmd) {
                Intent intent = MainActivity.createLaunchIntent(getApplicationContext(), 1);
                startActivity(intent);
            } else if(4 == cmd) {
                if(ScreenRecordManager.getInstance(getApplicationContext()).isPaused()) {
                    ScreenRecordManager.getInstance(getApplicationContext()).resumeRecord();
                } else {
                    ScreenRecordManager.getInstance(getApplicationContext()).pauseRecord();
                }
            }
        }
        // Finishes for every command, including unknown ones, so this screen never stays open.
        finish();
        return true;
    }

    @Override
    public final int getLayoutId() {
        return 0;
    }


}
