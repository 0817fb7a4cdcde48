/*
 * Checks that ScreenMessage and RecordConfig survive a write to a Parcel and a read through their
 * CREATOR, field by field, and that ScreenMessage pools its instances. A field left unset reads
 * back as its default. obj accepts only payloads a parcel can carry: a string, an Intent or null
 * pass, and an Integer makes writeToParcel throw.
 */
package recorder.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    /**
     * Writes the value, rewinds to position 0 so the creator reads from the start rather than past
     * the end, and recycles the parcel in finally even if reading throws.
     */
    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void screenMessageCrossesAParcelWithEachKindOfPayload() {
        ScreenMessage message = ScreenMessage.obtain();
        message.what = 3;
        message.arg1 = 7;
        message.text = "saved";
        message.obj = "/sdcard/ScreenRecorder/a.mp4";
        message.data = new Bundle();
        message.data.putInt("k", 5);
        message.sourceId = 11;
        ScreenMessage read = roundTrip(message, ScreenMessage.CREATOR);
        assertEquals(3, read.what);
        assertEquals(7, read.arg1);
        assertEquals("saved", read.text);
        assertEquals("/sdcard/ScreenRecorder/a.mp4", read.obj);
        assertEquals(5, read.data.getInt("k"));
        assertEquals(11, read.sourceId);
        // targetId was never set and comes back as -1.
        assertEquals(-1, read.targetId);

        // obj may also be a Parcelable such as an Intent, or null; both come back as they went in.
        message.obj = new Intent("go");
        assertEquals("go", ((Intent) roundTrip(message, ScreenMessage.CREATOR).obj).getAction());
        message.obj = null;
        assertNull(roundTrip(message, ScreenMessage.CREATOR).obj);
    }

    @Test(expected = RuntimeException.class)
    public void screenMessageRefusesAnObjectThatCannotCross() {
        ScreenMessage message = ScreenMessage.obtain();
        // An Integer obj cannot be written, so writeToParcel throws a RuntimeException.
        message.obj = 42;
        message.writeToParcel(Parcel.obtain(), 0);
    }

    @Test
    public void recycledMessageIsReusedAndCannotBeRecycledTwice() {
        ScreenMessage message = ScreenMessage.obtain();
        // Recycling returns the object to the pool: a second recycle throws IllegalStateException,
        // and the next obtain hands back the same instance.
        message.recycle();
        try {
            message.recycle();
            throw new AssertionError("second recycle passed");
        } catch (IllegalStateException expected) {
        }
        assertSame(message, ScreenMessage.obtain());
    }

    @Test
    public void recordConfigCrossesAParcelWithOrWithoutItsIntent() {
        RecordConfig config = new RecordConfig();
        config.quality = VideoQuality.HIGH;
        config.outputDir = "/out";
        config.fileName = "rec";
        config.density = 320;
        config.saveToAlbum = true;
        config.height = 1280;
        config.width = 720;
        config.orientation = 2;
        config.bitRate = 4000000;
        RecordConfig read = roundTrip(config, RecordConfig.CREATOR);
        assertEquals(VideoQuality.HIGH, read.quality);
        assertEquals("/out", read.outputDir);
        assertEquals("rec", read.fileName);
        assertEquals(320, read.density);
        // audioSource was never set on the source config, yet it reads back as 1.
        assertEquals(1, read.audioSource);
        assertEquals(true, read.saveToAlbum);
        assertEquals(1280, read.height);
        assertEquals(720, read.width);
        // Without an intent the field reads back null; with one, its action survives the round
        // trip.
        assertNull(read.intent);
        assertEquals(2, read.orientation);
        assertEquals(4000000, read.bitRate);

        config.intent = new Intent("projection");
        assertEquals("projection", roundTrip(config, RecordConfig.CREATOR).intent.getAction());
    }
}
