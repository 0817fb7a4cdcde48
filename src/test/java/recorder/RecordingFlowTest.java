package recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Looper;
import android.view.Surface;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.ixrotor.android.lib.srceenrecorder.activity.MediaProjectionCreatorActivity;
import org.ixrotor.android.lib.srceenrecorder.core.ScreenRecordManager;
import org.ixrotor.android.lib.srceenrecorder.core.ScreenRecordService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import recorder.ipc.ScreenRecorder;
import util.FileUtils;

/**
 * A recording from the client API through the service, the consent screen and the recorder, with
 * the device's parts handed in: an AVC and an AAC encoder, the encoder's input surface, the
 * projection token and microphone samples.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingFlowTest.SurfaceInputCodec.class)
public class RecordingFlowTest {

    /** The device's encoder hands out an input surface; Robolectric's codec has none. */
    @Implements(MediaCodec.class)
    public static class SurfaceInputCodec extends ShadowMediaCodec {
        @Implementation
        protected Surface createInputSurface() {
            return new Surface(new SurfaceTexture(0));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> received = new ArrayList<>();
    private ScreenRecordService service;

    @Before
    public void setUp() {
        service = startDeviceAndService(app);
    }

    /**
     * Registers the device's encoders and microphone and creates the recording service, which
     * answers the manager's binds as Android would.
     */
    static ScreenRecordService startDeviceAndService(Application app) {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 720, 1280))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
        ShadowMediaCodec.CodecConfig passThrough = new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, passThrough);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, passThrough);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (byte) i;
                }
                sleep(20);
                return size;
            }
        });
        ScreenRecordService service = Robolectric.buildService(ScreenRecordService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("org.ixrotor.dike.service.ScreenRecorderService").setPackage(app.getPackageName()),
                new ComponentName(app, ScreenRecordService.class), service.onBind(null));
        return service;
    }

    @After
    public void tearDown() {
        ScreenRecordManager.mInstance = null;
        ScreenRecorder.instance = null;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds, as worker threads post to it. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The capture result as the system's consent screen hands it: a projection token. */
    static Intent grantedProjection() {
        Binder token = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "asBinder":
                            return token;
                        case "canProjectAudio":
                        case "canProjectVideo":
                        case "isValid":
                            return true;
                        default:
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? false : type == int.class ? 0 : null;
                    }
                });
        token.attachInterface(projection, IMediaProjection.class.getName());
        Intent data = new Intent();
        data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return data;
    }

    @Test
    public void recordingRunsTicksPausesResumesAndStopsIntoTheRecordingsFolder() {
        ScreenRecordManager manager = ScreenRecordManager.getInstance(app);
        manager.addListener(message -> received.add(message.what));
        manager.getRecordConfig().frameRate = 3;

        assertEquals(-1, manager.startRecord(null));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent consent = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaProjectionCreatorActivity.class.getName(), consent.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(MediaProjectionCreatorActivity.class, consent).create().get();
        Intent prompt = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, grantedProjection());
        await(() -> ScreenRecorder.instance.stateCounter.get() == 3 && received.contains(1));
        assertTrue(manager.isRecording());

        sleep(1000);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(received.contains(7));
        assertTrue(manager.getRecordDuration() >= 1000);

        manager.pauseRecord();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isPaused());
        assertTrue(received.contains(9));
        manager.resumeRecord();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isPaused());
        assertTrue(received.contains(10));

        sleep(300);
        manager.stopRecord();
        await(() -> received.contains(3));
        assertFalse(manager.isRecording());
        File dir = FileUtils.getStorageDir(app, 2, "ScreenRecorder");
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".mp4"));
        assertTrue(files[0].length() > 0);
        assertNotNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().toString().endsWith(files[0].getAbsolutePath()));
    }
}
