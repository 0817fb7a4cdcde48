/*
 * A FrameLayout that creates its own ImageView filling the frame, which callers reach through
 * getContentImageView.
 */
package org.ixrotor.android.kit.srs.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** The thumbnail frame of a video row. */
public class VideoLayout extends FrameLayout {

    private final ImageView contentImageView;

    public VideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentImageView = new ImageView(context);
        // CENTER_CROP scales the image to cover the whole frame and crops what overflows, keeping
        // its aspect ratio.
        contentImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(contentImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getContentImageView() {
        return contentImageView;
    }
}
