package app.permission;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
* The type Button click listener.
*/
public final class ButtonClickListener implements View.OnClickListener {

    /**
     * kind 0 also asks the dialog's handler to dismiss when dismissOnClick is set; any other value
     * only forwards the clicked button's message.
     */
    public final int kind;
    public final AlertDialog dialog;
    public final View positiveButton;
    public final Message positiveMessage;
    public final View negativeButton;
    public final Message negativeMessage;
    public final View neutralButton;
    public final Message neutralMessage;
    public final Handler handler;
    public final DialogInterface dialogInterface;

    /**
     * Instantiates a new Button click listener.
     *
     * @param dialog          the dialog
     * @param positiveButton  the positive button
     * @param positiveMessage the positive message
     * @param negativeButton  the negative button
     * @param negativeMessage the negative message
     * @param neutralButton   the neutral button
     * @param neutralMessage  the neutral message
     * @param handler         the handler
     * @param dialogInterface the dialog interface
     * @param kind            the kind of listener
     */
    public ButtonClickListener(AlertDialog dialog,
        View positiveButton, Message positiveMessage,
        View negativeButton, Message negativeMessage,
        View neutralButton, Message neutralMessage, Handler handler, DialogInterface dialogInterface,
        int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.positiveButton = positiveButton;
        this.positiveMessage = positiveMessage;
        this.negativeButton = negativeButton;
        this.negativeMessage = negativeMessage;
        this.neutralButton = neutralButton;
        this.neutralMessage = neutralMessage;
        this.handler = handler;
        this.dialogInterface = dialogInterface;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                Message m = null;
                // Only the first clicked button that has a message sends anything; a button
                // without a message sends nothing, and the dismiss step below still runs.
                if ((v == positiveButton) && (positiveMessage != null)) {
                    // Message.obtain makes a copy, so the stored message is never sent or recycled
                    // and stays reusable for later clicks.
                    m = Message.obtain(positiveMessage);
                } else {
                    if ((v == negativeButton) && (negativeMessage != null)) {
                        m = Message.obtain(negativeMessage);
                    } else {
                        if ((v == neutralButton) && (neutralMessage != null)) {
                            m = Message.obtain(neutralMessage);
                        }
                    }
                }
                if (m != null) {
                    m.sendToTarget();
                }

                // Let the controller's handler dismiss the dialog
                if (((CompatAlertDialog) dialog).dismissOnClick) {
                    // Queued after the button message, so when both targets share a looper the
                    // click is handled before the dialog is dismissed.
                    handler.obtainMessage(1, dialogInterface)
                          .sendToTarget();
                }
                return;

            // Same dispatch as case 0, but this path never dismisses the dialog.
            default:
                Message m2 = null;
                if ((v == positiveButton) && (positiveMessage != null)) {
                    m2 = Message.obtain(positiveMessage);
                } else {
                    if ((v == negativeButton) && (negativeMessage != null)) {
                        m2 = Message.obtain(negativeMessage);
                    } else {
                        if ((v == neutralButton) && (neutralMessage != null)) {
                            m2 = Message.obtain(neutralMessage);
                        }
                    }
                }
                if (m2 != null) {
                    m2.sendToTarget();
                }
        }
    }
}
