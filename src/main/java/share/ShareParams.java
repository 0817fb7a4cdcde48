package share;

import android.net.Uri;

/**
 * What to share: a title for the chooser, a text, and a content URI with its MIME type.
 */
public final class ShareParams {
    public int shareType;
    public String title;
    public String text;
    public Uri uri;
    public String mimeType;
}
