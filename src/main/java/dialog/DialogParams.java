/*
 * Mutable settings that a MessageDialog reads in show and onClick. The dialog fills the view
 * fields itself, and extras collects the input texts that are passed to the listener.
 */
package dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/** What a MessageDialog shows; applied when it is shown. */
public final class DialogParams {
    public CharSequence title;
    public CharSequence message;
    /** The view that shows the message while the dialog is shown. */
    public TextView messageView;
    /** The text fields of an input dialog, and their views while it is shown. */
    public List<InputItem> inputItems;
    /**
     * Parallel to inputItems: index i holds the field built for item i.
     */
    public EditText[] inputViews;
    /** When true, contentView is shown in place of the message. */
    public boolean customContent;
    public View contentView;
    /** The dialog's own view; it holds the content panel R.id.contentPanel. */
    public View rootView;
    /** When true, the window takes the given width. */
    public boolean customWidth;
    public int width;
    /**
     * False by default, so a dialog cannot be cancelled until setCancelable(true) is called.
     */
    public boolean cancelable;
    public String[] buttons;
    public Object extra;
    public DialogActionListener listener;
    public final HashMap<String, Object> extras = new HashMap<>();
}
