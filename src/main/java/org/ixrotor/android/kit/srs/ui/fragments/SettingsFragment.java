/*
 * Backs the settings screen for the screen recorder, tying four switches to booleans kept in the
 * default MMKV store and to the shared ScreenRecordManager. onInitView restores each switch before
 * attaching this fragment as its listener, and onCheckedChanged then writes each later change back
 * to MMKV and applies it to the manager's RecordConfig, float view or notification. Row clicks
 * open update checks, feedback, the market page, web pages or the about page, and feedback choices
 * return through onClickItem. The fragment is registered as a manager listener only between
 * onStart and onStop.
 */
package org.ixrotor.android.kit.srs.ui.fragments;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import app.util.AppUtils;
import app.util.VideoUtils;
import com.tencent.mmkv.MMKV;

import app.lifecycle.AppContext;
import app.permission.PermissionItem;
import app.permission.PermissionManager;

import dialog.ItemClickListener;

import navigation.PageNavigator;

import callback.PermissionResultCallback;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

import rom.DeviceHelper;
import rom.RomPermissionHandler;

import recorder.ipc.NotificationListener;
import recorder.ipc.RecordConfig;
import recorder.ipc.ScreenMessage;

import org.ixrotor.android.kit.srs.app.App;
import org.ixrotor.android.kit.srs.framework.base.ui.activities.WebActivity;
import org.ixrotor.android.kit.srs.framework.base.ui.fragments.BaseTitleFragment;
import org.ixrotor.android.kit.srs.sprite.R;
import org.ixrotor.android.kit.srs.ui.activities.MainActivity;
import org.ixrotor.android.lib.srceenrecorder.core.ScreenRecordManager;

import androidx.core.content.ContextCompat;
import util.FileUtils;
import notification.NotificationHelper;
import market.AppMarketTarget;
import tracker.ActivityTracker;
import update.UpdateInfo;
import config.UrlConfig;

/**
 * Serves as the check-change, click and action-sheet item listener for its own views, and as a
 * NotificationListener for ScreenRecordManager.
 */
public class SettingsFragment extends BaseTitleFragment implements
        CompoundButton.OnCheckedChangeListener, NotificationListener, View.OnClickListener,ItemClickListener {
    public SwitchCompat floatViewSwitch;
    public SwitchCompat save2albumSwitch;
    public SwitchCompat jump2VmSwitch;
    public SwitchCompat notificationSwitch;

    public View notificationLayout;
    public TextView versionValue;

    @Override
    public final int getContentLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    public final boolean handleBackPress() {
        PageNavigator.goBack();
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (R.id.id_setting_floatview_sc == id) {
            // Turning the float view on is blocked until overlay permission is granted, so no
            // float view is shown without it.
            if (isChecked) {
                if (!isOverlayPermissionGranted()) {
                    requestOverlayPermission();
                    FileUtils.showToast("请允许【精灵录屏】使用浮窗权限，显示在其他应用的上层！");
                    // Unchecking here calls this method again with isChecked false, which also
                    // dismisses the float view and stores false under the float-view key, so the
                    // stored value never reads true while permission is missing.
                    buttonView.setChecked(false);
                    return;
                }
                ScreenRecordManager.getInstance(getContext()).showFloatView(R.layout.view_recorder_float_controller);
                MMKV.defaultMMKV().encode("sk_sfv", true);
            } else {
                ScreenRecordManager.getInstance(getContext()).dismissFloatView();
                MMKV.defaultMMKV().encode("sk_sfv", false);
            }
        } else if (R.id.id_setting_save2album_sc == id) {
            ScreenRecordManager.getInstance(getContext()).getRecordConfig().saveToAlbum = isChecked;
            MMKV.defaultMMKV().encode("sk_ssa", isChecked);
        } else if (R.id.id_setting_notification_sc == id) {
            // Unchecking this switch runs no code here, and on devices below API 33 checking it
            // does nothing either.
            if(isChecked){
                //检查通知权限
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    List<PermissionItem> needRequestPermissionItems = new LinkedList<>();
                    PermissionItem permissionItem = new PermissionItem(Manifest.permission.POST_NOTIFICATIONS, "显示通知", "在通知栏显示精灵录屏", true);
                    needRequestPermissionItems.add(permissionItem);
                    //过滤权限项
                    List<PermissionItem> deniedPermissions = PermissionManager.getInstance().filterDeniedPermissions(((App)AppContext.application), needRequestPermissionItems);
                    // The switch itself is handed to the callback, and the notification is not
                    // rebuilt on this path.
                    if (!deniedPermissions.isEmpty()) {
                        PermissionManager.getInstance().requestPermissions(deniedPermissions, new PermissionResultCallback(buttonView));
                        return;
                    }
                    // Only reached when the permission is already granted; it builds a fresh
                    // notification and passes it to the manager.
                    NotificationHelper helper = NotificationHelper.from(((App)AppContext.application));
                    Notification notification = helper.buildNotification();
                    ScreenRecordManager.getInstance(helper.context).updateNotification(notification);
                }
            }
        } else if (R.id.id_setting_jump2Vm_sc == id) {
            RecordConfig recordConfig = ScreenRecordManager.getInstance(getContext()).getRecordConfig();
            // Checked sets a MainActivity launch intent with argument 1 (the video list), unchecked
            // clears the intent.
            if (!isChecked) {
                recordConfig.intent = null;
            } else {
                recordConfig.intent = MainActivity.createLaunchIntent(getContext(), 1);
            }
            MMKV.defaultMMKV().encode("sk_j2vm", isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.id_setting_version_layout == id) {
            // The true argument is passed to the shared tracker's update check.
            ActivityTracker.getInstance().checkUpdate(true);
        } else if (R.id.id_setting_critical_layout == id) {
            // The tag "feedback" and this listener bring the choice back to onClickItem, where
            // position 0 is the first label and position 1 the second.
            AppUtils.showActionSheet(new String[]{"在线QQ反馈", "邮件反馈"}, getString(R.string.cancel), this, null, "feedback");
        } else if (R.id.id_setting_praise_layout == id) {
            praise(getContext());
        } else if (R.id.id_setting_privacy_layout == id) {
            WebActivity.open(UrlConfig.getPrivacyPolicyUrl(), getString(R.string.settings_privacy_policy));
        } else if (R.id.id_setting_user_protocol_layout == id) {
            WebActivity.open(UrlConfig.getUserAgreementUrl(), getString(R.string.settings_user_agreement));
        } else if (R.id.id_setting_about_layout == id) {
            PageNavigator.open(getContext(), AboutFragment.class);
        }
    }

    @Override
    public void onClickItem(View view, int position, String tag, Object obj) {
        if("feedback".equals(tag)){
            if(0 == position){
                try {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setAction(Intent.ACTION_VIEW);
                    // startActivity throws when no app handles the chat URL; the catch turns that
                    // into a toast instead of a crash.
                    this.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getContext(), "打开QQ失败，可能原因：没有安装手机QQ软件~", Toast.LENGTH_SHORT).show();
                }
            } else if (1 == position) {
                try {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "吐槽/意见反馈");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, "我想说：");
                    intent.setType("text/plain");
                    // The chooser lets the user pick a mail client; if none can take the intent,
                    // the catch shows a toast.
                    startActivity(Intent.createChooser(intent, "请选择电子邮件客户端"));
                } catch (Exception e) {
                    Toast.makeText(getContext(), "跳转邮箱失败，可能原因：没有安装电子邮件客户端~", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The result starts as true, so any path that does not reassign it counts as granted. The
     * check used depends on romHandler.romType and the SDK level.
     */
    private boolean isOverlayPermissionGranted() {
        boolean flag = true;
        DeviceHelper helper = DeviceHelper.forContext(getContext().getApplicationContext());
        RomPermissionHandler romHandler = helper.romHandler;
        Context context = helper.context.getApplicationContext();
        switch (romHandler.romType) {
            case 5:
                flag = romHandler.isOverlayGranted(context);
                break;
            case 10:
                // Treated as granted on this ROM build
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M
                        && !TextUtils.isEmpty(Build.VERSION.INCREMENTAL)
                        && Build.VERSION.INCREMENTAL.toLowerCase().contains("v8.5.4.0")) {
                    break;
                }
                // Below API 23 this ROM type uses its handler's check, and from API 23 on the
                // platform overlay check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    flag = romHandler.isOverlayGranted(context);
                }else{
                    flag = VideoUtils.canDrawOverlays(context);
                }
                break;
            default:
                // Treated as granted below Android 6.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    flag = VideoUtils.canDrawOverlays(context);
                }
        }
        return flag;
    }

    /**
     * Opens a screen where the user can grant overlay permission. It returns at once, so the
     * caller cannot tell whether permission was given.
     */
    private void requestOverlayPermission() {
        DeviceHelper helper = DeviceHelper.forContext(getContext().getApplicationContext());
        RomPermissionHandler romHandler = helper.romHandler;
        Context context = helper.context.getApplicationContext();
        switch (romHandler.romType) {
            // For ROM type 5, the ROM handler always opens the screen, whatever the SDK level.
            case 5: {
                romHandler.openOverlaySettings(context);
                break;
            }
            default:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    romHandler.openOverlaySettings(context);
                }else{
                    try {
                        // The action name is read by reflection from the static field of Settings,
                        // so get(null) needs no instance.
                        Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
                        Intent intent = new Intent(field.get(null).toString());
                        // NEW_TASK is required because the activity is started from the
                        // application context, not from an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri = Uri.parse("package:" + context.getPackageName());
                        intent.setData(uri);
                        context.startActivity(intent);
                    } catch (Exception ignore) {}
                }
        }
    }

    @Override
    public void onInitView(Bundle savedInstanceState, View rootView, int rootViewLayoutId) {
        super.onInitView(savedInstanceState, rootView, rootViewLayoutId);
        setTitleLabel("设置");
        setLeftButtonDrawableId(R.drawable.ic_back);

        floatViewSwitch = rootView.findViewById(R.id.id_setting_floatview_sc);
        // Each switch is restored before its listener is attached, so restoring a stored true does
        // not re-run onCheckedChanged and show the float view again.
        floatViewSwitch.setChecked(MMKV.defaultMMKV().decodeBool("sk_sfv", false));
        floatViewSwitch.setOnCheckedChangeListener(this);
        save2albumSwitch = rootView.findViewById(R.id.id_setting_save2album_sc);
        save2albumSwitch.setChecked(MMKV.defaultMMKV().decodeBool("sk_ssa", false));
        save2albumSwitch.setOnCheckedChangeListener(this);
        jump2VmSwitch = rootView.findViewById(R.id.id_setting_jump2Vm_sc);
        jump2VmSwitch.setChecked(MMKV.defaultMMKV().decodeBool("sk_j2vm", false));
        jump2VmSwitch.setOnCheckedChangeListener(this);

        versionValue = rootView.findViewById(R.id.id_setting_version_value_tv);
        notificationSwitch = rootView.findViewById(R.id.id_setting_notification_sc);
        // This switch shows the current POST_NOTIFICATIONS grant, not a stored MMKV value.
        boolean enabledNotification = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        notificationSwitch.setChecked(enabledNotification);
        notificationSwitch.setOnCheckedChangeListener(this);
        notificationLayout = rootView.findViewById(R.id.id_setting_notification_layout);
        UpdateInfo info = ActivityTracker.getInstance().getUpdateInfo();
        // With an update pending the label joins both versions, for example "1.0->1.1". Otherwise
        // it shows only the installed version.
        if (info != null && info.hasUpdate) {
            versionValue.setText(String.format("%1s->%2s", getVersionName(), ActivityTracker.getInstance().getUpdateInfo().versionName));
        } else {
            versionValue.setText(getVersionName());
        }
        rootView.findViewById(R.id.id_setting_version_layout).setOnClickListener(this);
        rootView.findViewById(R.id.id_setting_critical_layout).setOnClickListener(this);
        rootView.findViewById(R.id.id_setting_praise_layout).setOnClickListener(this);
        rootView.findViewById(R.id.id_setting_privacy_layout).setOnClickListener(this);
        rootView.findViewById(R.id.id_setting_user_protocol_layout).setOnClickListener(this);
        rootView.findViewById(R.id.id_setting_about_layout).setOnClickListener(this);
        notificationLayout.setOnClickListener(this);

        // The notification row is shown only on API 33 and above, the same level at which
        // onCheckedChanged handles it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notificationLayout.setVisibility(View.VISIBLE);
        }else{
            notificationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns an empty string when the package lookup fails, so the version label never receives
     * null.
     */
    private static String getVersionName() {
        String versionName = "";
        Context context = (App) AppContext.application;
        PackageManager packageManager = context.getPackageManager();
        try {
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    @Override
    public final void onLeftButtonClicked() {
        PageNavigator.goBack();
    }

    /**
     * Opens this app's market page. It is pinned to one market package only when VideoUtils.getSystemProperty returns a
     * non-empty string for that property and the package has activities.
     */
    private static void praise(Context context) {
        AppMarketTarget appMarketTarget = null;
        if (!TextUtils.isEmpty(VideoUtils.getSystemProperty("ro.build.version.emui"))) {
            appMarketTarget = new AppMarketTarget("com.huawei.appmarket");
        }

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StringBuilder stringBuilder = new StringBuilder();
        String packageName = null;
        stringBuilder.append("market://details?id=");
        try {
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        stringBuilder.append(packageName);
        intent.setData(Uri.parse(stringBuilder.toString()));

        if (appMarketTarget != null) {
            String targetPackageName = (String) appMarketTarget.packageName;
            // The probe intent carries only the target package, so any exported activity there
            // counts as the market being installed.
            List<ResolveInfo> marketResolveInfos = context.getPackageManager().queryIntentActivities(new Intent().setPackage(targetPackageName), PackageManager.GET_INTENT_FILTERS);
            if (marketResolveInfos != null && marketResolveInfos.size() >= 1) {
                intent.setPackage((String) appMarketTarget.packageName);
            }
        }
        // If no activity can resolve the final intent, whether it is pinned or not, a toast is
        // shown instead of starting an activity that would fail.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        if (resolveInfos.size() > 0) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "当前设备没有安装应用商店APP～", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener added here is removed in onStop, so the manager holds this fragment only
        // while it is started.
        ScreenRecordManager.getInstance(getContext()).addListener(this);
    }

    @Override
    public void onStop() {
        ScreenRecordManager.getInstance(getContext()).removeListener(this);
        super.onStop();
    }

    @Override
    public void onNotification(ScreenMessage message) {}

}
