package screen.encode;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * An encoder's output handed to the sink: kind 1 is a data frame, kind 2 marks the end of a track.
 */
public final class EncodedFrame {
    public final int kind;
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public ByteBuffer buffer;
    public int trackType;
    public int bufferIndex;

    public EncodedFrame(int kind) {
        this.kind = kind;
    }
}
