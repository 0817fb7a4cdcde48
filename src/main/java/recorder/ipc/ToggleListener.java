/*
 * Turns check-box changes into recording commands on the service's own server stub. In record
 * mode, a check starts a recording with the registered client's config, falling back to the
 * service's stored config, and an uncheck stops it. In any other mode, a check pauses and an
 * uncheck resumes, unless the view's boolean tag marks the change as programmatic.
 */
package recorder.ipc;

import android.os.RemoteException;
import android.widget.CompoundButton;

import org.ixrotor.android.kit.srs.sprite.R;
import org.ixrotor.android.lib.srceenrecorder.core.ScreenRecordService;

import util.FileUtils;

/**
 * Mode 0 handles recordCheckBox (start or end a recording); any other mode handles pauseCheckBox.
 */
public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    static final int MODE_RECORD = 0;
    public final ScreenRecordService service;
    public final int mode;

    public ToggleListener(ScreenRecordService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override public final void onCheckedChanged(CompoundButton toggle, boolean checked) {
        switch (mode) {
            case MODE_RECORD:
                if (checked) {
                    RecordConfig config;
                    ScreenRecordClient client;
                    // Asks the current client for its config; with no client registered, or when
                    // the call fails, the config last stored on the service is used.
                    client = (ScreenRecordClient) service.clientRegistry.getClient(service.clientId);
                    try {
                        if (null != client) config = client.getConfig();
                        else config = service.recordConfig;
                    } catch (RemoteException e) {
                        config = service.recordConfig;
                        FileUtils.logError(e);
                    }
                    // Goes through the stub, which stores the config on the service and posts the
                    // start to uiHandler.
                    service.binder.startRecord(service.clientId, config);
                } else {
                    service.binder.stopRecord(service.clientId);
                }
                break;
            default:
                // The tag marks a programmatic change that must not be forwarded.
                Object tag = toggle.getTag(R.id.id_view_tag_key_bool);
                // Only a tag that is exactly Boolean true suppresses the command; a missing or
                // non-Boolean tag counts as false.
                boolean substate = Boolean.class.isInstance(tag) && (Boolean) tag;
                if (!substate) {
                    if (checked) {
                        service.binder.pauseRecord(service.clientId);
                    } else {
                        service.binder.resumeRecord(service.clientId);
                    }
                }
                // Reset after every change so a tag set for one programmatic change cannot swallow
                // the next change made by the user.
                toggle.setTag(R.id.id_view_tag_key_bool, Boolean.FALSE);
        }
    }
}
