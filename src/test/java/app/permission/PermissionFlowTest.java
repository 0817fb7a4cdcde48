/*
 * Drives PermissionManager from end to end under Robolectric. request builds the items and asks
 * through the manager, answer plays a result of the system prompt into the activity, and click
 * taps a dialog button. Each step idles the main looper, so the posted prompts, dialogs and
 * callback run before the test asserts. The callback counts responses and records each item's
 * state. The tests expect 1 for granted, 2 for a refusal declined in the rationale dialog, and 3
 * for a permanent refusal declined.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** A request goes PermissionManager → RequestPermissionFragment → dialogs → the caller's callback. */
@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {

    private static final String MIC = Manifest.permission.RECORD_AUDIO;

    /**
     * Filled by the callback in item order; together with responses, it shows whether the callback
     * ran once and with which states.
     */
    private final List<Integer> states = new ArrayList<>();
    private int responses;
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private Application app;

    @Before
    public void startActivity() {
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void finishActivity() {
        activity.finish();
        controller.pause().stop().destroy();
    }

    private void request(String... permissions) {
        List<PermissionItem> items = new LinkedList<>();
        for (String permission : permissions) {
            // Every item has the same label, the same text and the true flag; only the permission
            // name varies.
            items.add(new PermissionItem(permission, "麦克风", "采集声音", true));
        }
        PermissionManager.getInstance().requestPermissions(
                PermissionManager.filterDeniedPermissions(app, items), new SimplePermissionCallback() {
                    @Override
                    public void onResponse(List<PermissionItem> permissions) {
                        responses++;
                        for (PermissionItem item : permissions) {
                            states.add(item.state);
                        }
                    }
                });
        // The manager's work is posted to the main looper; idling the looper brings up the first
        // system prompt.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answer(boolean grant) {
        answer(activity, grant);
    }

    /** The user answers the system prompt that is showing in the activity. */
    public static void answer(Activity activity, boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("the system prompt was shown", asked);
        if (grant) {
            // Granting in the shadow application first means that later permission checks see the
            // grant, not just the result.
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        }
        // Every permission in the prompt gets the same result; for example, two permissions asked
        // with grant false give two PERMISSION_DENIED.
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // These extras are the names and results that Activity reads when it turns the result of a
        // permission request into onRequestPermissionsResult.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // As the system answers: through the activity's result for its permission request.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"),
                ClassParameter.from(int.class, asked.requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, data),
                ClassParameter.from(String.class, "test"));
        // Lets the dialog or the next prompt that the result triggers appear.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user taps a button of the dialog that is showing. */
    public static AlertDialog click(int which) {
        // Takes the latest dialog shown, so the click goes to whatever the previous step opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void grantedPermissionsReachTheCallerAsGranted() {
        shadowOf(app).denyPermissions(MIC, Manifest.permission.ACCESS_COARSE_LOCATION);
        request(MIC, Manifest.permission.ACCESS_COARSE_LOCATION);
        answer(true);
        // A second answer follows the first, and the callback must still fire only once.
        answer(true);
        assertEquals(1, responses);
        assertEquals(List.of(1, 1), states);
        // After the response, the request's headless fragment must be removed from the activity.
        assertNull("the headless fragment is gone",
                activity.getSupportFragmentManager().findFragmentByTag("LD_RequestPermissionFragment"));
        // Granted permissions are filtered out of the next request, which then asks nothing.
        assertEquals(0, PermissionManager.filterDeniedPermissions(app, new LinkedList<>(
                List.of(new PermissionItem(MIC, "", "", true)))).size());
    }

    @Test
    public void aRefusalShowsTheRationaleAndDecliningReportsItRefused() {
        shadowOf(app).denyPermissions(MIC);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(MIC, true);
        request(MIC);
        // With the rationale flag set, a refusal opens the rationale dialog instead of answering
        // the caller.
        answer(false);
        // Accepting the rationale asks again; the second refusal is declined in the dialog.
        click(DialogInterface.BUTTON_POSITIVE);
        answer(false);
        // A second refusal alone does not answer the caller; only declining the dialog does.
        assertEquals(0, responses);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, responses);
        assertEquals(List.of(2), states);
    }

    @Test
    public void aPermanentRefusalOffersTheSettingsPageAndAsksAgainOnReturn() {
        shadowOf(app).denyPermissions(MIC);
        // A refusal with no rationale to show is treated as permanent, and the settings page is
        // offered.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(MIC, false);
        request(MIC);
        answer(false);
        AlertDialog dialog = click(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page opens for this app's package through a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Back from the settings page, the permission is asked again and granted there.
        shadowOf(app).grantPermissions(MIC);
        // The stop, restart and resume cycle makes the flow ask again; idling then shows the new
        // prompt.
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        answer(true);
        assertEquals(1, responses);
        assertEquals(List.of(1), states);
        // The dialog kept from earlier still carries the label of its settings button.
        assertEquals("去设置", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void aPermanentRefusalDeclinedReachesTheCallerAsSuch() {
        shadowOf(app).denyPermissions(MIC);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(MIC, false);
        request(MIC);
        answer(false);
        // Declining the settings dialog answers the caller with state 3.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of(3), states);
    }
}
