// Stand-in for Media3's SubtitleInputBuffer; replacementMode 1 is the normal mode.
package cues;

import decoder.InputBuffer;

public final class SubtitleInputBuffer extends InputBuffer {
    public final int replacementMode;
    public long subsampleOffsetUs = Long.MAX_VALUE;

    public SubtitleInputBuffer(int replacementMode) {
        this.replacementMode = replacementMode;
    }
}
