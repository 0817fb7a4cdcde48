/*
 * Receives the results of a location permission request and, when none forces an exit, hands
 * control to the main activity to start its main flow.
 */
package edit;

import java.util.List;

import app.permission.PermissionItem;
import app.permission.SimplePermissionCallback;

import org.ixrotor.android.kit.srs.ui.activities.MainActivity;

public final class LocationPermissionCallback extends SimplePermissionCallback
{
    public final MainActivity activity;

    public LocationPermissionCallback(MainActivity mainActivity)
    {
        super();
        activity = mainActivity;
    }

    @Override
    public String getPermissionTitle()
    {
        return "为了给您提供更好的用户体验，请求获取位置权限";
    }

    @Override
    public void onResponse(final List list)
    {
        // 必需的权限未被授予时直接退出
        for (PermissionItem item : (List<PermissionItem>) list)
        {
            // The first item flagged optional whose state is not 1 ends the process at once, so
            // later items are not checked and startMainFlow never runs.
            if (item.optional)
            {
                if (1 != item.state)
                {
                    System.exit(1);
                    return;
                }
            }
        }

        activity.startMainFlow();
    }
}
