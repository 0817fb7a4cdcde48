/*
 * Extends AlertDialog so its buttons can be relabelled after the dialog is shown, and so a click
 * closes it only when dismissOnClick is set. onCreate reads the buttons, their click messages, the
 * handler and the dialog interface from the framework's private AlertController by reflection,
 * then gives all three buttons one ButtonClickListener of kind 0. That listener sends a copy of
 * the clicked button's message and asks the controller's handler to dismiss only when
 * dismissOnClick is true. Once created is true, setButton also writes the new text into the
 * controller and into the live Button.
 */
package app.permission;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import reflect.ReflectUtils;

/**
 * AlertDialog whose buttons can still be changed after it is created.
 */
public final class CompatAlertDialog extends AlertDialog implements DialogInterface.OnClickListener {

    /**
     * dismiss dialog when button click. default false
     */
    public boolean dismissOnClick = false;

    /**
     * Text held by the dialog.
     */
    public String text;

    /**
     * Set in onCreate; until then setButton only records the text through the superclass, because
     * the button views do not exist yet.
     */
    public boolean created = false;

    /**
     * Receives clicks routed through onClick(DialogInterface, int); when it is null, those clicks
     * are ignored.
     */
    public OnDialogButtonListener listener;

    public final HashMap extras = new HashMap();

    /**
     * Instantiates a new Compat alert dialog.
     *
     * @param context the context
     */
    public CompatAlertDialog(FragmentActivity context) {
        super(context);
    }

    /**
     * Sets the button.
     *
     * @param whichButton the which button
     * @param text        the text
     * @param listener    the listener
     */
    @Override
    public final void setButton(int whichButton, CharSequence text,
        DialogInterface.OnClickListener listener) {
        super.setButton(whichButton, text, listener);
        if (created) {
            // This runs outside the try, so after creation a null text throws
            // NullPointerException.
            String val = text.toString();
            try {
                // Any reflection failure is swallowed; the superclass call has already stored the
                // text, so only the on-screen update is lost.
                Object mAlert = ReflectUtils.getFieldValue("android.app.AlertDialog", this, "mAlert");
                // Any other value skips the live update.
                if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
                    // The controller's text field is updated along with the view, so both hold the
                    // same label.
                    ReflectUtils.setFieldValue("mButtonNegativeText", mAlert, val);
                    Object button =
                        ReflectUtils.getFieldValue("com.android.internal.app.AlertController", mAlert, "mButtonNegative");
                    setButtonText(((Button) button), val);
                } else if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                    ReflectUtils.setFieldValue("mButtonPositiveText", mAlert, val);
                    Object button =
                        ReflectUtils.getFieldValue("com.android.internal.app.AlertController", mAlert, "mButtonPositive");
                    setButtonText(((Button) button), val);
                } else if (whichButton == DialogInterface.BUTTON_NEUTRAL) {
                    ReflectUtils.setFieldValue("mButtonNeutralText", mAlert, val);
                    Object button =
                        ReflectUtils.getFieldValue("com.android.internal.app.AlertController", mAlert, "mButtonNeutral");
                    setButtonText(((Button) button), val);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Null or empty text hides the button with GONE and keeps its old label; any other text is set
     * and the button is shown. A null button is ignored.
     */
    public static void setButtonText(Button button, String text) {
        if (button != null) {
            int visibility = View.GONE;
            if (!TextUtils.isEmpty(text)) {
                button.setText(text);
                visibility = View.VISIBLE;
            }
            button.setVisibility(visibility);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super.onCreate installs the dialog content, so the controller's button fields are read
        // only after it.
        super.onCreate(savedInstanceState);
        // Set before the reflection, so later setButton calls try the live update even if the
        // wiring below fails.
        created = true;
        try {
            Object mAlert = ReflectUtils.getFieldValue("android.app.AlertDialog", this, "mAlert");
            View mButtonPositive =
                (View) ReflectUtils.getFieldValue("com.android.internal.app.AlertController", mAlert, "mButtonPositive");
            Message mButtonPositiveMessage =
                (Message) ReflectUtils.getFieldValue("com.android.internal.app.AlertController", mAlert, "mButtonPositiveMessage");
            View mButtonNegative =
                (View) ReflectUtils.getFieldValue("com.android.internal.app.AlertController", mAlert, "mButtonNegative");
            Message mButtonNegativeMessage =
                (Message) ReflectUtils.getFieldValue("com.android.internal.app.AlertController", mAlert, "mButtonNegativeMessage");
            View mButtonNeutral =
                (View) ReflectUtils.getFieldValue("com.android.internal.app.AlertController", mAlert, "mButtonNeutral");
            Message mButtonNeutralMessage =
                (Message) ReflectUtils.getFieldValue("com.android.internal.app.AlertController", mAlert, "mButtonNeutralMessage");
            Handler mHandler =
                (Handler) ReflectUtils.getFieldValue("com.android.internal.app.AlertController", mAlert, "mHandler");
            DialogInterface mDialogInterface =
                (DialogInterface) ReflectUtils.getFieldValue("com.android.internal.app.AlertController", mAlert, "mDialogInterface");
            // One listener serves all three buttons and tells them apart by view identity; the
            // Message objects captured here are the ones it sends.
            View.OnClickListener listener0 = new ButtonClickListener(this,
                mButtonPositive, mButtonPositiveMessage,
                mButtonNegative, mButtonNegativeMessage,
                mButtonNeutral, mButtonNeutralMessage,
                mHandler, mDialogInterface, 0);

            // A null button view throws NullPointerException, which is caught below; that button
            // and any after it keep the framework's own listener.
            mButtonPositive.setOnClickListener(listener0);
            mButtonNegative.setOnClickListener(listener0);
            mButtonNeutral.setOnClickListener(listener0);

        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Passes this dialog rather than the dialog argument, so the listener always receives the
        // CompatAlertDialog.
        if (listener != null) {
            listener.onClick(this, which);
        }
    }
}
