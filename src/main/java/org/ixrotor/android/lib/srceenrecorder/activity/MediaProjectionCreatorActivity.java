/*
 * Obtains screen-capture permission for the ScreenRecorder singleton and, by default, starts
 * recording once it is granted. Launch extras decide whether to start automatically, the start
 * delay and the client id passed to onStartAction. When the recorder already holds a projection,
 * the system prompt is skipped and recording starts at once. Otherwise the capture intent is
 * launched, and onActivityResult either stores the projection or reports an error; each error path
 * posts message 2, calls updateStateIf(1, 0, true) and finishes.
 */
package org.ixrotor.android.lib.srceenrecorder.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import recorder.ipc.ScreenRecorder;

import util.FileUtils;

public class MediaProjectionCreatorActivity extends Activity {

    public static final int DEFAULT_FLAG = 0;
    public MediaProjectionManager projectionManager;
    public boolean autoExecNext;
    public int clientId;
    public long delayTime;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 1, the one used for the capture intent in onCreate, is handled; any
        // other result just closes the activity.
        if (1 == requestCode) {
            ScreenRecorder recorder = ScreenRecorder.getInstance(getApplicationContext());
            // On Android 14 and later, and only after the user accepts, message 5 is posted before
            // getMediaProjection is called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && resultCode == RESULT_OK) {
                Message message = Message.obtain();
                message.what = 5;
                recorder.postMessage(message);
            }
            MediaProjection mediaProjection = projectionManager.getMediaProjection(resultCode, intent);
            // getMediaProjection returns null when the result code is not RESULT_OK, so a
            // cancelled or refused prompt ends up here.
            if (mediaProjection == null) {
                recorder.setError(-1, "user deny to record screen");
                Message message = Message.obtain();
                message.obj = recorder.errorInfo;
                message.what = 2;
                recorder.postMessage(message);
                recorder.updateStateIf(1, 0, true);
                finish();
                return;
            } else {
                recorder.projection = mediaProjection;
                // With autoExecNext false the projection is kept on the recorder, but nothing
                // starts and no state update is made.
                if (autoExecNext) {
                    recorder.updateStateIf(1, 0, true);
                    recorder.started = true;
                    recorder.onStartAction(clientId, delayTime);
                }
            }
        }
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults: auto-start true, delay 0, client id -1.
        autoExecNext = getIntent().getBooleanExtra("exe_next_auto", true);
        delayTime = getIntent().getLongExtra("delay-time", 0L);
        clientId = getIntent().getIntExtra("cid", -1);
        ScreenRecorder recorder = ScreenRecorder.getInstance(getApplicationContext());
        // This path ignores exe_next_auto and starts recording whatever that extra says.
        if (recorder.projection != null) {
            recorder.updateStateIf(1, 0, true);
            recorder.started = true;
            recorder.onStartAction(clientId, delayTime);
            finish();
            return;
        }
        Object obj = getApplicationContext().getSystemService(MEDIA_PROJECTION_SERVICE);
        projectionManager = (MediaProjectionManager) obj;
        if (projectionManager != null) {
            // The result of this intent comes back in onActivityResult under request code 1.
            Intent intent = projectionManager.createScreenCaptureIntent();
            try {
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                FileUtils.logError(e);
                recorder.setError(-1, e.getMessage());
                // Reported as message 2, as a refusal is, and the activity closes.
                Message message = Message.obtain();
                message.obj = recorder.errorInfo;
                message.what = 2;
                recorder.postMessage(message);
                recorder.updateStateIf(1, 0, true);
                finish();
            }
        }
    }
}
