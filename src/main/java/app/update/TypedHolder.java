package app.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;

import app.lifecycle.AppContext;

import chain.Chain;
import chain.Step;

import com.dike.assistant.dadapter.common.ItemEventListener;
import com.dike.assistant.dadapter.common.SelectableItem;
import com.google.gson.GsonBuilder;

import dialogs.AppDialog;

import interrupt.FlowInterruptException;

import java.io.File;

import model.UpdateInfo;

import org.ixrotor.android.kit.srs.ui.dialog.ItemSelectDialog;
import org.ixrotor.android.kit.srs.ui.dialog.SelectItem;

import updater.ActivityTracker;
import updater.UpdateTask;

/**
 * 具体类型由type决定
 */
public final class TypedHolder implements ItemEventListener, Step {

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

    private Object value;


    public TypedHolder(int type) {
        this.type = type;
        switch (type) {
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
    public final boolean onItemLongClick(View view, SelectableItem item, int position) {
        SelectItem selectItem = (SelectItem) item;
        return false;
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
        if ((previous = ((ItemSelectDialog) value).selectedItem) != null && selectItem != previous) {
            previous.selected = false;
        }
        ((ItemSelectDialog) value).adapter.notifyDataSetChanged();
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
        if (((Boolean) task.cancelled).booleanValue()) {
            throw new FlowInterruptException((Boolean) task.flag, "更新被取消", 8, task);
        }
        UpdateInfo updateInfo = (UpdateInfo) task.info;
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
                                if (lowerCase.equals("update_" + packageName + "_" + versionName + ".apk")) {
                                    file = apkFile;
                                    break;
                                }
                            }
                            PackageInfo packageArchiveInfo = context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), 65);
                            if (packageArchiveInfo != null) {
                                String archivePackage = packageArchiveInfo.applicationInfo.packageName;
                                String archiveVersion = packageArchiveInfo.versionName;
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
        if (file == null || !file.exists()) {
            return task;
        }
        updateInfo.localPath = file.getAbsolutePath();
        throw new FlowInterruptException((Boolean) task.flag, "找到本地匹配的文件，提前结束流程", 4, file);
    }

    public final AppDialog getOrCreateDialog(Context context) {
        if (value != null) {
            Context dialogContext = ((AppDialog) value).getContext();
            if ((ContextThemeWrapper.class.isInstance(dialogContext) ? ((ContextThemeWrapper) dialogContext).getBaseContext() : dialogContext) == context) {
                return (AppDialog) this.value;
            }
        }
        if (context != null) {
            this.value = new AppDialog(context);
        }
        return (AppDialog) this.value;
    }
}
