package app.permission;

import android.net.Uri;

import java.util.List;

/**
 * The interface Permission response.
 */
public interface PermissionCallback {

    /**
     * Gets tag.
     *
     * @return the tag
     */
    String getPermissionTitle();

    /**
     * On permission response.
     *
     * @param permissions the permission set that user had requested.
     */
    void onResponse(List<PermissionItem> permissions);

    /**
     * On response.
     *
     * @param uri the uri
     */
    void onResponse(Uri uri);
}
