/*
 * Describes committed input content: its content and link URIs, MIME description, read-permission
 * request and underlying platform object.
 */
package ui.view;

import android.content.ClipDescription;
import android.net.Uri;

public interface InputContentInfoSpec {
    ClipDescription getDescription();
    Object getInfoObject();
    Uri getContentUri();
    void requestPermission();
    Uri getLinkUri();
}
