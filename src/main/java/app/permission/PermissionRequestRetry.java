/*
 * A Runnable whose run acts only for kind 7. It asks the owner, a PermissionManager, to request
 * the list in first with the callback in second. Other kinds do nothing when run.
 */
package app.permission;

import java.util.List;

/** A task that holds several merged roles, chosen by kind; kind 7 repeats a permission request. */
public final class PermissionRequestRetry implements Runnable {

    public final Object owner;
    public final int kind;
    public final Object first;
    public final Object second;

    public PermissionRequestRetry(Object owner, int kind, Object first, Object second) {
        this.owner = owner;
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        if (kind == 7) {
            ((PermissionManager) owner).requestPermissions((List) first, (PermissionCallback) second);
        }
    }
}
