/*
 * Funnels the clicks of the bar's button to one listener set through setOnClickListener; the bar
 * is itself the click listener and passes the clicked view on, so the receiver can tell the button
 * by ID_DELETE.
 */
package widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dike.view.widget.ClickImageView;

import org.ixrotor.android.kit.srs.sprite.R;

/** The bottom bar of edit mode: one delete button whose clicks go to the listener. */
public class DeleteBar extends FrameLayout implements View.OnClickListener {

    public static final int ID_DELETE = R.id.id_delete_bar_delete;

    public ClickImageView middleView;

    private View.OnClickListener listener;

    public DeleteBar(Context context) {
        super(context);
    }

    public void setMiddleText(String text) {
        // This class never assigns middleView, so it must be set before this method is called.
        middleView.setText(text);
    }

    /** The listener gets the clicks of the bar's button. */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // super is not called, so the bar's own area does not become clickable; only views that
        // call onClick reach the listener.
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }

    /** The view added to the window. */
    public View getContentView() {
        return this;
    }
}
