/*
 * Text view whose marquee scroll speed can be tuned and which acts as focused at all times.
 * setSpeed maps a value from 0 to 1 onto a pixel rate and writes it by reflection into TextView's
 * private marquee object, creating that object first when TextView has none yet. The field written
 * depends on the platform level, and a reflection failure surfaces as ReflectException.
 */
package org.ixrotor.android.kit.srs.framework.base.ui.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import reflect.ReflectException;

import reflect.Reflector;

import java.lang.reflect.Constructor;

public class MarqueeTextView extends AppCompatTextView {

    /**
     * 设置跑马灯滚动速度，输入范围限制在0到1；
     */
    public void setSpeed(float speed) {
        // Out-of-range input is clamped first, so -2 becomes 0 and 3 becomes 1.
        speed = Math.min(1, Math.max(speed, 0));

        float starts = 0;
        // Pixels per second; 0.5 gives TextView's own rate of 30 dp per second.
        float ends = 60 * getResources().getDisplayMetrics().density;
        // Linear map onto 0 to 60 dp per second in pixels; at density 2, a speed of 0.5 gives 60
        // pixels per second.
        float valueSpeed = starts + speed * (ends - starts);
        Reflector reflectorMarquee = new Reflector(this).field("mMarquee");
        Object marquee = reflectorMarquee.object;
        if (marquee == null) {
            // TextView creates its Marquee lazily, so build one through its constructor
            Class marqueeClazz;
            try {
                marqueeClazz = Class.forName("android.widget.TextView$Marquee");
            } catch (Exception e) {
                throw new ReflectException(e);
            }
            Object[] args = new Object[] {this};
            Class[] argTypes = Reflector.types(args);
            Reflector marqueeReflector = null;
            try {
                // The exact lookup uses this view's own class as the parameter type, which does
                // not equal a constructor declared with a wider type. The fallback therefore scans
                // the declared constructors for one that Reflector.match accepts.
                marqueeReflector = Reflector.on(marqueeClazz.getDeclaredConstructor(argTypes), args);
            } catch (NoSuchMethodException e) {
                for (Constructor constructor : marqueeClazz.getDeclaredConstructors()) {
                    if (Reflector.match(constructor.getParameterTypes(), argTypes)) {
                        marqueeReflector = Reflector.on(constructor, args);
                        break;
                    }
                }
                if (marqueeReflector == null) {
                    throw new ReflectException(e);
                }
            }
            Reflector reflectorTextView = new Reflector(this);
            marquee = marqueeReflector.object;
            // Stores the new object in mMarquee, so the rate written below lands on the object
            // TextView holds.
            reflectorTextView.set(marquee, "mMarquee");
        }
        // From API 28 the rate is kept per millisecond, so 60 pixels per second is written as
        // 0.06; earlier levels take the per-second value unchanged.
        if (Build.VERSION.SDK_INT >= 28) {
            new Reflector(marquee).set(valueSpeed / 1000f, "mPixelsPerMs");
        } else {
            new Reflector(marquee).set(valueSpeed, "mPixelsPerSecond");
        }
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Always reports focus, so TextView logic that scrolls a marquee only for focused views treats
     * this view as focused.
     */
    @Override
    public final boolean isFocused() {
        return true;
    }
}
