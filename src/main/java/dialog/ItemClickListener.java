/*
 * One callback for a chosen list row, with its position, tag and payload.
 */
package dialog;

import android.view.View;

/** Receives the chosen row of a list or action sheet: its position, the list's tag and payload. */
public interface ItemClickListener {
    void onClickItem(View view, int position, String tag, Object payload);
}
