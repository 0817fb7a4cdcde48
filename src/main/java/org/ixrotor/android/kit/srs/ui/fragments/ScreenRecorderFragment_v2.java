/*
 * Drives the recording screen: a large record toggle, pause and stop controls, and three setting
 * rows for video quality, audio source and orientation. Settings are kept in MMKV under short
 * keys. They are copied into ScreenRecordManager's record config when the view is built and
 * whenever a choice is made in the shared ItemSelectDialog. The fragment listens to
 * ScreenRecordManager while its view exists and updates the controls from recorder messages. The
 * option lists built in onActivityCreated2 must exist before onInitView marks the stored choices
 * in them, and the dialog title passed back to onItemSelected tells which setting changed.
 */
package org.ixrotor.android.kit.srs.ui.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import adapters.ItemAdapter;

import app.lifecycle.AppContext;
import app.permission.PermissionItem;
import app.permission.PermissionManager;
import app.update.TypedHolder;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.mmkv.MMKV;

import display.DisplayUtils;

import listeners.PermissionCallback;

import navigation.PageNavigator;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import recorder.ipc.NotificationListener;
import recorder.ipc.ScreenMessage;
import recorder.ipc.VideoQuality;

import org.ixrotor.android.kit.srs.app.App;
import org.ixrotor.android.kit.srs.framework.base.ui.fragments.BaseTitleFragment;
import org.ixrotor.android.kit.srs.sprite.R;
import org.ixrotor.android.kit.srs.ui.activities.MainActivity;
import org.ixrotor.android.kit.srs.ui.dialog.DialogItemSelectViewHolder;
import org.ixrotor.android.kit.srs.ui.dialog.ItemSelectDialog;
import org.ixrotor.android.kit.srs.ui.dialog.OnItemSelectedListener;
import org.ixrotor.android.kit.srs.ui.dialog.SelectItem;
import org.ixrotor.android.lib.srceenrecorder.core.ScreenRecordManager;

import config.UrlConfig;

public class ScreenRecorderFragment_v2 extends BaseTitleFragment
        implements NotificationListener, View.OnClickListener, OnItemSelectedListener {

    public CheckBox recordCheckBox;
    public Button pauseButton;
    public View controllerLayout;
    public TextView qualityTv;
    public TextView audioValueTv;
    public TextView orientationValueTv;
    public TextView notifyTv;
    public com.airbnb.lottie.LottieAnimationView animationView;
    /**
     * Option lists for the three setting rows. Each holds SelectItem objects, and the selected
     * flag marks the current choice.
     */
    public LinkedList videoQualityItems;
    public LinkedList audioModeItems;
    public LinkedList orientationItems;
    /**
     * Created on the first tap of a settings row, then reused for all three settings.
     */
    public ItemSelectDialog settingsDialog;
    /**
     * Dialog titles that also tell onItemSelected which list a choice came from, so the three
     * strings must differ.
     */
    public final String qualityTitle;
    public final String audioModeTitle;
    public final String orientationTitle;

    public ScreenRecorderFragment_v2() {
        super();
        int appFlags = App.flags;
        // Read through the app-wide context because the fragment has no context of its own before
        // it is attached.
        this.qualityTitle = ((App) AppContext.context).getString(R.string.home_dialog_video_quality);
        this.audioModeTitle = ((App) AppContext.context).getString(R.string.home_dialog_audio_mode);
        this.orientationTitle = ((App) AppContext.context).getString(R.string.home_dialog_video_orientation);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Paired with the removal in onDestroyView, so this fragment is registered with the
        // manager only while its views exist.
        ScreenRecordManager.getInstance(this.getContext())
                .addListener(this);
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the base class tears the view down.
        ScreenRecordManager.getInstance(this.getContext())
                .removeListener(this);
        super.onDestroyView();
    }

    @Override
    public final void onActivityCreated2(Bundle savedInstanceState) {
        super.onActivityCreated2(savedInstanceState);

        // Values are VideoQuality constants, later matched by identity against the constant
        // decoded from the stored name.
        this.videoQualityItems = new LinkedList();
        this.videoQualityItems.add(new SelectItem(this.getString(R.string.home_video_hdpi),
                VideoQuality.STANDARD));
        this.videoQualityItems.add(new SelectItem(this.getString(R.string.home_video_xhdpi),
                VideoQuality.HIGH));
        this.videoQualityItems.add(new SelectItem(this.getString(R.string.home_video_xxhdpi),
                VideoQuality.XHIGH));
        this.videoQualityItems.add(new SelectItem(this.getString(R.string.home_video_custom),
                VideoQuality.DEPEND_SCREEN_SIZE));

        // Values 1 to 3 are stored under sk_ra and become the config's audioSource. Value 1 goes
        // with the mute label, which onItemSelected applies without a microphone permission check.
        this.audioModeItems = new LinkedList();
        this.audioModeItems
                .add(new SelectItem(this.getString(R.string.home_record_audio_mode_mute),
                        Integer.valueOf(1)));
        this.audioModeItems
                .add(new SelectItem(this.getString(R.string.home_record_audio_mode_system),
                        Integer.valueOf(2)));
        this.audioModeItems
                .add(new SelectItem(this.getString(R.string.home_record_audio_mode_mic), Integer.valueOf(3)));

        // Values are the Configuration orientation constants, stored under sk_ro.
        this.orientationItems = new LinkedList();
        this.orientationItems
                .add(new SelectItem(this.getString(R.string.home_record_orientation_portrait),
                        Configuration.ORIENTATION_PORTRAIT));
        this.orientationItems
                .add(new SelectItem(this.getString(R.string.home_record_orientation_landscape),
                        Configuration.ORIENTATION_LANDSCAPE));
    }

    @Override
    public void onInitView(Bundle savedInstanceState, View rootView, int layoutId) {
        super.onInitView(savedInstanceState, rootView, layoutId);
        this.setTitleLabel(this.getString(com.kwai.auth.R.string.app_name));
        this.setTitleLabelGravity(Gravity.CENTER);
        this.setBottomLineVisible(View.GONE);

        Context context = this.getContext();
        this.setRightButtonDrawableId(R.drawable.ic_common_setting_24dp);

        this.controllerLayout = rootView
                .findViewById(R.id.id_id_activity_main_controller_layout);
        this.pauseButton = rootView.findViewById(R.id.id_activity_main_pause_btn);
        this.recordCheckBox = rootView.findViewById(R.id.id_activity_main_record_btn);

        ViewGroup.LayoutParams layoutParams = this.recordCheckBox.getLayoutParams();
        // The record toggle is made square at two thirds of the screen width. For example, a 1080
        // px wide screen gives 1080 * 2 / 3 = 720, so 720 by 720.
        layoutParams.height = layoutParams.width = DisplayUtils.getScreenInfo(this.getContext()).width * 2 / 3;

        this.qualityTv = rootView
                .findViewById(R.id.id_fragment_screen_recorder_setting_video_quality_tv);
        this.audioValueTv = rootView.findViewById(R.id.id_fragment_screen_recorder_audio_value_tv);
        this.orientationValueTv = rootView
                .findViewById(R.id.id_fragment_screen_recorder_video_orientation_value_tv);
        this.notifyTv = rootView.findViewById(R.id.id_fragment_screen_recorder_notify_tv);
        this.animationView = rootView
                .findViewById(R.id.id_fragment_screen_recorder_animation_view);

        this.recordCheckBox.setOnClickListener(this);
        this.pauseButton.setOnClickListener(this);

        rootView.findViewById(R.id.id_activity_main_stop_btn).setOnClickListener(this);
        rootView.findViewById(R.id.id_fragment_screen_recorder_setting_video_quality_layout)
                .setOnClickListener(this);
        rootView.findViewById(R.id.id_fragment_screen_recorder_audio_setting_layout)
                .setOnClickListener(this);
        rootView.findViewById(R.id.id_fragment_screen_recorder_setting_video_orientation_layout)
                .setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The animation is visible only on two set days of one month in one year. On other days it
        // is INVISIBLE, so it still keeps its layout space.
        if (2025 == year && Calendar.JANUARY == month
                && (28 == day || 29 == day)) {
            this.animationView.setVisibility(View.VISIBLE);
        } else {
            this.animationView.setVisibility(View.INVISIBLE);
        }

        // Matches the controls to a recording that is already running, for example when the view
        // is rebuilt. In the paused state, both the pause button and the toggle get fixed text.
        if (ScreenRecordManager.getInstance(context).isRecording()) {
            this.recordCheckBox.setChecked(true);
            this.controllerLayout.setVisibility(View.VISIBLE);
            this.notifyTv.setVisibility(View.INVISIBLE);
            if (ScreenRecordManager.getInstance(this.getContext()).isPaused()) {
                this.pauseButton.setText("继续录制");
                this.recordCheckBox.setText("已暂停");
            } else {
                this.pauseButton.setText("暂停录制");
            }
        } else {
            this.recordCheckBox.setChecked(false);
            this.controllerLayout.setVisibility(View.INVISIBLE);
            this.notifyTv.setVisibility(View.VISIBLE);
        }
        // The hint text is looked up in UrlConfig under "notification", falling back to a built-in
        // string.
        this.notifyTv.setText(
                (String) UrlConfig.get("notification",
                        "致力打造免费、简单、好用的录屏软件", String.class));

        // Quality is stored as the enum name, with HIGH when nothing is stored. valueOf throws
        // IllegalArgumentException if the stored string names no constant.
        VideoQuality videoQuality = VideoQuality
                .valueOf(MMKV.defaultMMKV().decodeString("sk_vq", "HIGH"));
        // When no item matches, markSelected returns null and the row keeps its layout text.
        SelectItem selectedQualityItem = markSelected(this.videoQualityItems, videoQuality);
        if (null != selectedQualityItem) {
            this.qualityTv.setText(selectedQualityItem.label);
        }
        // With the screen-size quality, the record width and height are taken from the current
        // display.
        if (VideoQuality.DEPEND_SCREEN_SIZE == videoQuality) {
            ScreenRecordManager
                    .getInstance(context).getRecordConfig().height =
                    DisplayUtils.getScreenInfo(context).height;
            ScreenRecordManager
                    .getInstance(context).getRecordConfig().width =
                    DisplayUtils.getScreenInfo(context).width;
        }
        SelectItem selectedAudioItem = markSelected(this.audioModeItems,
                MMKV.defaultMMKV().decodeInt("sk_ra"));
        if (null != selectedAudioItem) {
            this.audioValueTv.setText(selectedAudioItem.label);
        }
        SelectItem selectedOrientationItem = markSelected(this.orientationItems,
                MMKV.defaultMMKV().decodeInt("sk_ro"));
        if (null != selectedOrientationItem) {
            this.orientationValueTv.setText(selectedOrientationItem.label);
        }

        // The floating controller is shown or dismissed to match the sk_sfv flag each time the
        // view is built.
        if (MMKV.defaultMMKV().decodeBool("sk_sfv", false)) {
            ScreenRecordManager.getInstance(context).showFloatView(
                    R.layout.view_recorder_float_controller);
        } else {
            ScreenRecordManager.getInstance(context).dismissFloatView();
        }
        // Stored settings are pushed into the shared record config here, so a recording started
        // from this screen uses them even if no dialog is ever opened.
        ScreenRecordManager.getInstance(context)
                .getRecordConfig().quality = videoQuality;
        ScreenRecordManager.getInstance(context)
                .getRecordConfig().audioSource =
                MMKV.defaultMMKV().decodeInt("sk_ra");
        ScreenRecordManager.getInstance(context)
                .getRecordConfig().orientation =
                MMKV.defaultMMKV().decodeInt("sk_ro");
        ScreenRecordManager.getInstance(context)
                .getRecordConfig().saveToAlbum =
                MMKV.defaultMMKV().decodeBool("sk_ssa", false);
        // When sk_j2vm is set, the config carries a MainActivity launch intent built with argument
        // 1. Otherwise the intent is set to null.
        if (MMKV.defaultMMKV().decodeBool("sk_j2vm", false)) {
            ScreenRecordManager.getInstance(context)
                    .getRecordConfig().intent =
                    MainActivity.createLaunchIntent(context, 1);
        } else {
            ScreenRecordManager.getInstance(context)
                    .getRecordConfig().intent =
                    null;
        }
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.fragment_screen_recorder_v2;
    }

    @Override
    public void onNotification(ScreenMessage message) {
        // Codes not listed leave the screen unchanged. Code 1 shows the running controls, 3
        // returns to the idle look, 7 puts arg1 formatted as elapsed time on the toggle, and 9 and
        // 10 switch the pause button text.
        switch (message.what) {
            case 1:
                this.recordCheckBox.setChecked(true);
                this.controllerLayout.setVisibility(View.VISIBLE);
                this.notifyTv.setVisibility(View.INVISIBLE);
                break;
            case 3:
                this.recordCheckBox.setChecked(false);
                // The toggle text is reset here so the last elapsed time written by code 7 does
                // not stay on it.
                this.recordCheckBox.setText("START");
                this.controllerLayout.setVisibility(View.INVISIBLE);
                this.notifyTv.setVisibility(View.VISIBLE);
                break;
            case 7:
                int duration = message.arg1;
                this.recordCheckBox
                        .setText(app.util.VideoUtils.formatElapsedTime(duration));
                break;
            case 9:
                this.pauseButton.setText(R.string.home_record_resume);
                break;
            case 10:
                this.pauseButton.setText(R.string.home_record_pause);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if ((R.id.id_activity_main_record_btn == viewId)) {
            // A CompoundButton toggles itself before its click listener runs, so isChecked already
            // holds the new state: checked starts a recording and unchecked stops it.
            if (((CompoundButton) v).isChecked()) {
                ScreenRecordManager
                        .getInstance(this.getContext().getApplicationContext())
                        .startRecord(null);
            } else {
                ScreenRecordManager
                        .getInstance(this.getContext().getApplicationContext())
                        .stopRecord();
            }
        } else if (R.id.id_activity_main_pause_btn == viewId) {
            // Pause and resume are chosen from the manager's current state. The button text
            // changes in onNotification on codes 9 and 10, not here.
            if (ScreenRecordManager
                    .getInstance(this.getContext().getApplicationContext())
                    .isPaused()) {
                ScreenRecordManager
                        .getInstance(this.getContext().getApplicationContext())
                        .resumeRecord();
            } else {
                ScreenRecordManager
                        .getInstance(this.getContext().getApplicationContext())
                        .pauseRecord();
            }
        } else if (R.id.id_activity_main_stop_btn == viewId) {
            ScreenRecordManager
                    .getInstance(this.getContext().getApplicationContext())
                    .stopRecord();
        } else if (R.id.id_fragment_screen_recorder_setting_video_quality_layout == viewId) {
            // Every setting row opens the same dialog with its own title and option list.
            this.showSettingsDialog(this.qualityTitle, this.videoQualityItems);
        } else if (R.id.id_fragment_screen_recorder_audio_setting_layout == viewId) {
            this.showSettingsDialog(this.audioModeTitle, this.audioModeItems);
        } else if (R.id.id_fragment_screen_recorder_setting_video_orientation_layout == viewId) {
            this.showSettingsDialog(this.orientationTitle, this.orientationItems);
        }
    }

    @Override
    public final void onRightButtonClicked() {
        PageNavigator.open(this.getContext(), SettingsFragment.class);
    }

    /**
     * Builds the dialog once. On each call it then sets the title, takes the list's flagged item
     * as the dialog's current selection, copies the list into the dialog's own items and shows the
     * dialog.
     */
    public final void showSettingsDialog(String title, LinkedList items) {
        if (null == this.settingsDialog) {
            ItemSelectDialog dialog = new ItemSelectDialog(
                    this.getHostActivity(),
                    R.style.PopWindowIosStyle);
            dialog.callbacks = new HashSet();

            dialog.setOnDismissListener(dialog);

            dialog.items = new LinkedList();
            SparseArray viewHolderTypes = new SparseArray();
            viewHolderTypes.put(0, DialogItemSelectViewHolder.class);
            // The adapter receives the dialog's items list and a view-type map with
            // DialogItemSelectViewHolder for type 0, and its event handler reports to the dialog.
            // The dialog in turn passes choices back to this fragment through its listener field.
            ItemAdapter itemAdapter = new ItemAdapter(
                    dialog.getContext(),
                    dialog,
                    dialog.items,
                    viewHolderTypes,
                    new TypedHolder(dialog, 17));
            itemAdapter.eventHandler.listener = dialog;
            dialog.adapter = itemAdapter;
            this.settingsDialog = dialog;
            dialog.listener = this;
        }

        this.settingsDialog.title = title;
        // titleTv stays null until the first show runs onCreate, which applies the title field
        // itself. After that, the view is updated directly.
        if (null != this.settingsDialog.titleTv) {
            this.settingsDialog.titleTv.setText(title == null ? "" : title);
        }
        ItemSelectDialog thisDialog = this.settingsDialog;
        // The first item flagged as selected becomes the dialog's selection. If none is flagged,
        // the selection from the previous call is left in place.
        Iterator iterator = items.iterator();
        for ( ; iterator.hasNext(); ) {
            SelectItem item = (SelectItem) iterator.next();
            if (item.selected) {
                thisDialog.selectedItem = item;
                break;
            }
        }

        // The dialog's list object is cleared and refilled in place rather than replaced, then the
        // adapter is told its data changed.
        LinkedList recyclerViewItems = this.settingsDialog.items;
        recyclerViewItems.clear();
        recyclerViewItems.addAll(items);

        this.settingsDialog.adapter.notifyDataSetChanged();
        this.settingsDialog.show();
    }

    /**
     * Flags every item whose value is the same reference as targetValue, clears the flag on all
     * others and returns the last match, or null. Enum constants and Integers boxed from small
     * ints compare equal this way, because Integer.valueOf caches -128 to 127. For example, target
     * 3 marks the item built with Integer.valueOf(3) and returns it.
     */
    public static SelectItem markSelected(LinkedList items, Object targetValue) {
        SelectItem selectedItem = null;
        Iterator iterator = items.iterator();
        for ( ; iterator.hasNext(); ) {
            SelectItem item = (SelectItem) iterator.next();
            if (item.value == targetValue) {
                item.selected = true;
                selectedItem = item;
                continue;
            }

            item.selected = false;
        }
        return selectedItem;
    }

    /**
     * The title picks the branch: quality, orientation or audio. Any other title does nothing.
     * Each branch updates the row label, stores the value in MMKV and copies it into the record
     * config.
     */
    @Override
    public void onItemSelected(@NonNull SelectItem currentItem, @Nullable SelectItem oldItem,
                               String title) {
        if (this.qualityTitle.equals(title)) {
            // The value is cast to the type its list was built with, so a list holding a different
            // type would throw ClassCastException here.
            VideoQuality videoQuality = (VideoQuality) currentItem.value;
            this.qualityTv.setText(currentItem.label);
            // Stored by enum name, the form onInitView reads back with valueOf.
            MMKV.defaultMMKV().encode("sk_vq", videoQuality.name());
            ScreenRecordManager.getInstance(this.getContext()).getRecordConfig().quality =
                    videoQuality;
            if (VideoQuality.DEPEND_SCREEN_SIZE == videoQuality) {
                ScreenRecordManager.getInstance(this.getContext()).getRecordConfig().height =
                        DisplayUtils.getScreenInfo(this.getContext()).height;
                ScreenRecordManager.getInstance(this.getContext()).getRecordConfig().width =
                        DisplayUtils.getScreenInfo(this.getContext()).width;
            }
            return;
        }

        if (this.orientationTitle.equals(title)) {
            // Unboxing cast: the orientation items hold Integer values.
            int value = (int) currentItem.value;
            this.orientationValueTv.setText(currentItem.label);
            MMKV.defaultMMKV().encode("sk_ro", value);
            ScreenRecordManager.getInstance(this.getContext()).getRecordConfig().orientation =
                    value;
            return;
        }

        if (this.audioModeTitle.equals(title)) {
            int value = (int) currentItem.value;
            String label = currentItem.label;
            // mute needs no microphone permission
            if (1 == value) {
                this.audioValueTv.setText(label);
                MMKV.defaultMMKV().encode("sk_ra", value);
                ScreenRecordManager.getInstance(this.getContext()).getRecordConfig().audioSource =
                        value;
                return;
            }

            // Any audio source other than mute needs RECORD_AUDIO. The list is reduced to the
            // permissions still denied.
            List permissionItems = new LinkedList();
            permissionItems.add(new PermissionItem("android.permission.RECORD_AUDIO", "获取麦克风",
                    "采集声音", true));
            permissionItems = PermissionManager.getInstance().filterDeniedPermissions(this.getContext()
                    .getApplicationContext(), permissionItems);
            // An empty list means the permission is already granted, so the choice is stored,
            // applied and shown at once.
            if (permissionItems.isEmpty()) {
                MMKV.defaultMMKV().encode("sk_ra", value);
                ScreenRecordManager.getInstance(this.getContext()).getRecordConfig().audioSource =
                        value;
                this.audioValueTv.setText(label);
            } else {
                // While the permission is missing, nothing is stored or shown here.
                // PermissionCallback receives the value, the new item and the old item for
                // handling the result.
                PermissionManager
                        .getInstance().requestPermissions(permissionItems, new PermissionCallback(this, value, currentItem
                                , oldItem));
            }
        }
    }
}
