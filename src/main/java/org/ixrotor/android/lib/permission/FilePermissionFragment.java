/*
 * Asks the user to pick a directory through the system document-tree picker, optionally after a
 * rationale dialog, and reports the chosen Uri, or null on refusal, to the request callback.
 * setRequestUri and setRequestCallback need to run before onCreate, which reads both to choose
 * between showing the rationale and launching the picker at once.
 */
package org.ixrotor.android.lib.permission;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;

import app.permission.CompatAlertDialog;
import app.permission.OpenDocumentTreeContract;

import callback.PickedDirectoryCallback;

public class FilePermissionFragment extends APermissionFragment {

    public Uri uri;
    public ActivityResultLauncher launcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate because activity result launchers have to be registered before
        // the fragment is started.
        launcher = registerForActivityResult(new OpenDocumentTreeContract(), new PickedDirectoryCallback(this));
        String msg = requestCallback == null ? null : requestCallback.getPermissionTitle();
        if (!TextUtils.isEmpty(msg)) {
            showRationale(msg);
        } else {
            launcher.launch(uri);
        }
    }

    @Override
    public final void deliverResult(Message m) {
        if (requestCallback != null) {
            // Anything other than a Uri in the message, including a null message, is reported as
            // null.
            requestCallback.onResponse(m != null && Uri.class.isInstance(m.obj) ? (Uri) m.obj : null);
        }
    }

    public void setRequestUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void onClick(CompatAlertDialog dialog, int which) {
        if ("request_permission".equals(dialog.text)) {
            if (DialogInterface.BUTTON_NEGATIVE == which) {
                Message m = Message.obtain();
                m.obj = null;
                deliverResult(m);
                // Declining ends the request at once, without going through the handler messages.
                removeFromFragmentManager();
            } else {
                launcher.launch(uri);
            }
        }
    }
}
