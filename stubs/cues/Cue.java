// Stand-in for Media3's CuesWithTiming: the cues shown from startTimeUs for durationUs.
package cues;

import com.google.common.collect.ImmutableList;

/**
 * The constructor keeps the given ImmutableList as is, whereas Media3's CuesWithTiming takes any
 * List and copies it.
 */
public final class Cue {
    public final ImmutableList texts;
    public final long startTimeUs;
    public final long durationUs;
    public final long endTimeUs;

    public Cue(ImmutableList texts, long startTimeUs, long durationUs) {
        this.texts = texts;
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
        this.endTimeUs = startTimeUs == -9223372036854775807L || durationUs == -9223372036854775807L
                ? -9223372036854775807L : startTimeUs + durationUs;
    }
}
