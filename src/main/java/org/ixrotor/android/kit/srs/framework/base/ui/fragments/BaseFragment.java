/*
 * Defers a fragment's data setup until its host activity reaches ON_CREATE, and, for the screen
 * recorder fragment only, shows a banner ad. onAttach registers the fragment as an observer of the
 * activity lifecycle. onActivityCreated then marks it ready, replays any initData call that came
 * too early, and unregisters. On each start, the recorder fragment posts a delayed event with tag
 * "message" and code 49, and onMessage reacts to that tag and code by creating the banner the
 * first time and reloading it afterwards. onDestroyView clears readiness and the banner reference.
 */
package org.ixrotor.android.kit.srs.framework.base.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dike.assistant.mvcs.common.TBaseAppCompatFragment;

import java.util.Map;

import dialog.DialogActionListener;
import dialog.MessageDialog;

import org.ixrotor.android.kit.srs.sprite.R;
import org.ixrotor.android.kit.srs.ui.fragments.ScreenRecorderFragment_v2;
import org.ixrotor.dike.kit.ads.common.BannerAds;
import org.ixrotor.dike.kit.ads.common.BannerAdsBuilder;

import event.EventMessage;

import host.HostContext;
import display.DisplayUtils;
import event.EventCenter;
import app.lifecycle.AppContext;
import config.UrlConfig;
import adsloader.AdsFactory;
import navigation.ActivityStack;
import support.BannerAdsObserver;

public abstract class BaseFragment extends TBaseAppCompatFragment
        implements LifecycleObserver, DialogActionListener {

    /**
     * Set true in onActivityCreated and false again in onDestroyView; initData completes at once
     * only while it is true.
     */
    public boolean activityReady = false;
    /**
     * Together with pendingData, holds an initData call made before the activity was ready, so
     * that onActivityCreated can replay it.
     */
    public boolean pendingInit = false;
    public Object  pendingData;
    /**
     * Once true, every later initData call returns immediately; nothing in this class sets it back
     * to false.
     */
    public boolean dataLoaded;
    /**
     * 15 000 ms, used as the delay of the event that onStart posts.
     */
    public final long timeoutMillis = 1000 * 15;
    //广告条
    public BannerAds bannerAds;

    /**
     * Falls back to ActivityStack's top activity when this fragment has no activity.
     * Either way the result is cast to HostContext, which throws ClassCastException if that
     * activity does not implement it.
     */
    public final HostContext getHostActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            return (HostContext) ActivityStack.getInstance().getTopActivity();
        }
        return (HostContext) activity;
    }

    public void dismissCurrentWaitDialog() {

    }


    @Override
    public boolean onMessage(EventMessage message) {
        // Every guard that fails, and every path that succeeds, returns false, so this method
        // never reports the message as consumed.
        if ("message".equals(message.tag)) {
            if (49 == message.what) {
                if (isRecorderFragment()) {
                    View rootView = getView();
                    if (rootView == null) {
                        return false;
                    }
                    ViewGroup bannerAdsContainer =
                            (ViewGroup) rootView.findViewById(R.id.id_ads_bannerContainer);
                    if (bannerAdsContainer == null) {
                        return false;
                    }
                    // The banner is only touched while the "banner_ads_config" switch in
                    // AppContext is on; when it is off, the message is ignored.
                    if (AppContext.instance.isEnabled("banner_ads_config")) {
                        // First delivery builds the banner through the factory by class name; if
                        // the factory yields null, bannerAds stays null and the next delivery
                        // tries to create it again.
                        if (bannerAds == null) {
                            HostContext hostContext = getHostActivity();
                            AdsFactory adsFactory = AdsFactory.getInstance();
                            BannerAdsObserver observer = new BannerAdsObserver(this);
                            bannerAds = (BannerAds) adsFactory.create("org.ixrotor.dike.kit.ads.impl.GdtBannerAdsImpl");
                            if (bannerAds == null) {
                                return false;
                            }

                            String appId = UrlConfig.getAdsAppId();
                            // The second argument is the fallback used when the config has no
                            // "ads_banner_id" entry.
                            String posId = (String) UrlConfig.get("ads_banner_id", "YOUR_BANNER_POS_ID", String.class);
                            BannerAdsBuilder builder = (BannerAdsBuilder) bannerAds.getBuilder();
                            builder.refreshInterval(30)
                                    .activity(hostContext)
                                    .observer(observer)
                                    .appId(appId)
                                    .posId(posId)
                                    .context(AppContext.instance)
                                    .buildAds();
                            bannerAds.loadAndShowIn(bannerAdsContainer);
                        } else {
                            // Later deliveries reuse the banner already shown in this view and
                            // only reload it.
                            bannerAds.load();
                        }
                    }
                    return false;
                }
            }
        }
        return false;
    }

    public void handleIntent(Intent intent) {

    }

    public void setTagStr(String tag) {

    }

    public void onPreInit() {

    }

    /**
     * Example: a call made before ON_CREATE stores param and sets pendingInit. onActivityCreated
     * then calls initData(pendingData) again, and because activityReady is now true, that call
     * sets dataLoaded and clears pendingInit. Any call after that returns at once.
     */
    public final void initData(Object param) {
        if (dataLoaded) {
            return;
        }
        if (activityReady) {
            dataLoaded = true;
            pendingInit = false;
        } else {
            // keep the data until the host activity has been created
            pendingData = param;
            pendingInit = true;
        }
    }

    /**
     * onPreInit runs before activityReady becomes true, so it still sees the fragment as not
     * ready. Removing the observer means this runs once per registration made in onAttach. It
     * dereferences getActivity() without a null check.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onActivityCreated() {
        onPreInit();
        activityReady = true;
        if (pendingInit) {
            initData(pendingData);
        }
        getActivity().getLifecycle().removeObserver(this);
    }

    @Override
    final public boolean isRunning() {
        // Counts the fragment as running for as long as it is not detached, whether or not it is
        // visible.
        return !isDetached();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Returns null, so no custom Animation is supplied; final stops subclasses from supplying
        // one.
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showSoftKeyboard(view);
    }

    public void showSoftKeyboard(View view) {
        // Only a view tagged "first_view" is considered. A missing view or a view that is not an
        // EditText leaves focus and the keyboard unchanged.
        final View firstView = view.findViewWithTag("first_view");

        if (firstView == null)
            return;

        if ( firstView instanceof EditText) {
            firstView.requestFocus();
            InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(firstView, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ComponentActivity activity = getActivity();
        if (activity != null) {
            // If the activity has already passed ON_CREATE, the lifecycle registry still sends
            // ON_CREATE to the new observer, so onActivityCreated fires in both cases.
            activity.getLifecycle().addObserver(this);
        }

    }

    @Override
    public void onDestroyView() {
        // After this, initData calls are stored again instead of completing, and the observer
        // removed in onActivityCreated is not re-added until the next onAttach.
        activityReady = false;
        // The banner belongs to the old view's container, so a new view builds its own.
        bannerAds = null;
        super.onDestroyView();
    }

    @Override
    public void onInitView(Bundle savedInstanceState, View rootView, int inflateType) {
        ViewGroup bannerAdsContainer =
                (ViewGroup) rootView.findViewById(R.id.id_ads_bannerContainer);
    }


    @Override
    public void onButtonClick(MessageDialog dialog, Object params, Map<String, Object> selectedIndexList, int whichButton) {

    }

    public void onListItemClick(MessageDialog dialog, Object item, Object params, int which) {

    }


    public boolean isRecorderFragment() {
        // Also true for subclasses of ScreenRecorderFragment_v2.
        return this instanceof ScreenRecorderFragment_v2;
    }

    /**
     * Every start of the recorder fragment queues a non-sticky message with the same category and
     * code that onMessage handles, delayed by timeoutMillis.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isRecorderFragment()) {
            EventCenter eventCenter = EventCenter.getInstance();
            EventMessage message = EventMessage.obtain();
            message.tag = "message";
            message.what = 49;
            message.delay = timeoutMillis;
            message.args = new Object[]{getPayload()};
            message.sticky = false;
            eventCenter.post(message);
        }
    }

    public final MessageDialog showConfirmDialog(String title, String content, String[] buttons) {
        // This fragment is the dialog's listener, so its button and list clicks arrive in
        // onButtonClick and onListItemClick.
        MessageDialog dialog =
                UrlConfig.createMessageDialog(getHostActivity(),
                        title,
                        content,
                        buttons, this, "delete");
        // The width is the screen width minus 100 px; for example, 1080 becomes 980. customWidth
        // marks that width as explicit.
        dialog.setWidth(DisplayUtils.getScreenInfo(getContext().getApplicationContext()).width - 100);
        dialog.params.customWidth = true;
        dialog.show();
        return dialog;
    }
}
