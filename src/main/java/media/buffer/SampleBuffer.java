package media.buffer;

import common.Pool;

import java.nio.ByteBuffer;

public abstract class SampleBuffer {
    public int flags;
    public int offset;
    public int size;
    public ByteBuffer data;

    public SampleBuffer() {
        // The shared Pool is created lazily by the first SampleBuffer.
        if (Pool.instance == null) {
            Pool.instance = new Pool();
        }

    }

    /**
     * Reads relative to offset. An index whose two bytes do not both lie before size returns 0.
     */
    public final int readShort(int i) {
        return i + 1 < this.size ? data.getShort(offset + i) : 0;
    }
}
