// Stand-in for the Douyin open SDK's look-up of the installed Douyin apps, which cannot be had here.
package platform;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.CommonConstants;

import java.util.ArrayList;

/**
 * One installed Douyin app. Its application meta-data lists what it offers: "douyin.open.api.<n>"
 * is the level (an int) of its ability n, and "douyin.open.<k>" the values read by getValue (2 is
 * the class name of its activity that takes requests).
 */
public final class ApiEntry {
    public static final String[] PACKAGES = {"com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.lite",
            "com.ss.android.ugc.live"};
    public final PackageInfo info;

    private ApiEntry(PackageInfo info) {
        this.info = info;
    }

    /** The installed Douyin apps, in the order of PACKAGES. */
    public static ArrayList<ApiEntry> getEntries(Context context, CommonConstants.InvokeStrategy strategy) {
        ArrayList<ApiEntry> entries = new ArrayList<>();
        for (String packageName : PACKAGES) {
            try {
                entries.add(new ApiEntry(context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA)));
            } catch (PackageManager.NameNotFoundException notInstalled) {
                // skipped
            }
        }
        return entries;
    }

    /** Whether this app offers ability {@code type} at {@code level} or above. */
    public boolean supports(int type, int level) {
        Bundle meta = info.applicationInfo == null ? null : info.applicationInfo.metaData;
        return meta != null && meta.getInt("douyin.open.api." + type, 0) >= level;
    }

    public String getValue(int key) {
        Bundle meta = info.applicationInfo == null ? null : info.applicationInfo.metaData;
        Object value = meta == null ? null : meta.get("douyin.open." + key);
        return value == null ? null : value.toString();
    }
}
