package app.permission;

/**
 * The interface On dialog button listener.
 */
public interface OnDialogButtonListener {

    /**
     * On dialog button click.
     * @param dialog the dialog.
     * @param which which button.
     */
    void onClick(CompatAlertDialog dialog, int which);
}
