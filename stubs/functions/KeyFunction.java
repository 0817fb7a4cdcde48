// Stand-in for the R8-merged key functions of Media3's sorted cue timeline: kind 8 gives a cue's
// start time, kind 9 its duration.
package functions;

import com.google.common.base.Function;

import cues.Cue;

public final class KeyFunction implements Function<Object, Long> {
    public final int kind;

    public KeyFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public Long apply(Object cue) {
        return kind == 8 ? ((Cue) cue).startTimeUs : ((Cue) cue).durationUs;
    }
}
