/*
 * Launch screen: it shows the main tab fragment, prepares splash ads and holds startup behind a
 * privacy dialog on first launch. First launch is tracked by an MMKV boolean. Once the user
 * agrees, or on any later launch, framework init events are posted and permissions are requested
 * when splash ads are enabled. startMainFlow then puts the recorder in the foreground and queues a
 * delayed event that onMessage consumes. The tab index travels in the "findex" intent extra, which
 * both handleIntent and startMainFlow read.
 */
package org.ixrotor.android.kit.srs.ui.activities;

import host.HostContext;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import adsloader.AdsFactory;

import app.lifecycle.AppContext;

import com.tencent.mmkv.MMKV;

import config.UrlConfig;

import dialog.DialogParams;
import dialog.MessageDialog;

import display.DisplayUtils;

import event.EventMessage;

import fragment.FragmentHolder;

import edit.LocationPermissionCallback;
import edit.PolicyLinkSpan;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import navigation.ActivityStack;
import navigation.FragmentNavigator;
import navigation.FragmentParams;

import notification.NotificationHelper;

import observer.SplashAdsObserver;

import org.ixrotor.android.kit.srs.sprite.R;
import org.ixrotor.android.kit.srs.ui.fragments.MainTabFragment;
import org.ixrotor.android.lib.srceenrecorder.core.ScreenRecordManager;
import org.ixrotor.dike.kit.ads.common.Ads;
import org.ixrotor.dike.kit.ads.common.SplashAdsBuilder;

import app.permission.PermissionItem;
import app.permission.PermissionManager;

import event.EventCenter;

import tracker.ActivityTracker;

public class MainActivity extends HostContext {

    /**
     * Tab index passed when a notification command opens this screen on its default tab.
     */
    public static final int DEFAULT_TAB_INDEX = 0;

    /**
     * Set in setupContent; stays null when there was no top activity or the factory returned
     * nothing, and startMainFlow checks for that.
     */
    public Ads splashAds;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Single fragment instance, shown by setupContent and reused by handleIntent, which either
     * switches its tab or stores the index in its arguments.
     */
    public final MainTabFragment mainTabFragment = new MainTabFragment();

    /**
     * Targets this class explicitly, with SINGLE_TOP so that an instance already on top gets
     * onNewIntent rather than being recreated. The "findex" extra carries the tab to open.
     */
    public static Intent createLaunchIntent(final Context c, int defTabIndex) {
        Intent mainIntent = new Intent();
        mainIntent.setPackage(c.getPackageName());
        mainIntent.setClassName(c.getPackageName(), MainActivity.class.getName());
        mainIntent.setAction(Intent.ACTION_MAIN);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.putExtra("findex", defTabIndex);
        return mainIntent;
    }

    /**
     * Posts the synchronous init event before the asynchronous one; both the agree button and a
     * repeat launch call this before requesting permissions.
     */
    public static void initFrameworkTasks() {
        EventMessage syncTask = EventMessage.obtain();
        syncTask.tag = "framework_init_sync";
        syncTask.executeSync = true;
        EventCenter.getInstance().post(syncTask);

        EventMessage asyncTask = EventMessage.obtain();
        asyncTask.tag = "framework_init_async";
        asyncTask.executeSync = false;
        EventCenter.getInstance().post(asyncTask);
    }

    @Override
    public final void setupWindow(Bundle savedInstanceState) {
        final Window window = getWindow();

        // Clears fullscreen and translucent navigation before the base window setup runs.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        int flags = window.getAttributes().flags;
        super.setupWindow(savedInstanceState);
    }

    /**
     * A missing "findex" reads as -1 and does nothing. If the fragment is already added, the tab
     * switches at once; otherwise the index is stored under "defIndex". When slide is false, the
     * fragment is also shown with slide animations in the top activity. For example, findex 1 with
     * the fragment not yet added and slide true only sets the defIndex argument to 1.
     */
    public final void handleIntent(final Intent intent, boolean slide) {
        if(intent!=null) {
            int defTabIndex = intent.getIntExtra("findex", -1);
            if (-1 != defTabIndex) {
                if (mainTabFragment.isAdded()) {
                    mainTabFragment.setCurrentFragmentIndex(defTabIndex);
                } else {
                    // the fragment reads the tab index from its arguments once it is added
                    Bundle args = new Bundle();
                    args.putInt("defIndex", defTabIndex);
                    mainTabFragment.setArguments(args);
                    if (!slide) {
                        // Cast precondition: the top activity must be a FragmentActivity and must not be null.
                        FragmentActivity frameworkActivity = (FragmentActivity) ActivityStack.getInstance().getTopActivity();
                        FragmentParams params = new FragmentParams();
                        params.application = this.getApplicationContext();
                        params.fragmentManager = frameworkActivity.getSupportFragmentManager();
                        params.containerViewId = R.id.fragment_container_view;
                        params.enterAnimRes = R.anim.slide_right_in;
                        params.exitAnimRes = R.anim.slide_left_out;
                        params.popEnterAnimRes = R.anim.slide_left_in;
                        params.popExitAnimRes = R.anim.slide_right_out;
                        params.animEnable = true;
                        params.fragment = new FragmentHolder(mainTabFragment);
                        FragmentNavigator.show(params.build());
                    }
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setup(null);
        // Passes slide as true, so the launch intent only switches the tab or stores the index and
        // shows nothing itself.
        handleIntent(getIntent(), true);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents reaching an existing instance pass slide as false, so a fragment that is not yet
        // added is shown with animations.
        handleIntent(intent, false);
    }

    /**
     * Shows the tab fragment, builds the splash ad, then either shows the privacy dialog or goes
     * straight to init and permissions.
     */
    @Override
    public final void setupContent(Bundle savedInstanceState) {
        FragmentParams params = new FragmentParams();
        params.application = getApplicationContext().getApplicationContext();
        params.fragmentManager = getSupportFragmentManager();
        params.containerViewId = R.id.fragment_container_view;
        params.animEnable = true;
        params.fragment = new FragmentHolder(mainTabFragment);
        FragmentNavigator.show(params.build());

        AdsFactory adsFactory = AdsFactory.getInstance();
        SplashAdsObserver adsObserver = new SplashAdsObserver(this, 13);
        String appId = UrlConfig.getAdsAppId();
        String posId = (String) UrlConfig.get("ads_splash_id", "YOUR_SPLASH_POS_ID", String.class);
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        Ads ads;
        // The ad is built and loaded only when there is a top activity and the factory returns an
        // instance. The builder allows a 1500 ms fetch timeout, dismisses automatically and shows
        // only the placeholder layout.
        if (topActivity != null
                && (ads = (Ads) adsFactory.create("org.ixrotor.dike.kit.ads.impl.GdtSplashAdsImpl")) != null) {
            ((SplashAdsBuilder) ads.getBuilder()).attach(topActivity).adsObserver(adsObserver)
                    .splashPlaceHolderLayoutId(R.layout.view_splash_content).isOnlyShowPlaceHolder(true)
                    .fetchTimeout(1500).dismissAuto(true).appId(appId).posId(posId)
                    .context(AppContext.instance).complete();
            ads.load();
        } else {
            ads = null;
        }
        splashAds = ads;

        // MMKV中获取隐私提示框的显示标识
        if (MMKV.defaultMMKV().decodeBool("is_first_launch", true)) {
            // 用户第一次启动APP，显示隐私提示框
            View ppView = LayoutInflater.from(this).inflate(R.layout.dialog_privacy, null);
            TextView privacyContent = ppView.findViewById(R.id.id_privacy_content_tv);
            final String privacyLabel = getString(R.string.ref_privacy_policy);
            final String userPolicyLabel = getString(R.string.ref_user_agreement);
            // The text is built in order: the head string formatted with the app name, the privacy
            // link, the "and" label, the agreement link and the tail string.
            privacyContent.setText(String.format(getString(R.string.first_use_tip_head), getString(com.kwai.auth.R.string.app_name)));
            // 创建一个SpannableString对象
            SpannableString ss1=  new SpannableString(privacyLabel);
            // 设置点击事件
            ClickableSpan clickableSpan = new PolicyLinkSpan(this, 0);
            ss1.setSpan(clickableSpan, 0, privacyLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString ss2 = new SpannableString(userPolicyLabel);
            ClickableSpan clickableSpan2 = new PolicyLinkSpan(this, 1);
            ss2.setSpan(clickableSpan2, 0,userPolicyLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 将ClickableSpan添加到TextView中
            privacyContent.append(ss1);
            privacyContent.append(getString(R.string.label_and));
            privacyContent.append(ss2);
            privacyContent.append(getString(R.string.first_use_tip_tail));
            // 设置TextView的MovementMethod，使其可点击
            privacyContent.setMovementMethod(LinkMovementMethod.getInstance());
            // 显示隐私提示对话框
            String title = getString(R.string.dialog_title_tips);
            String[] buttons = new String[] {
                    getString(R.string.label_refused),
                    getString(R.string.label_agreement)
            };
            // Dialog width is the screen width minus 100 pixels.
            final int w = DisplayUtils.getScreenInfo(getApplicationContext()).width - 100;
            if(isRunning()) {
                // Reuses the dialog only when it was created for this activity with style 4.
                // Otherwise a new one is created with the "privacy" extra that onButtonClick
                // matches on.
                if(null == dialog || ((ContextThemeWrapper)dialog.getContext()).getBaseContext() != this || 4 != dialog.style) {
                    dialog = UrlConfig.createDialog(this, title,
                            ppView, buttons, this, "privacy");
                    dialog.style = 4;
                    dialog.setWidth(DisplayUtils.getScreenInfo(getApplicationContext()).width - 100);
                    dialog.setOnDismissListener(this);
                    dialog.setOnCancelListener(this);
                    // Not cancelable, so the dialog can close only through its buttons.
                    dialog.setCancelable(false);
                    dialog.params.customContent = true;
                }else {
                    DialogParams dialogPrams = dialog.params;
                    dialogPrams.contentView = ppView;
                    // A view can have only one parent, so the content view is detached from any
                    // old one before being added to the panel.
                    ViewParent vp = ppView.getParent();
                    if(vp!=null) {
                        ((ViewGroup)vp).removeView(dialogPrams.contentView);
                    }
                    ViewGroup contentPanel = (LinearLayout) dialogPrams.rootView.findViewById(R.id.contentPanel);
                    if(contentPanel!=null) {
                        contentPanel.removeAllViews();
                        // Keeps the view's own layout params if it has them; otherwise it fills
                        // the panel.
                        if(dialogPrams.contentView.getLayoutParams() != null) {
                            contentPanel.addView(dialogPrams.contentView);
                        }
                        else {
                            contentPanel.addView(dialogPrams.contentView, new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                    }
                    dialog.setTitle(title);
                    dialog.setExtra("privacy");
                    dialog.setWidth(w);
                    dialog.setButtons(buttons);
                    dialog.setCancelable(false);
                    dialog.params.customContent = true;
                    // A dialog that is already showing has just had its content and buttons
                    // replaced, so show is skipped.
                    if(dialog.isShowing()) {
                        return;
                    }
                }
                dialog.show();
            }
        } else {
            // Repeat launches skip the dialog and take the same path as the agree button.
            initFrameworkTasks();
            requestPermissionsThenStart();
        }
    }

    @Override
    public final void onButtonClick(MessageDialog dialog, Object extra, Map postData, int clickButtonId) {
        if("privacy".equals(extra)){
            if(clickButtonId == 0){
                finish();
                System.exit(1);
            } else if(1 == clickButtonId) {
                MMKV.defaultMMKV().encode("is_first_launch", false);
                initFrameworkTasks();
                requestPermissionsThenStart();
            }
        }
    }

    @Override
    public final void onReady() {
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Finishes on back and returns true, so the back press counts as handled.
     */
    @Override
    public final boolean handleBack() {
        finish();
        return true;
    }

    /**
     * Puts the screen recorder in the foreground with a notification and queues the "message" task
     * 8000 ms later. Its what 33 is the same number that onMessage checks.
     */
    public final void startMainFlow() {
        ScreenRecordManager srm = ScreenRecordManager.getInstance(getApplicationContext());
        srm.startForeground(NotificationHelper.getInstance(getApplicationContext()).buildNotification());

        EventMessage messageTask = EventMessage.obtain();
        messageTask.tag = "message";
        messageTask.what = 33;
        messageTask.delay = 8000L;
        messageTask.executeSync = false;
        EventCenter.getInstance().post(messageTask);

        // When the activity was launched with a tab index, the splash ad is destroyed after 500
        // ms. Otherwise, with splash_ads_config enabled, a manual fetch is started and the method
        // returns; without it, the ad is destroyed after 1500 ms.
        if(null != splashAds) {
            if(getIntent().getIntExtra("findex", -1) != -1) {
                splashAds.destroyWithDelay(500);
            } else {
                if(AppContext.instance.isEnabled("splash_ads_config")){
                    splashAds.fetchAdsManual();
                    return;
                }
                splashAds.destroyWithDelay(1500);
            }
        }
    }

    public final void requestPermissionsThenStart() {

        // The list fills only when splash_ads_config is enabled; otherwise startMainFlow runs at
        // once.
        List<PermissionItem> permissionItems = new LinkedList();

        if (AppContext.instance.isEnabled("splash_ads_config")) {
            permissionItems.add(new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, "获取位置", "个性化推荐", false));
            permissionItems.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE, "查看设备状态", "个性化推荐", false));
        }

        if (permissionItems.size() > 0) {
            // Only permissions not yet granted are kept. If any remain, they are requested through
            // LocationPermissionCallback and startMainFlow is not reached on this path.
            List<PermissionItem> permissionItemsFetch = PermissionManager.getInstance().filterDeniedPermissions(getApplicationContext(), permissionItems);
            if (!permissionItemsFetch.isEmpty()) {
                PermissionManager.getInstance().requestPermissions(permissionItemsFetch, new LocationPermissionCallback(this));
                return;
            }
        }

        startMainFlow();
    }

    @Override
    public final boolean onMessage(EventMessage message) {
        if(33 == message.what) {
            if(message.arg==0) {
                ActivityTracker.getInstance().setActive(false);
            }
            return true;
        }
        return false;
    }
}
