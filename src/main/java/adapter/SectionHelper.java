/*
 * Measures and paints section headers for SectionDecoration. The height is worked out once from
 * the system display density, which also sizes the text. draw fills a band of that height and
 * writes the title vertically centred in it.
 */
package adapter;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** Measures and draws one section header: a grey band with the group key as its title. */
public class SectionHelper {

    public final SectionDecoration decoration;

    private final Paint backgroundPaint = new Paint();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int height;

    public SectionHelper(SectionDecoration decoration) {
        this.decoration = decoration;
        backgroundPaint.setColor(0xFFEEEEEE);
        textPaint.setColor(Color.DKGRAY);
    }

    /** The header height in pixels, from the screen density. */
    public int getHeight() {
        if (height == 0) {
            float density = Resources.getSystem().getDisplayMetrics().density;
            // Example: density 2.0 gives a 64 px band and 28 px text. A height of 0 means it has
            // not been measured yet.
            height = (int) (32 * density);
            textPaint.setTextSize(14 * density);
        }
        return height;
    }

    public void draw(Canvas canvas, String title, int left, int top, int right) {
        int bottom = top + getHeight();
        canvas.drawRect(left, top, right, bottom, backgroundPaint);
        // getHeight has already run by this point, so the text size is set before its metrics are
        // read. Because ascent is negative, this centres the glyph box in the band.
        float baseline = top + (getHeight() - textPaint.descent() - textPaint.ascent()) / 2f;
        // The title is inset from the left by half the band height.
        canvas.drawText(title, left + getHeight() / 2f, baseline, textPaint);
    }
}
