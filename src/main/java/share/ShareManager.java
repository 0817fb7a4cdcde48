package share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Shares content through a channel. The "local" channel is the system share sheet.
 */
public final class ShareManager {

    public final Context context;

    public ShareManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ShareManager get(Context context) {
        return new ShareManager(context);
    }

    /** Opens the system share sheet for the params; other channels share nothing. */
    public boolean share(Activity activity, String channel, ShareParams params) {
        if (!"local".equals(channel)) {
            return false;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(params.mimeType);
        send.putExtra(Intent.EXTRA_STREAM, params.uri);
        send.putExtra(Intent.EXTRA_TEXT, params.text);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(send, params.title));
        return true;
    }
}
