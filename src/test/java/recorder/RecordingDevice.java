/*
 * Sets up the fake hardware and wiring that recording tests need inside Robolectric.
 * startDeviceAndService registers an AVC encoder in the codec list, installs pass-through AVC and
 * AAC encoders and a microphone source, then creates ScreenRecordService and routes the app's
 * binds for its action to it. SurfaceInputCodec only takes effect in tests that name it in
 * @Config. await and sleep let tests wait for work that worker threads post. grantedProjection
 * builds the consent result that a test feeds back to the consent activity.
 */
package recorder;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import org.ixrotor.android.lib.srceenrecorder.core.ScreenRecordService;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

/**
 * The device's parts that a recording needs, handed in for the tests: an AVC and an AAC encoder,
 * the encoder's input surface, the projection token and microphone samples.
 */
public class RecordingDevice {

    /** The device's encoder hands out an input surface; Robolectric's codec has none. */
    @Implements(MediaCodec.class)
    public static class SurfaceInputCodec extends ShadowMediaCodec {
        @Implementation
        protected Surface createInputSurface() {
            // A surface over a new SurfaceTexture gives the recorder a non-null input surface to
            // draw into.
            return new Surface(new SurfaceTexture(0));
        }
    }

    /**
     * Registers the device's encoders and microphone and creates the recording service, which
     * answers the manager's binds as Android would.
     */
    static ScreenRecordService startDeviceAndService(Application app) {
        // The list entry advertises the surface color format for AVC at 720 by 1280, so a lookup
        // for an encoder that accepts surface input finds it.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 720, 1280))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
        // Both encoders copy each input buffer to the output unchanged, with 65536-byte input and
        // output buffers.
        ShadowMediaCodec.CodecConfig passThrough = new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, passThrough);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, passThrough);
        // Each microphone read fills the buffer with a counting byte pattern and sleeps 20 ms, so
        // audio arrives at a paced rate instead of in a tight loop.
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
        // create runs the service's onCreate; the binder returned by onBind(null) is what bound
        // clients receive.
        ScreenRecordService service = Robolectric.buildService(ScreenRecordService.class).create().get();
        answerBinds(app, service);
        return service;
    }

    /** The manager's binds reach this service, as Android would hand them. */
    static void answerBinds(Application app, ScreenRecordService service) {
        // Binds made with this action and the app's package are answered with the service's
        // component and its onBind binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("org.ixrotor.dike.service.ScreenRecorderService").setPackage(app.getPackageName()),
                new ComponentName(app, ScreenRecordService.class), service.onBind(null));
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
        // Gives up with a failed assertion after 10 seconds. Each round idles the main looper,
        // then sleeps 10 ms so background threads can post more work. The final idle runs anything
        // posted just as the condition became true.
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
        // The proxy answers IMediaProjection calls: asBinder returns the token, the capability and
        // validity checks return true, and every other method returns false, 0 or null according
        // to its return type.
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
        // Attaching the proxy to the binder lets an in-process asInterface call on the token
        // return the proxy directly.
        token.attachInterface(projection, IMediaProjection.class.getName());
        Intent data = new Intent();
        // The token goes into the EXTRA_MEDIA_PROJECTION extra, the key the platform's projection
        // manager reads the token from.
        data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return data;
    }
}
