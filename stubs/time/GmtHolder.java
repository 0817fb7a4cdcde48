// Stand-in for OkHttp's shared GMT time zone.
package time;

import java.util.TimeZone;

public final class GmtHolder {
    public static final TimeZone GMT = TimeZone.getTimeZone("GMT");
}
