/*
 * When the media projection stops, releases the owner's virtual display, clears the reference and
 * unregisters this callback from the owner's projection.
 */
package screen.encode;

import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;

// 投屏停止回调
public final class ProjectionStopCallback extends MediaProjection.Callback {
    public final ScreenEncoder owner;
    public ProjectionStopCallback(ScreenEncoder owner) {
        this.owner = owner;
    }

    @Override
    public final void onStop() {
        super.onStop();
        VirtualDisplay display = owner.virtualDisplay;
        if (display != null) {
            display.release();
            owner.virtualDisplay = null;
        }
        owner.projection.unregisterCallback(this); // 解除注册回调
    }
}
