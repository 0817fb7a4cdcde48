/*
 * Declares adding, querying and pruning cues by microsecond time, implemented here by the list and
 * sorted timelines.
 */
package text.subtitle;

import com.google.common.collect.ImmutableList;

import cues.Cue;

public interface CueTimeline {
    ImmutableList getCues(long timeUs);

    long getNextEventTime(long timeUs);

    boolean addCue(Cue cue, long presentationTimeUs);

    void clear();

    long getPreviousEventTime(long timeUs);

    void removeCuesBefore(long timeUs);
}
