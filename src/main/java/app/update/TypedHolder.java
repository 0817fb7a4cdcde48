/*
 * One holder plays many unrelated roles through a single untyped value field, whose real type
 * depends on the constructor and type code used. That value can be a flat list of name/value
 * pairs, a byte buffer, a gesture detector, an item select dialog, an activity tracker, a cached
 * dialog, a delegate or a Gson instance. Each method casts value to the type it needs, so calling
 * it on a holder built for another role throws ClassCastException. The lazily built singleton uses
 * type 0 and so holds a Gson. checkLocalUpdate runs as a chain step that either passes the update
 * task on or ends the flow early with a local file.
 */
package app.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

import app.lifecycle.AppContext;

import chain.Chain;
import chain.Step;

import com.bumptech.glide.manager.RequestManagerFragment;
import com.dike.assistant.dadapter.common.ItemEventListener;
import com.dike.assistant.dadapter.common.SelectableItem;
import com.google.gson.GsonBuilder;

import com.bumptech.glide.load.model.ByteArrayLoader.Converter;

import delegate.AppCompatDelegateImpl;

import dialogs.AppDialog;

import interrupt.FlowInterruptException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import update.UpdateInfo;

import org.ixrotor.android.kit.srs.ui.dialog.ItemSelectDialog;
import org.ixrotor.android.kit.srs.ui.dialog.SelectItem;

import tracker.ActivityTracker;
import updater.UpdateTask;

/**
 * 具体类型由type决定
 */
public final class TypedHolder implements MenuPresenter.Callback, ItemEventListener, Converter, Step {

    /**
     * Volatile is needed for the double-checked locking below, so other threads see a fully
     * constructed instance.
     */
    public static volatile TypedHolder instance;

    public static TypedHolder getInstance() {
        if (instance == null) {
            synchronized (TypedHolder.class) {
                if (instance == null) {
                    instance = new TypedHolder(0);
                }
            }
        }
        return instance;
    }

    private final int type;

    public Object value;


    public TypedHolder(int type) {
        this.type = type;
        switch (type) {
            case 16:
                this.value = new ArrayList<>(20);
                break;
            case 19:
                break;
            default:
                this.value = new GsonBuilder().disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().create();
                break;
        }
    }

    public TypedHolder(Object value, int type) {
        this.value = value;
        this.type = type;
    }

    @Override
    public final Class getDataClass() {
        return InputStream.class;
    }

    @Override
    public final boolean onItemLongClick(View view, SelectableItem item, int position) {
        SelectItem selectItem = (SelectItem) item;
        return false;
    }

    /**
     * The buffer wraps data without copying and reads big-endian. Its limit is rounds, so bytes
     * past it count as absent in getShortAt. A rounds value outside 0..data.length throws
     * IllegalArgumentException.
     */
    public TypedHolder(int rounds, byte[] data) {
        this.type = 13;
        this.value = (ByteBuffer) ((Buffer) ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN)).limit(rounds);
    }

    public TypedHolder(Context context, GestureDetector.OnGestureListener listener) {
        this.type = 4;
        value = new GestureDetector(context, listener, null);
    }

    /**
     * Pairs are stored flat, with each name at an even index and its trimmed value right after it.
     * A null value throws NullPointerException after the name is already added, which breaks the
     * pairing.
     */
    public final void addPair(String name, String value) {
        ((List) this.value).add(name);
        ((List) this.value).add(value.trim());
    }

    @Override
    public final boolean onItemClick(View view, SelectableItem item, int position) {
        SelectItem selectItem = (SelectItem) item;

        return false;
    }

    @Override
    public final boolean selectItem(View view, SelectableItem item, int position) {
        SelectItem selectItem = (SelectItem) item;
        selectItem.selected = true;
        SelectableItem previous;
        // The old item is cleared only when it differs from the new one, so picking the current
        // item again keeps it selected.
        if ((previous = ((ItemSelectDialog) value).selectedItem) != null && selectItem != previous) {
            previous.selected = false;
        }
        ((ItemSelectDialog) value).adapter.notifyDataSetChanged();
        // The listener gets the new item and the previous selection, so selectedItem must be
        // overwritten only after this call.
        if (((ItemSelectDialog) value).listener != null) {
            ((ItemSelectDialog) value).listener.onItemSelected(selectItem, ((ItemSelectDialog) value).selectedItem, ((ItemSelectDialog) value).title);
        }
        ((ItemSelectDialog) value).selectedItem = selectItem;
        ((ItemSelectDialog) value).dismiss();
        return true;
    }

    @Override
    public final Object checkLocalUpdate(Object obj, Chain chain) {
        UpdateTask task = (UpdateTask) obj;
        // A cancelled task ends the whole flow with code 8 before any file work is done.
        if (((Boolean) task.cancelled).booleanValue()) {
            throw new FlowInterruptException((Boolean) task.flag, "更新被取消", 8, task);
        }
        UpdateInfo updateInfo = (UpdateInfo) task.info;
        // A null or empty localPath falls through to scanning the download directory.
        File file = !TextUtils.isEmpty(updateInfo.localPath) ? new File(updateInfo.localPath) : null;
        if (file == null || !file.exists()) {
            ActivityTracker activityTracker = (ActivityTracker) value;
            Context context = activityTracker.context;
            File downloadDir = activityTracker.getDownloadDir();
            if (downloadDir.exists() && downloadDir.isDirectory()) {
                File[] listFiles = downloadDir.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    File[] candidates = listFiles;
                    int length = candidates.length;

                    int i = 0;
                    while (true) {
                        if (i >= length) {
                            break;
                        }
                        File apkFile = candidates[i];
                        String packageName = AppContext.context.getPackageName();
                        String versionName = updateInfo.versionName;
                        boolean forceVerify = activityTracker.getOptions().forceVerify;
                        String lowerCase = apkFile.getName().toLowerCase();
                        if (lowerCase.endsWith(".apk")) {
                            // 不强制校验时，按约定文件名直接命中
                            if (!forceVerify) {
                                // With package com.x and version 1.2, the expected name is
                                // update_com.x_1.2.apk. It is compared against the lowercased file
                                // name, so mixed-case parts never match here but can still match
                                // through the archive check below.
                                if (lowerCase.equals("update_" + packageName + "_" + versionName + ".apk")) {
                                    file = apkFile;
                                    break;
                                }
                            }
                            PackageInfo packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), 65);
                            if (packageArchiveInfo != null) {
                                String archivePackage = packageArchiveInfo.applicationInfo.packageName;
                                String archiveVersion = packageArchiveInfo.versionName;
                                // A match needs the same package, ignoring case, and the exact
                                // version name. An empty versionName never matches.
                                if (packageName.equalsIgnoreCase(archivePackage) && !TextUtils.isEmpty(versionName)) {
                                    if (versionName.equals(archiveVersion)) {
                                        file = apkFile;
                                        break;
                                    }
                                }
                            }
                        }
                        i++;
                    }
                } else {
                    file = null;
                }
            } else {
                file = null;
            }
        }
        // Returning the task unchanged lets the chain continue to its next step.
        if (file == null || !file.exists()) {
            return task;
        }
        // The found path is stored on the update info so later code uses it. The flow then ends
        // with code 4, carrying the file.
        updateInfo.localPath = file.getAbsolutePath();
        throw new FlowInterruptException((Boolean) task.flag, "找到本地匹配的文件，提前结束流程", 4, file);
    }

    public final AppDialog getOrCreateDialog(Context context) {
        if (value != null) {
            Context dialogContext = ((AppDialog) value).getContext();
            // The dialog is reused only when its unwrapped base context is the very context passed
            // in.
            if ((ContextThemeWrapper.class.isInstance(dialogContext) ? ((ContextThemeWrapper) dialogContext).getBaseContext() : dialogContext) == context) {
                return (AppDialog) this.value;
            }
        }
        // With a null context and no reusable match, the current value is returned as is, which
        // may be a dialog for another context or null.
        if (context != null) {
            this.value = new AppDialog(context);
        }
        return (AppDialog) this.value;
    }

    public final short getShortAt(int offset) {
        // remaining() is limit minus position, while getShort reads at an absolute offset. For
        // example, with limit 10 and position 0, offset 8 reads bytes 8 and 9, while offset 9
        // returns -1.
        if (((ByteBuffer) value).remaining() - offset < 2) {
            return (short) -1;
        }
        return ((ByteBuffer) value).getShort(offset);
    }

    @Override
    public final Object convert(byte[] input) {
        return new ByteArrayInputStream(input);
    }

    @Override
    public final void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        ((AppCompatDelegateImpl) value).checkCloseActionMenu(menu);
    }

    public final void removePair(String name) {
        // The name match ignores case. Stepping back by 2 makes the next pass recheck the same
        // index after the shift, so adjacent matching pairs are all removed.
        for (int i = 0; i < ((List) value).size(); i += 2) {
            if (name.equalsIgnoreCase((String) ((List) value).get(i))) {
                ((List) value).remove(i);
                ((List) value).remove(i);
                i -= 2;
            }
        }
    }

    @Override
    public final boolean onOpenSubMenu(MenuBuilder menu) {
        // The submenu opening is reported to the window callback under the support action bar
        // feature id. True is returned even when no callback is set.
        Window.Callback callback = ((AppCompatDelegateImpl) value).mWindow.getCallback();
        if (callback == null) {
            return true;
        }
        callback.onMenuOpened(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menu);
        return true;
    }

    @Override
    public final String toString() {
        switch (type) {
            case 14:
                // Only type 14 holders treat value as a fragment and include it in the text.
                return super.toString() + "{fragment=" + ((RequestManagerFragment) value) + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Only valid on a holder built with the gesture constructor (type 4).
     */
    public final void disableLongPress() {
        ((GestureDetector) value).setIsLongpressEnabled(false);
    }
}
