// Stand-in for the Kuaishou open SDK (com.kwai.auth), which cannot be had here. A publish request
// goes to the installed Kuaishou app as an intent; the app answers by starting KwaiEntryActivity,
// which hands the result to the callback given to init.
package com.kwai.auth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class KwaiOpenApi {
    public static final String ACTION_PUBLISH = "com.kwai.opensdk.action.PUBLISH";
    public static final String[] PACKAGES = {"com.smile.gifmaker", "com.kuaishou.nebula"};
    public static final String EXTRA_TRANSACTION = "kwai.open.transaction";
    public static final String EXTRA_CALLER_PACKAGE = "kwai.open.caller_package";
    public static final String EXTRA_CALLER_ENTRY = "kwai.open.caller_entry";
    public static final String EXTRA_ERROR_CODE = "kwai.open.error_code";
    public static final String EXTRA_ERROR_MSG = "kwai.open.error_msg";

    public interface Callback {
        /** errorCode is 0 on success, else the Kuaishou app's error code. */
        void onResp(String transaction, int errorCode, String errorMsg);
    }

    static Callback callback;

    public static void init(Callback resultCallback) {
        callback = resultCallback;
    }

    /** Opens the publish page of the first installed Kuaishou app with the video; false if none is. */
    public static boolean publish(Activity activity, String transaction, Uri video) {
        for (String packageName : PACKAGES) {
            try {
                activity.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException notInstalled) {
                continue;
            }
            Intent intent = new Intent(ACTION_PUBLISH).setPackage(packageName)
                    .setDataAndType(video, "video/mp4").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .putExtra(EXTRA_TRANSACTION, transaction)
                    .putExtra(EXTRA_CALLER_PACKAGE, activity.getPackageName())
                    .putExtra(EXTRA_CALLER_ENTRY, KwaiEntryActivity.class.getName());
            try {
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
        return false;
    }
}
