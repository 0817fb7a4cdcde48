/*
 * Draws a video's frames side by side across the view, shades the parts outside the chosen range
 * and draws a thumb at each end of it. Touches drag the nearer thumb, clamped to the view and to
 * the other thumb. On lift, the chosen point is turned into milliseconds and given to the
 * SeekChangeListener.
 */
package org.ixrotor.android.kit.srs.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import edit.VideoEditTask;
import listeners.SeekChangeListener;

/**
 * A strip of frameCount thumbnails of a video with two thumbs that pick a start and an end point.
 * startPoint.x and endPoint.x are pixel positions on the strip, -1 while unset (the strip's ends).
 */
public class VideoSeekBar extends View {

    /** Duration of the video in microseconds, set by the frame extraction. */
    public long duration;
    /**
     * Number of equal slots across the width that the frames are laid out in.
     */
    public int frameCount = 10;
    public final List<Drawable> frames = new ArrayList<>();
    public final Point startPoint = new Point(-1, 0);
    public final Point endPoint = new Point(-1, 0);
    public boolean startDragging;
    public boolean endDragging;

    public Drawable leftThumb;
    public Drawable rightThumb;
    public SeekChangeListener seekChangeListener;
    public final Paint shade = new Paint();

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(Color.argb(0x99, 0, 0, 0));
    }

    public void setLeftThumb(Drawable thumb) {
        leftThumb = thumb;
    }

    public void setRightThumb(Drawable thumb) {
        rightThumb = thumb;
    }

    public void setOnSeekChangeListener(SeekChangeListener listener) {
        seekChangeListener = listener;
    }

    /** Clears the points and the strip, then extracts the video's frames in the background. */
    public void setVideoPath(String path) {
        new VideoEditTask(this, 1).execute(new String[]{path});
    }

    public int startX() {
        // -1 means unset and reads as the left edge, so an untouched bar selects from the start.
        return startPoint.x < 0 ? 0 : startPoint.x;
    }

    public int endX() {
        return endPoint.x < 0 ? getWidth() : endPoint.x;
    }

    /** The time in milliseconds at pixel x of the strip. */
    public long timeAt(int x) {
        // Microseconds become milliseconds first and are then scaled by x over width: 10,000,000
        // µs on a 1000-px strip gives 10000 * 250 / 1000 = 2500 ms at x 250. A zero width returns
        // 0 instead of dividing by zero.
        return getWidth() == 0 ? 0 : duration / 1000 * x / getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        for (int i = 0; i < frames.size(); i++) {
            // Each edge comes from i * width / frameCount, so neighbouring frames share edges
            // without gaps; width 1000 with 10 slots puts frame 3 at 300..400.
            frames.get(i).setBounds(i * width / frameCount, 0, (i + 1) * width / frameCount, height);
            frames.get(i).draw(canvas);
        }
        canvas.drawRect(0, 0, startX(), height, shade);
        canvas.drawRect(endX(), 0, width, height, shade);
        drawThumb(canvas, leftThumb, startX());
        drawThumb(canvas, rightThumb, endX());
    }

    private void drawThumb(Canvas canvas, Drawable thumb, int x) {
        if (thumb != null) {
            int half = thumb.getIntrinsicWidth() / 2;
            thumb.setBounds(x - half, 0, x + half, getHeight());
            thumb.draw(canvas);
        }
    }

    /** A touch takes the nearer thumb; moves keep the start before the end; the lift reports the point. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch is clamped to 0..width, so a drag past either edge stops there.
        int x = Math.max(0, Math.min(getWidth(), (int) event.getX()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Ties go to the start thumb: with start 100, end 400 and a touch at 250, both
                // distances are 150 and the start thumb moves.
                startDragging = Math.abs(x - startX()) <= Math.abs(x - endX());
                endDragging = !startDragging;
                // fall through: the touch already moves the thumb
            case MotionEvent.ACTION_MOVE:
                if (startDragging) {
                    // min and max keep the start at or before the end; dragging the start to 500
                    // with the end at 400 leaves it at 400.
                    startPoint.x = Math.min(x, endX());
                } else if (endDragging) {
                    endPoint.x = Math.max(x, startX());
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (seekChangeListener != null && startDragging) {
                    seekChangeListener.onStartChanged(timeAt(startX()));
                } else if (seekChangeListener != null && endDragging) {
                    seekChangeListener.onEndChanged(timeAt(endX()));
                }
                startDragging = endDragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
