/*
 * Holds the settings for one screen recording and flattens them into a Parcel for Binder calls
 * such as startRecord. qualityFor picks a default quality from the screen size, and prepareConfig
 * in ScreenRecorder later turns that quality into a width, height and bit rate.
 */
package recorder.ipc;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import app.fragment.SavedStateCreator;
import screen.ScreenInfo;

public final class RecordConfig implements Parcelable {
    public static final Parcelable.Creator<RecordConfig> CREATOR = new SavedStateCreator(4);

    public VideoQuality quality;
    public String tag;
    public String outputDir;
    public String fileName;
    public int density;
    public int audioSource;
    public boolean saveToAlbum;
    public int height;
    public int width;
    public int bitRate;
    public Intent intent;
    public int orientation;

    /**
     * Audio source defaults to 1, no audio. quality stays null until set.
     */
    public RecordConfig() {
        audioSource = 1;
    }

    /**
     * Leaves every field at its Java default, so audioSource is 0 here rather than 1.
     */
    public RecordConfig(int ignored) {
    }

    public static VideoQuality qualityFor(Context context) {
        int width = ScreenInfo.from(context).width;
        int height = ScreenInfo.from(context).height;

        // A size drops a level only when both sides are below that step. For example, 540x960 is
        // under 1080x1920 and 720x1280 but not 480x800, so it gets STANDARD. 1080x1800 gets XHIGH
        // because a width of 1080 is not below 1080.
        if (width < 1080 && height < 1920) {
            if (width < 720 && height < 1280) {
                if (width < 480 && height < 800) {
                    return VideoQuality.FLOW;
                } else {
                    return VideoQuality.STANDARD;
                }
            }
            return VideoQuality.HIGH;
        } else {
            return VideoQuality.XHIGH;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // quality must be set first because ordinal() is called on it. A reader has to consume the
        // fields in exactly this order, with the 1/0 int telling whether an Intent follows.
        dest.writeInt(quality.ordinal());
        dest.writeString(tag);
        dest.writeString(outputDir);
        dest.writeString(fileName);
        dest.writeInt(density);
        dest.writeInt(audioSource);
        dest.writeInt(saveToAlbum ? 1 : 0);
        dest.writeInt(height);
        dest.writeInt(width);
        if (intent != null) {
            dest.writeInt(1);
            dest.writeParcelable(intent, flags);
        } else {
            dest.writeInt(0);
        }

        dest.writeInt(orientation);
        dest.writeInt(bitRate);
    }
}
