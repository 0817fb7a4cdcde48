/*
 * Adapts a platform InputContentInfo to InputContentInfoSpec by forwarding each call to the
 * wrapped instance.
 */
package ui.view;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoWrapper implements InputContentInfoSpec {
    public final InputContentInfo info;

    /**
     * Takes Object so callers need not name the API 25 type; any other type fails with
     * ClassCastException, while null is stored as is.
     */
    public InputContentInfoWrapper(Object info) {
        this.info = (InputContentInfo) info;
    }

    /**
     * Creates a new InputContentInfo, which needs API 25 or later.
     */
    public InputContentInfoWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.info = new InputContentInfo(contentUri, description, linkUri);
    }

    @Override
    public ClipDescription getDescription() {
        return this.info.getDescription();
    }

    @Override
    public Object getInfoObject() {
        return this.info;
    }

    @Override
    public Uri getContentUri() {
        return this.info.getContentUri();
    }

    @Override
    public void requestPermission() {
        // Asks the platform to grant temporary read access to the content URI.
        this.info.requestPermission();
    }

    @Override
    public Uri getLinkUri() {
        return this.info.getLinkUri();
    }
}
