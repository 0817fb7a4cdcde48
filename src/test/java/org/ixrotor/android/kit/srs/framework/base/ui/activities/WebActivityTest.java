/*
 * Opens WebActivity through its static open method and builds the activity from the intent it
 * started. It then checks the title bar, the loaded page, and both ways back.
 */
package org.ixrotor.android.kit.srs.framework.base.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dike.view.widget.ClickImageView;

import config.UrlConfig;

import navigation.ActivityStack;

import org.ixrotor.android.kit.srs.sprite.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WebActivity.open shows the page under a title bar; Back walks the page history, then closes. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /** Activities of earlier tests stay on the static stack; here the page opens with none on top. */
    @Before
    public void noActivityOnTop() {
        // With the stack empty, the start lands on the application, which is where
        // getNextStartedActivity reads it.
        ActivityStack.getInstance().activities.clear();
    }

    @Test
    public void openShowsThePageWithItsTitleAndBackLeavesIt() {
        WebActivity.open(UrlConfig.getPrivacyPolicyUrl(), "隐私政策");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric builds the activity from the captured intent and takes it through the full
        // lifecycle.
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        assertEquals("隐私政策", ((TextView) activity.findViewById(R.id.id_base_title_label_tv)).getText().toString());
        // The privacy URL from UrlConfig resolves to a page in the app's raw resources.
        assertEquals("file:///android_res/raw/privacy_policy.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());

        shadowOf(activity.webView).pushEntryToHistory("file:///android_res/raw/privacy_policy.html");
        shadowOf(activity.webView).pushEntryToHistory("file:///android_res/raw/user_agreement.html");
        // With two entries in the history the page can go back, so Back calls goBack once and
        // keeps the activity open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());

        ((ClickImageView) activity.findViewById(R.id.id_base_title_left_btn)).performClick();
        // The title bar's left button closes the activity instead of walking the history.
        assertTrue(activity.isFinishing());
    }
}
