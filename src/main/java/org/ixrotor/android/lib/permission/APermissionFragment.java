/*
 * Base for fragments with no UI that ask the user for a permission or a picked location and report
 * the outcome to a PermissionCallback. Subclasses supply deliverResult and the dialog click
 * handling, while this base owns a main-thread handler and one reusable alert dialog. A message
 * with what 2 delivers the result and then queues what 1, which removes the fragment from its
 * parent manager on a later pass of the main loop.
 */
package org.ixrotor.android.lib.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextThemeWrapper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.permission.CompatAlertDialog;
import app.permission.OnDialogButtonListener;
import app.permission.PermissionCallback;

public abstract class APermissionFragment extends Fragment implements OnDialogButtonListener, Handler.Callback {

    /**
     * Bound to the main looper, so message handling and the fragment removal it triggers run on
     * the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    public PermissionCallback requestCallback;
    public CompatAlertDialog dialog;

    @Override
    public final boolean handleMessage(Message msg) {
        // Every message is reported as handled by returning true, including codes other than 1 and
        // 2, which do nothing.
        if (1 == msg.what) {
            removeFromFragmentManager();
        } else if (2 == msg.what) {
            deliverResult(msg);
            handler.sendEmptyMessage(1);
        }
        return true;
    }

    public abstract void deliverResult(Message m);

    /**
     * Removes this fragment in a transaction on the parent fragment manager; subclasses call it once
     * a result has been delivered.
     */
    public final void removeFromFragmentManager() {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        transaction.commit();
    }

    public final CompatAlertDialog ensureDialog() {
        // reuse the dialog only while the activity it belongs to is still alive
        if (dialog != null) {
            // The dialog's context may be a theme wrapper, so one layer is unwrapped to reach the
            // activity; a context that still isn't an Activity forces a new dialog.
            Context context = dialog.getContext();
            if (ContextThemeWrapper.class.isInstance(context)) {
                context = ((ContextThemeWrapper) context).getBaseContext();
            }
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                return dialog;
            }
        }
        dialog = new CompatAlertDialog(getActivity());
        dialog.listener = this;
        // Neither back nor a touch outside the dialog can dismiss it, so the user has to answer
        // with a button.
        dialog.setCancelable(false);
        dialog.dismissOnClick = true;
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public final void showRationale(String msg) {
        CompatAlertDialog d = ensureDialog();
        // The text tag lets a subclass's onClick tell this rationale dialog apart from other uses
        // of the same instance.
        d.text = "request_permission";
        dialog.setTitle("请求授权");
        d.setMessage(msg);
        d.setButton(DialogInterface.BUTTON_NEGATIVE, "残忍拒绝", d);
        d.setButton(DialogInterface.BUTTON_POSITIVE, "授权", d);
        d.show();
    }

    @Override
    public abstract void onClick(CompatAlertDialog dialog, int which);

    public void setRequestCallback(PermissionCallback requestCallback) {
        this.requestCallback = requestCallback;
    }
}
