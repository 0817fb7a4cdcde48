/*
 * Wraps an InputConnection so that content committed by an input method is first offered to a
 * TaggedAction. The wrapped connection handles it only when the action returns false.
 */
package ui.view;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import app.update.ContentRequest;

public final class ContentCommitConnection extends InputConnectionWrapper {
    public final TaggedAction listener;

    public ContentCommitConnection(InputConnection target, TaggedAction listener) {
        super(target, false);
        this.listener = listener;
    }

    @Override
    public boolean commitContent(InputContentInfo contentInfo, int flags, Bundle opts) {
        ContentRequest request = null;
        // InputContentInfo exists only from API 25, so on older devices, or with null content, the
        // request passed on stays null.
        if (contentInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            request = new ContentRequest(new InputContentInfoWrapper(contentInfo), 5);
        }
        return listener.performCommit(request, flags, opts) || super.commitContent(contentInfo, flags, opts);
    }
}
