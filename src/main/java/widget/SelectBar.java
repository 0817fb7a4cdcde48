/*
 * Forwards the clicks of the left and right buttons to one stored listener; because the bar is
 * itself their click listener, the receiver tells them apart by the view's id, ID_LEFT or
 * ID_RIGHT.
 */
package widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.dike.view.widget.ClickImageView;

import org.ixrotor.android.kit.srs.sprite.R;

/** The top bar of edit mode: a left and a right button whose clicks go to one listener. */
public class SelectBar extends RelativeLayout implements View.OnClickListener {

    public static final int ID_LEFT = R.id.id_select_bar_left;

    public static final int ID_RIGHT = R.id.id_select_bar_right;

    public ClickImageView leftView;

    public ClickImageView rightView;

    private View.OnClickListener listener;

    public SelectBar(Context context) {
        super(context);
    }

    public void setLeftText(String text) {
        // This class never assigns leftView or rightView, so both must be set before the text
        // setters run.
        leftView.setText(text);
    }

    public void setRightText(String text) {
        rightView.setText(text);
    }

    /** The listener gets the clicks of the bar's buttons. */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Stores the listener without calling super, so taps on the bar's own area are not
        // delivered.
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before a listener is set are dropped.
        if (listener != null) {
            listener.onClick(view);
        }
    }

    /** The view added to the window. */
    public View getContentView() {
        return this;
    }
}
