/*
 * Base for callbacks needing only the list response: the title is null and the final Uri response
 * does nothing.
 */
package app.permission;

import android.net.Uri;

/**
 * The simple permission callback.
 */
public abstract class SimplePermissionCallback implements PermissionCallback {

    @Override
    public String getPermissionTitle() {
        return null;
    }

    @Override
    public final void onResponse(Uri uri) {
    }
}
