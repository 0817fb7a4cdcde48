/*
 * Builds its content in code: a vertical, centered column with an indeterminate ProgressBar above
 * a white TextView. The text starts as the string resource kept in defaultMessage, and both fields
 * are public, so callers can change the message and later set it back.
 */
package org.ixrotor.dike.lib.bobo.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.ixrotor.android.kit.srs.sprite.R;

/** A spinner with a message, shown over the video while it loads. */
public class LoadingLayout extends LinearLayout {

    public final TextView messageView;

    public final String defaultMessage;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        defaultMessage = context.getString(R.string.bbc_loading_default_message);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setText(defaultMessage);
        addView(messageView);
    }
}
