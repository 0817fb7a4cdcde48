/*
 * Tears down the owning ScreenEncoder's capture resources when its virtual display stops; the
 * resumed and paused callbacks only defer to the base class.
 */
package screen.encode;

import android.hardware.display.VirtualDisplay;
import android.os.Looper;
import android.view.Surface;

// 窗口回调
public final class DisplayCallback extends VirtualDisplay.Callback {
    public final ScreenEncoder owner;

    public DisplayCallback(ScreenEncoder owner) {
        this.owner = owner;
    }

    @Override
    public final void onResumed() {
        super.onResumed();
    }

    @Override
    public final void onPaused() {
        super.onPaused();
    }

    @Override
    public final void onStopped() {
        super.onStopped();
        // 退出当前线程的消息循环
        Looper loop = Looper.myLooper();
        if (loop != null)
            loop.quit();

        // 释放显示Surface
        Surface surface = owner.inputSurface;
        if (surface != null) {
            surface.release();
            owner.inputSurface = null;
        }

        // 释放虚拟窗口
        VirtualDisplay display = owner.virtualDisplay;
        if (display != null) {
            display.release();
            owner.virtualDisplay = null;
        }
    }
}
