/*
 * Recolors its drawable with a color filter chosen from the enabled and pressed states, and
 * centers an optional text label whose paint color also follows the view state. Setting any one of
 * the three tint colors turns tinting on; until then the image keeps its own colors.
 */
package com.dike.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button that tints its image by state (normal, pressed, disabled) and can draw a text
 * label over it.
 */
public class ClickImageView extends ImageView {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    /**
     * White by default, so a label shows without any call to setTextColor.
     */
    private ColorStateList textColor = ColorStateList.valueOf(Color.WHITE);
    /**
     * Any color setter sets this and nothing clears it; a tint color never given stays 0, which is
     * fully transparent.
     */
    private boolean tinted;
    private int normalColor;
    private int clickedColor;
    private int disabledColor;

    public ClickImageView(Context context) {
        this(context, null);
    }

    public ClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The default label size is 14 scaled pixels in px; for example, a scaledDensity of 2.0
        // gives 28 px.
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(ColorStateList colors) {
        textColor = colors;
        invalidate();
    }

    public void setTextSize(int px) {
        textPaint.setTextSize(px);
        invalidate();
    }

    public void setNormalColor(int color) {
        normalColor = color;
        tinted = true;
        refreshDrawableState();
    }

    public void setClickedColor(int color) {
        clickedColor = color;
        tinted = true;
        refreshDrawableState();
    }

    public void setDisabledColor(int color) {
        disabledColor = color;
        tinted = true;
        refreshDrawableState();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (tinted) {
            // Disabled wins over pressed. SRC_IN keeps the image's alpha and replaces its color
            // with the chosen one.
            setColorFilter(!isEnabled() ? disabledColor : isPressed() ? clickedColor : normalColor,
                    PorterDuff.Mode.SRC_IN);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text != null) {
            textPaint.setColor(textColor.getColorForState(getDrawableState(), textColor.getDefaultColor()));
            // The baseline is shifted by half of descent plus ascent (ascent is negative) to
            // center the text vertically. For example, height 100, ascent -20 and descent 6 give y
            // = 50 + 7 = 57.
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, getWidth() / 2f, y, textPaint);
        }
    }
}
