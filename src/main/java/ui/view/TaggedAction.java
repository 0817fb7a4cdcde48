package ui.view;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import app.update.ContentRequest;

// Hands content that an input method commits to its target view, as ViewCompat.performReceiveContent does.
public final class TaggedAction {
    /**
     * kind is not read; target must be the View that receives the content, or performCommit throws
     * ClassCastException.
     */
    public final int kind;
    public final Object target;

    public TaggedAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Returns true when the content has been passed to the target view and ViewCompat.performReceiveContent returns null.
     */
    public boolean performCommit(ContentRequest request, int flags, Bundle opts) {
        // Flag 1 asks for read permission on the content before it is passed on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            // If the permission request throws, this returns false, and the caller falls back to
            // the wrapped connection.
            try {
                ((InputContentInfoSpec) request.content).requestPermission();
            } catch (Exception e) {
                return false;
            }
            InputContentInfo info = (InputContentInfo) ((InputContentInfoSpec) request.content).getInfoObject();
            // Changes a copy so the caller's bundle stays as it was; null opts become an empty
            // bundle.
            Bundle copy = (opts == null) ? new Bundle() : new Bundle(opts);
            copy.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info);
            opts = copy;
        }
        ClipData clip = new ClipData(((InputContentInfoSpec) request.content).getDescription(), new ClipData.Item(((InputContentInfoSpec) request.content).getContentUri()));
        // The builder class depends on whether the SDK level is at least 31.
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD);
        builder.setLinkUri(((InputContentInfoSpec) request.content).getLinkUri());
        builder.setExtras(opts);
        return ViewCompat.performReceiveContent((View) target, builder.build()) == null;
    }
}
