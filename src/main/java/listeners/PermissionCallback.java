package listeners;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.lifecycle.AppContext;
import app.permission.PermissionItem;
import app.permission.SimplePermissionCallback;

import com.tencent.mmkv.MMKV;

import java.util.List;

import org.ixrotor.android.kit.srs.ui.dialog.SelectItem;
import org.ixrotor.android.kit.srs.ui.fragments.ScreenRecorderFragment_v2;
import org.ixrotor.android.lib.srceenrecorder.core.ScreenRecordManager;

/**
 * Ends the microphone request of an audio mode choice: granted, the mode is stored and used;
 * refused, the earlier choice stays selected.
 */
public final class PermissionCallback extends SimplePermissionCallback {
    public final ScreenRecorderFragment_v2 fragment;
    public final int value;
    public final SelectItem currentItem;
    public final SelectItem oldItem;

    public PermissionCallback(ScreenRecorderFragment_v2 fragment, int value, SelectItem currentItem, SelectItem oldItem) {
        this.fragment = fragment;
        this.value = value;
        this.currentItem = currentItem;
        this.oldItem = oldItem;
    }

    @Override
    public void onResponse(List<PermissionItem> permissions) {
        if (ContextCompat.checkSelfPermission(AppContext.context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            MMKV.defaultMMKV().encode("sk_ra", value);
            ScreenRecordManager.getInstance(AppContext.context).getRecordConfig().audioSource = value;
            fragment.audioValueTv.setText(currentItem.label);
        } else {
            currentItem.selected = false;
            if (oldItem != null) {
                oldItem.selected = true;
            }
            fragment.settingsDialog.selectedItem = oldItem;
        }
    }
}
