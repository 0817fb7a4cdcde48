/*
 * Draws the platform's list divider drawable from the activity's theme below each item of a
 * vertical list.
 */
package recycler;

import android.app.Activity;

import androidx.recyclerview.widget.DividerItemDecoration;

/** A divider line between the rows of a vertical list. */
public final class ListItemDecoration extends DividerItemDecoration {
    public ListItemDecoration(Activity activity) {
        super(activity, VERTICAL);
    }
}
