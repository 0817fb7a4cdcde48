package listener;

import android.view.View;

import app.permission.PermissionCallback;
import app.permission.PermissionItem;
import app.permission.PermissionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A click listener whose action is chosen by kind. Kind 2 is the test screen's button: it asks for
 * the microphone through the permission flow, with the screen as the callback.
 */
public final class ClickListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public ClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 2) {
            List<PermissionItem> items = new ArrayList<>();
            items.add(new PermissionItem("android.permission.RECORD_AUDIO", "获取麦克风", "采集声音", true));
            PermissionManager.getInstance().requestPermissions(items, (PermissionCallback) owner);
        }
    }
}
