package androidx.emoji2.text;

import java.util.List;

import app.permission.PermissionCallback;
import app.permission.PermissionManager;

/** A task that holds several merged roles, chosen by kind; kind 7 repeats a permission request. */
public final class m_2 implements Runnable {

    public final Object owner;
    public final int kind;
    public final Object first;
    public final Object second;

    public m_2(Object owner, int kind, Object first, Object second) {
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
