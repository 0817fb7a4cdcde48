package screen.encode;

import android.media.MediaCodecInfo;

/**
 * Input color formats of the video encoder, best first: frames come in through a Surface.
 */
public final class ColorFormats {
    public static final int[] PREFERRED_FORMATS = {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface};
}
