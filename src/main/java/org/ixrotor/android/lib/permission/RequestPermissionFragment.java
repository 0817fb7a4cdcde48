/*
 * Requests the runtime permissions held in pendingPermissions one at a time through the activity
 * result API, starting at currentIndex. An optional rationale dialog can come first; its negative
 * button gives up, which reports to the callback and removes the fragment, and its other button
 * launches the system request. A dialog tagged jump_setting sends the user to a system settings
 * screen and sets needsRecheck, so the request is repeated when the fragment starts again.
 * deliverResult here always hands the callback the pendingPermissions list itself rather than a
 * single answer.
 */
package org.ixrotor.android.lib.permission;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import java.util.LinkedList;

import app.permission.CompatAlertDialog;
import app.permission.PermissionItem;
import app.permission.PermissionSettings;

import app.update.ContentRequest;

import androidx.activity.result.contract.ActivityResultContracts;

@SuppressLint("ValidFragment")
public class RequestPermissionFragment extends APermissionFragment {

    /**
     * Set only once a settings screen has been opened; onStart reads it and clears it.
     */
    public boolean needsRecheck = false;
    public final LinkedList<PermissionItem> pendingPermissions = new LinkedList<>();
    /**
     * Index into pendingPermissions of the permission being requested; reset to 0 in onCreate, so
     * each new fragment starts with the first item.
     */
    public int currentIndex;
    public ActivityResultLauncher launcher;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentIndex = 0;
        // Each launch requests a single permission string; the grant result goes to
        // ContentRequest, built with this fragment and the value 14.
        launcher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ContentRequest(this, 14));
        String msg = requestCallback == null ? null : requestCallback.getPermissionTitle();
        if (!TextUtils.isEmpty(msg)) {
            showRationale(msg);
        } else {
            requestCurrentPermission();
        }
    }

    public final boolean requestCurrentPermission() {
        // An out-of-range index launches nothing and returns false; with an empty list, for
        // example, index 0 fails the size check.
        boolean show = currentIndex >= 0 && currentIndex < pendingPermissions.size();
        if (show) {
            PermissionItem item = pendingPermissions.get(currentIndex);
            launcher.launch(item.permission);
        }
        return show;
    }

    @Override
    public void onClick(CompatAlertDialog dialog, int which) {
        String text = dialog.text;
        // The rationale and request_permission tags are handled the same way: negative gives up,
        // and any other button launches the current request.
        if ("rationale".equals(text)) {
            if (DialogInterface.BUTTON_NEGATIVE == which) {
                deliverResult(null);
                removeFromFragmentManager();
            } else {
                requestCurrentPermission();
            }
            return;
        }
        if ("request_permission".equals(text)) {
            if (DialogInterface.BUTTON_NEGATIVE == which) {
                deliverResult(null);
                removeFromFragmentManager();
            } else {
                requestCurrentPermission();
            }
            return;
        }
        if ("jump_setting".equals(text)) {
            // Any button other than negative opens a settings screen.
            if (DialogInterface.BUTTON_NEGATIVE != which) {
                // The permission name comes from the dialog's extras; all-files access has its own
                // system screen for this package instead of the general app settings.
                if ("android.permission.MANAGE_EXTERNAL_STORAGE".equals(dialog.extras.get("permission"))) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().getApplicationContext().startActivity(intent);
                } else {
                    Context applicationContext = getContext().getApplicationContext();
                    String packageName = getContext().getPackageName();
                    boolean opened;
                    // MIUI has its own permission editor; otherwise open the app settings page
                    if (PermissionSettings.brand.toLowerCase().contains("xiaomi")) {
                        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClassName("com.miui.securitycenter",
                                "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                        intent.putExtra("extra_pkgname", applicationContext.getPackageName());
                        // opened becomes true when either MIUI editor starts, or, when neither
                        // does, when PermissionSettings.openAppSettings reports success.
                        opened = false;
                        boolean editorOpened = false;
                        try {
                            applicationContext.startActivity(intent);
                            editorOpened = true;
                        } catch (Exception e) {
                        }
                        if (!editorOpened) {
                            Intent fallbackIntent = new Intent();
                            fallbackIntent.setClassName("com.miui.securitycenter",
                                    "com.miui.permcenter.permissions.PermissionsEditorActivity");
                            fallbackIntent.putExtra("extra_pkgname", applicationContext.getPackageName());
                            fallbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                applicationContext.startActivity(fallbackIntent);
                                opened = true;
                            } catch (Exception e) {
                            }
                        } else {
                            opened = editorOpened;
                        }
                        if (!opened) {
                            opened = PermissionSettings.openAppSettings(applicationContext, packageName);
                        }
                    } else {
                        opened = PermissionSettings.openAppSettings(applicationContext, packageName);
                    }
                    // If no settings screen could be opened, the method returns without delivering
                    // a result or setting needsRecheck, and the fragment stays attached.
                    if (!opened) {
                        return;
                    }
                }
                // On the all-files path this is reached without checking whether that screen
                // started; on the other path it is reached only once a screen has opened.
                needsRecheck = true;
            } else {
                deliverResult(null);
                removeFromFragmentManager();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Coming back from settings restarts the fragment, so the current permission is requested
        // again to pick up any change; clearing the flag stops later starts from repeating it.
        if (needsRecheck) {
            requestCurrentPermission();
            needsRecheck = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // After this, deliverResult finds a null callback and does nothing.
        launcher.unregister();
        pendingPermissions.clear();
        requestCallback = null;
        super.onDestroy();
    }

    @Override
    public final void deliverResult(Message m) {
        if (requestCallback != null) {
            // The field itself is passed, not a copy, and onDestroy clears it, so a callback that
            // keeps the reference will later find it empty.
            requestCallback.onResponse(pendingPermissions);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
