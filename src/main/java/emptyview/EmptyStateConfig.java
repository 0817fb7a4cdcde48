package emptyview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The view a list shows while it has no items, and its state: 1 loading, 2 no data, any other
 * value an error.
 */
public final class EmptyStateConfig implements View.OnClickListener {
    public String loadingText;
    public String noDataText;
    public String errorText;
    public LinearLayout rootLayout;
    public ImageView imageView;
    public TextView textView;
    public View emptyView;
    public int state;

    /** Shows the text of the state. */
    public void applyState(int state) {
        textView.setText(state == 1 ? loadingText : state == 2 ? noDataText : errorText);
    }

    @Override
    public void onClick(View view) {
    }
}
