/*
 * Clickable text span that, on click, opens the in-app web page for the privacy policy or the user
 * agreement, titled with the matching string resource, and draws itself blue and underlined.
 */
package edit;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import org.ixrotor.android.kit.srs.framework.base.ui.activities.WebActivity;
import org.ixrotor.android.kit.srs.sprite.R;
import org.ixrotor.android.kit.srs.ui.activities.MainActivity;

import config.UrlConfig;

public final class PolicyLinkSpan extends ClickableSpan
{
    /**
     * Zero opens the privacy policy; every other value falls through to the user agreement.
     */
    public final int   linkType;
    /**
     * Used only to read the localized page titles.
     */
    public final MainActivity activity;

    public PolicyLinkSpan(final MainActivity pa, final int type)
    {
        linkType = type;
        activity = pa;
    }

    @Override
    public void onClick(final View view)
    {
        switch (linkType)
        {
            case 0:
            WebActivity.open(UrlConfig.getPrivacyPolicyUrl(), activity.getString(R.string.label_privacy_policy));
            break;
            default:
            WebActivity.open(UrlConfig.getUserAgreementUrl(), activity.getString(R.string.label_user_agreement));
            break;
        }
    }

    @Override
    public void updateDrawState(final TextPaint ds)
    {
        switch (linkType)
        {
            case 0:
                // The base style is applied first so the colour and underline set next override
                // it; both link types look the same.
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
                break;
            default:
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
                break;
        }
    }
}
