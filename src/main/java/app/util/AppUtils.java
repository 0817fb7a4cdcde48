/*
 * Unrelated static helpers: GL error checks and vertex buffers, and a zip extractor that keeps
 * entries inside the target folder. Also video sharing through a FileProvider uri whose authority
 * is cached in VideoUtils, a user-facing path label, and an action sheet of
 * IosStylePopWindowViewHolder rows over ActivityStack's top activity.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import app.model.AdapterItemRange;

import dialog.ItemClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import navigation.ActivityStack;

import org.ixrotor.android.kit.srs.framework.base.ui.viewholders.IosStylePopWindowViewHolder;

/**
 * Small helpers merged into one class.
 */
public final class AppUtils {

    /** Throws when the last GL call of op left an error. */
    public static void checkGlError(String op) {
        // glGetError reports one pending error flag, so this checks only what the preceding calls
        // left.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /** The values in a direct FloatBuffer of native order, positioned at 0. */
    public static FloatBuffer createFloatBuffer(float[] values) {
        // Each float takes four bytes, so eight values give a 32-byte buffer. GL reads vertex data
        // from direct buffers in the device's byte order.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at the end, and resetting it to 0 makes the whole array
        // readable.
        buffer.put(values).position(0);
        return buffer;
    }

    /** Unzips zipPath into destDir; an entry that would land outside destDir fails the whole unzip. */
    public static void unzip(String zipPath, String destDir) throws IOException {
        // Canonical paths resolve ".." and links, so the containment test below compares real
        // locations.
        File dest = new File(destDir).getCanonicalFile();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dest, entry.getName()).getCanonicalFile();
                // The added separator stops a sibling folder such as out2 from passing for out,
                // and rejects an entry that resolves to destDir itself. Example: an entry ../x
                // resolves beside destDir and throws, and files already written stay.
                if (!out.getPath().startsWith(dest.getPath() + File.separator)) {
                    throw new IOException("zip entry outside " + destDir + ": " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Archives may list a file without its folders, so the parents are made here, and
                // an existing file is overwritten.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read returns only the current entry's bytes, then -1 at its end.
                    while ((n = zip.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
    }

    /** Shares the video through the system share sheet, by this app's file provider. */
    public static void shareVideo(Context context, String path) {
        String authorities = VideoUtils.fileProviderAuthority;
        if (null == authorities) {
            // The authority is built from the package name once, then read from VideoUtils.
            // getUriForFile needs a provider declared with this authority that covers the file's
            // folder, or it throws.
            authorities = String.format("%1$s.fileProvider", context.getPackageName());
            VideoUtils.fileProviderAuthority = authorities;
        }
        Uri uri = FileProvider.getUriForFile(context, authorities, new File(path));
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("video/mp4");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content uri without its own storage permission.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(send, null);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity needs a new task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** The path as shown to the user, with the shared storage root named "内部存储". */
    public static String getDisplayPath(Context context, String path) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Example: with root /storage/emulated/0, /storage/emulated/0/Movies/a.mp4 becomes
        // 内部存储/Movies/a.mp4. Null and other paths come back unchanged.
        return path != null && path.startsWith(root) ? "内部存储" + path.substring(root.length()) : path;
    }

    /**
     * Shows a bottom action sheet over the top activity: one row per item, then a cancel row.
     * Choosing row i closes the sheet and calls listener.onClickItem(row, i, tag, payload).
     */
    public static void showActionSheet(String[] items, String cancelLabel, final ItemClickListener listener, final Object payload,
            final String tag) {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            // With no activity to host it, nothing is shown and the listener is never called.
            return;
        }
        final Dialog sheet = new Dialog(activity);
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        // The loop runs one past the last item, and that extra pass builds the cancel row.
        for (int i = 0; i <= items.length; i++) {
            final int position = i;
            boolean cancel = i == items.length;
            AdapterItemRange item = new AdapterItemRange();
            item.name = cancel ? cancelLabel : items[i];
            item.length = item.offset = item.minValue = item.maxValue = -1;
            IosStylePopWindowViewHolder row = new IosStylePopWindowViewHolder();
            row.view = LayoutInflater.from(activity).inflate(row.getResId(), rows, false);
            row.initView(row.view);
            // The cancel row stands alone under the items.
            row.refresh(item, cancel ? 0 : i, cancel ? 1 : items.length);
            row.view.setOnClickListener(v -> {
                // The sheet closes before the listener runs, and the cancel row only closes it.
                sheet.dismiss();
                if (!cancel) {
                    listener.onClickItem(v, position, tag, payload);
                }
            });
            rows.addView(row.view);
        }
        // This must come before setContentView, or the window feature cannot be set.
        sheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sheet.setContentView(rows);
        Window window = sheet.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        sheet.show();
    }
}
