/*
 * Forwards the directory picker's result to the FilePermissionFragment's handler as message 2.
 */
package callback;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import org.ixrotor.android.lib.permission.FilePermissionFragment;

/** Hands the picked directory to its fragment, which delivers it and ends the request. */
public final class PickedDirectoryCallback implements ActivityResultCallback<Uri> {

    public final FilePermissionFragment owner;

    public PickedDirectoryCallback(FilePermissionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityResult(Uri uri) {
        // The uri, which may be null, travels as the message's obj. The fragment handles it on its
        // handler's thread.
        owner.handler.obtainMessage(2, uri).sendToTarget();
    }
}
