package dialogs;

import android.app.AlertDialog;
import android.content.Context;

/** The updater's dialog: a message, such as the update offer or the download in progress. */
public class AppDialog extends AlertDialog {

    public AppDialog(Context context) {
        super(context);
    }
}
