/*
 * Serves three unrelated uses, keyed by kind: a lazily made shared toast, the result callback of
 * RequestPermissionFragment's one-at-a-time permission requests, and kind 20's video thumbnail
 * loader. The permission path reads and advances the fragment's currentIndex over
 * pendingPermissions and marks each item's state. It then either asks for the next permission,
 * ends the request with handler message 2, or shows the fragment's dialog with a text tag that its
 * onClick acts on. Thumbnails are extracted on one shared background thread and posted back to the
 * main thread.
 */
package app.update;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ixrotor.android.kit.srs.sprite.R;

import app.permission.CompatAlertDialog;
import app.permission.PermissionItem;

import org.ixrotor.android.lib.permission.RequestPermissionFragment;

/**
 * A class that holds several merged roles, chosen by kind. Kind 14 takes the answer to one
 * permission request of a RequestPermissionFragment (the owner); the updater's holder of its toast
 * uses getToast.
 */
public final class ContentRequest implements ActivityResultCallback<Boolean> {

    public final Object owner;
    public final int kind;
    /** Kind 5: the committed content (an InputContentInfoSpec) that TaggedAction.performCommit reads. */
    public final Object content;

    public Toast toast;

    public ContentRequest(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
        // content is always the owner itself.
        this.content = owner;
    }

    /** The one toast of this holder, made on the first call; callers set its text and show it. */
    public Toast getToast(Context context) {
        if (toast == null) {
            // The application context keeps the toast from holding an activity. Reusing one toast
            // lets new text replace the old one instead of queueing another.
            toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        return toast;
    }

    /**
     * Kind 14: a granted item gets state 1 and the next one is asked, and the list is delivered
     * after the last. A refused item gets state 2 and the "rationale" dialog; one refused for good
     * (the system no longer asks) gets state 3 and the "jump_setting" dialog. The fragment's
     * onClick then asks again, opens the settings page or delivers the list.
     */
    @Override
    public void onActivityResult(Boolean granted) {
        RequestPermissionFragment fragment = (RequestPermissionFragment) owner;
        // An index out of range means nothing is pending, so message 2 ends the request.
        if (fragment.currentIndex < 0 || fragment.currentIndex >= fragment.pendingPermissions.size()) {
            fragment.handler.obtainMessage(2).sendToTarget();
            return;
        }
        PermissionItem item = fragment.pendingPermissions.get(fragment.currentIndex);
        // A null result counts as refused.
        boolean allowed = Boolean.TRUE.equals(granted);
        // All-files access is given on its own settings page, which the runtime request never
        // reports as granted.
        if ("android.permission.MANAGE_EXTERNAL_STORAGE".equals(item.permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            allowed = Environment.isExternalStorageManager();
        }
        if (allowed) {
            item.state = 1;
            fragment.currentIndex++;
            // requestCurrentPermission returning false means no request was started, so the list
            // is delivered now.
            if (!fragment.requestCurrentPermission()) {
                fragment.handler.obtainMessage(2).sendToTarget();
            }
            return;
        }
        // After a refusal, true means the system will still show its prompt, and false means the
        // permission has been refused for good.
        boolean askAgain = fragment.shouldShowRequestPermissionRationale(item.permission);
        item.state = askAgain ? 2 : 3;
        CompatAlertDialog dialog = fragment.ensureDialog();
        dialog.text = askAgain ? "rationale" : "jump_setting";
        // The fragment's onClick needs to know which permission the dialog is about.
        dialog.extras.put("permission", item.permission);
        dialog.setTitle("请求授权");
        dialog.setMessage(askAgain
                ? "需要【" + item.group + "】权限，用于" + item.description + "。"
                : "【" + item.group + "】权限已被禁止，用于" + item.description + "，请到设置中开启。");
        // The dialog is its own click listener for both buttons.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "残忍拒绝", dialog);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, askAgain ? "授权" : "去设置", dialog);
        dialog.show();
    }

    /**
     * A single thread means thumbnails are extracted one at a time, in request order.
     */
    private static final ExecutorService FRAMES = Executors.newSingleThreadExecutor();

    /** Kind 20: loads video thumbnails for the context's views. */
    public static ContentRequest with(Context context) {
        return new ContentRequest(context, 20);
    }

    /**
     * Kind 20: shows a frame of the video at "video://<absolute path>" in the view, read off the
     * main thread; a view bound to another uri in the meantime keeps that one.
     */
    public void load(Object tag, final String uri, final ImageView view) {
        // The tag records which uri the view wants now. Clearing the image keeps a recycled view
        // from showing the previous frame while this one loads.
        view.setTag(R.id.id_thumbnail_uri, uri);
        view.setImageDrawable(null);
        final String path = uri.startsWith("video://") ? uri.substring("video://".length()) : uri;
        FRAMES.execute(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                Bitmap frame = null;
                try {
                    retriever.setDataSource(path);
                    // Time 0 asks for a frame at the start of the video.
                    frame = retriever.getFrameAtTime(0);
                } catch (RuntimeException e) {
                    // An unreadable video keeps the placeholder.
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                final Bitmap shown = frame;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the main thread, where views may be touched. A failed read,
                        // or a view rebound to another uri, leaves the view alone.
                        if (shown != null && uri.equals(view.getTag(R.id.id_thumbnail_uri))) {
                            view.setImageBitmap(shown);
                        }
                    }
                });
            }
        });
    }
}
