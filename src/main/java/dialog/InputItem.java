/*
 * Immutable description of one input field: name keys its result, and hint and text seed the
 * EditText.
 */
package dialog;

/** A text field of an input dialog; its text comes back in the dialog's extras under name. */
public final class InputItem {
    /**
     * When two items share a name, the later field's text overwrites the earlier one in the
     * extras.
     */
    public final String name;
    public final String hint;
    public final String text;
    /** The field takes the focus when the dialog opens. */
    public final boolean requestFocus;

    public InputItem(String name, String hint, String text, boolean requestFocus) {
        this.name = name;
        this.hint = hint;
        this.text = text;
        this.requestFocus = requestFocus;
    }
}
