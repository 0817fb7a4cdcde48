package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import androidx.activity.result.contract.ActivityResultContract;

/**
 * A contract that asks the user to pick a directory and returns the picked tree as a Uri.
 * An optional input Uri is offered as the initial directory.
 */
public final class OpenDocumentTreeContract extends ActivityResultContract {

    @Override
    public final Intent createIntent(Context context, Object input) {
        Uri uri = (Uri) input;
        util.CommonUtils.checkNotNullParameter(context, "context");
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // EXTRA_INITIAL_URI exists from API 26; on older versions, or with a null input, the
        // picker opens at its default location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && uri != null) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
        }
        return intent;
    }

    @Override
    public final SynchronousResult getSynchronousResult(Context context, Object input) {
        util.CommonUtils.checkNotNullParameter(context, "context");
        // Always returns null.
        return null;
    }

    @Override
    public final Object parseResult(int resultCode, Intent intent) {
        // Any result other than RESULT_OK, or a missing intent, yields null instead of a Uri.
        if (resultCode != Activity.RESULT_OK) {
            intent = null;
        }
        return intent != null ? intent.getData() : null;
    }
}
