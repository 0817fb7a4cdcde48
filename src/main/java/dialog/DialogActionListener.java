package dialog;

import java.util.Map;

/** Receives the button clicks of a MessageDialog. */
public interface DialogActionListener {
    /**
     * @param extra the dialog's extra, which tells the caller's dialogs apart
     * @param data  the dialog's extras map
     * @param which the index of the clicked button
     */
    void onButtonClick(MessageDialog dialog, Object extra, Map<String, Object> data, int which);
}
