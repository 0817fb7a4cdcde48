/*
 * Starts MainActivity under Robolectric from the launcher intent and drives its consent dialog,
 * tabs, permission prompts and back handling. start runs the full lifecycle and then idles the
 * main looper. The before step wires up the recorder service so that binds reach it, and the after
 * step clears static singletons so that each test starts fresh. The first-launch flag in the
 * default MMKV decides whether the consent dialog shows; tests that skip the dialog write false
 * before starting.
 */
package org.ixrotor.android.kit.srs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tencent.mmkv.MMKV;

import dialog.MessageDialog;

import edit.PolicyLinkSpan;

import event.EventCenter;

import java.security.Permission;
import java.time.Duration;

import app.permission.PermissionFlowTest;
import app.permission.PermissionManager;

import navigation.ActivityStack;
import navigation.PageNavigator;

import org.ixrotor.android.kit.srs.framework.base.ui.activities.WebActivity;
import org.ixrotor.android.kit.srs.sprite.R;
import org.ixrotor.android.kit.srs.ui.fragments.AboutFragment;
import org.ixrotor.android.lib.srceenrecorder.core.ScreenRecordManager;
import org.ixrotor.android.lib.srceenrecorder.core.ScreenRecordService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tracker.ActivityTracker;

/** The launcher: consent on the first start, its links, refuse and agree, later starts and tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<MainActivity> start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Idling runs whatever the start posted to the main looper before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private ScreenRecordService service;

    /** The recorder's service answers binds, as on a device. */
    @Before
    public void bindTheRecorderService() {
        service = Robolectric.buildService(ScreenRecordService.class).create().get();
        // Robolectric does not bind to services on its own; this maps the service's action and
        // package to the real service's binder, so a bind connects to it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("org.ixrotor.dike.service.ScreenRecorderService").setPackage(app.getPackageName()),
                new ComponentName(app, ScreenRecordService.class), service.onBind(null));
    }

    @After
    public void forgetTheProcess() {
        // These singletons are static and would otherwise carry receivers, activities and managers
        // into the next test.
        EventCenter.getInstance().receivers.clear();
        ActivityStack.getInstance().activities.clear();
        ScreenRecordManager.mInstance = null;
        PermissionManager.manager = null;
    }

    private Intent launcher() {
        // The manifest's launcher intent, so the start matches a tap on the app icon.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Buttons are picked by their position in the dialog's button row; the tests use 0 to refuse
     * and 1 to agree.
     */
    private static void click(MessageDialog dialog, int button) {
        ((LinearLayout) dialog.params.rootView.findViewById(R.id.id_dialog_buttons_layout)).getChildAt(button).performClick();
    }

    private static TabLayout tabs(MainActivity activity) {
        return activity.findViewById(R.id.id_main_tab_ti);
    }

    private static ViewPager pager(MainActivity activity) {
        return activity.findViewById(R.id.id_main_tab_vp);
    }

    @Test
    public void theFirstStartAsksForConsentWithLinksToBothPages() {
        MainActivity activity = start(launcher()).get();
        MessageDialog dialog = activity.dialog;
        assertTrue(dialog.isShowing());
        // The consent dialog must not be cancelable, so only its buttons can end it.
        assertFalse(dialog.params.cancelable);
        assertEquals("不同意", ((TextView) ((LinearLayout) dialog.params.rootView.findViewById(R.id.id_dialog_buttons_layout)).getChildAt(0)).getText().toString());
        TextView content = dialog.params.contentView.findViewById(R.id.id_privacy_content_tv);
        Spanned text = (Spanned) content.getText();
        // The content holds exactly two link spans, and the first one covers the privacy policy
        // title.
        PolicyLinkSpan[] links = text.getSpans(0, text.length(), PolicyLinkSpan.class);
        assertEquals(2, links.length);
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());

        // Clicking the second link opens the user agreement in WebActivity while the dialog stays
        // up.
        links[1].onClick(content);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("file:///android_res/raw/user_agreement.html", page.getStringExtra("key_url"));
        assertTrue(dialog.isShowing());
    }

    /** The status that the code ends the process with, or -1 when it goes on. */
    private static int exitStatus(Runnable code) {
        // An array, so that the anonymous manager can write the status; -1 remains when the code
        // never exits.
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission lets the test run, and lets setSecurityManager(null)
            // remove this manager later.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                // System.exit consults checkExit first; recording the status and then throwing
                // keeps the JVM from ending.
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            code.run();
        } catch (SecurityException expected) {
        } finally {
            // Restores the default, so no later code runs under this manager.
            System.setSecurityManager(null);
        }
        return status[0];
    }

    @Test
    public void refusingEndsTheApp() {
        MainActivity activity = start(launcher()).get();
        // Refusing exits with status 1 and finishes the activity.
        assertEquals(1, exitStatus(() -> click(activity.dialog, 0)));
        assertTrue(activity.isFinishing());
        // decodeBool returns the default true when the key is missing, so the flag is either
        // unwritten or still true.
        assertTrue(MMKV.defaultMMKV().decodeBool("is_first_launch", true));
    }

    @Test
    public void agreeingShowsTheTabsAndTheNextStartSkipsTheDialog() {
        MainActivity activity = start(launcher()).get();
        // The second button agrees: it writes the flag, builds the two tabs, and the bound
        // recorder service ends up with a notification.
        click(activity.dialog, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MMKV.defaultMMKV().decodeBool("is_first_launch", true));
        assertEquals(2, tabs(activity).getTabCount());
        assertEquals("视频", ((TextView) tabs(activity).getTabAt(1).getCustomView().findViewById(R.id.title)).getText().toString());
        assertNotNull(service.notification);

        ActivityTracker.getInstance().active = true;
        // Delayed work clears the tracker's active flag within 8 s of virtual time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));
        assertFalse(ActivityTracker.getInstance().active);

        MainActivity again = start(launcher()).get();
        // A later start reads the written flag and shows no dialog, but it still builds the tabs.
        assertNull(again.dialog);
        assertEquals(2, tabs(again).getTabCount());
    }

    @Test
    public void aLaunchIntentPicksTheTabAndTheTabsFollowThePager() {
        // Writing false skips the consent dialog.
        MMKV.defaultMMKV().encode("is_first_launch", false);
        ActivityController<MainActivity> controller = start(launcher());
        MainActivity activity = controller.get();
        assertEquals(0, pager(activity).getCurrentItem());

        // A new intent sent to the running activity switches the pager to page 1, and the tabs
        // follow.
        controller.newIntent(MainActivity.createLaunchIntent(activity, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager(activity).getCurrentItem());
        assertEquals(1, tabs(activity).getSelectedTabPosition());

        // The tabs and the pager stay in step both ways: the pager drives the tab, and a selected
        // tab drives the pager.
        pager(activity).setCurrentItem(0);
        assertEquals(0, tabs(activity).getSelectedTabPosition());
        tabs(activity).getTabAt(1).select();
        assertEquals(1, pager(activity).getCurrentItem());

        // An intent built from the application context picks the tab on a cold start as well.
        MainActivity cold = start(MainActivity.createLaunchIntent(app, 1)).get();
        assertEquals(1, pager(cold).getCurrentItem());
    }

    @Test
    public void withThePersonalisedAdsFlagTheStartAsksForLocationAndPhoneStateFirst() {
        MMKV.defaultMMKV().encode("is_first_launch", false);
        // The ads flag in url_config makes the start ask for permissions through the headless
        // fragment.
        app.getSharedPreferences("url_config", 0).edit().putBoolean("splash_ads_config", true).commit();
        MainActivity activity = start(launcher()).get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("LD_RequestPermissionFragment"));

        // 授权, the location refused in the system prompt, then 残忍拒绝: the start goes on.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        PermissionFlowTest.click(DialogInterface.BUTTON_POSITIVE);
        PermissionFlowTest.answer(activity, false);
        // An exit status of -1 shows that the negative button did not end the process.
        assertEquals(-1, exitStatus(() -> PermissionFlowTest.click(DialogInterface.BUTTON_NEGATIVE)));
        // The notification shows that the start went on past the prompts.
        assertNotNull(service.notification);
    }

    @Test
    public void backClosesAnOpenPageBeforeTheApp() {
        MMKV.defaultMMKV().encode("is_first_launch", false);
        MainActivity activity = start(launcher()).get();
        // PageNavigator adds the page as a second fragment above the activity's own.
        PageNavigator.open(activity, AboutFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1) instanceof AboutFragment);

        // The first Back pops the page, leaving one fragment and keeping the activity open.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertFalse(activity.isFinishing());

        // With no page left, Back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
