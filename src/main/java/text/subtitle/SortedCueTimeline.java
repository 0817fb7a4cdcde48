/*
 * Holds cues that may overlap, sorted by start time. Each cue is active from its start until just
 * before its end, so several can show at once. getCues merges the texts of all active cues in
 * ORDERING order. The event-time methods look at starts and ends up to the first cue starting
 * after the queried time. As in the list timeline, -9223372036854775807 marks an unset time.
 */
package text.subtitle;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;

import java.util.ArrayList;

import cues.Cue;
import functions.KeyFunction;

public final class SortedCueTimeline implements CueTimeline {

    /**
     * Ascending by the KeyFunction(8) key, with ties broken by the KeyFunction(9) key in
     * descending order.
     */
    public static final Ordering ORDERING = Ordering.natural().onResultOf(new KeyFunction(8))
            .compound(Ordering.natural().reverse().onResultOf(new KeyFunction(9)));
    public final ArrayList cues;

    public SortedCueTimeline() {
        cues = new ArrayList();
    }

    @Override
    public final ImmutableList getCues(long timeUs) {
        if (!cues.isEmpty()) {
            ArrayList allCues = cues;
            if (timeUs >= ((Cue) cues.get(0)).startTimeUs) {
                ArrayList activeCues = new ArrayList();
                for (int j = 0; j < allCues.size(); ++j) {
                    Cue cue = (Cue) allCues.get(j);
                    if (timeUs >= cue.startTimeUs && timeUs < cue.endTimeUs) {
                        activeCues.add(cue);
                    }
                    // Because starts are sorted, every later cue is also in the future, so the
                    // scan stops.
                    if (timeUs < cue.startTimeUs) {
                        break;
                    }
                }
                ImmutableList sortedCues =
                        ImmutableList.sortedCopyOf(ORDERING, activeCues);
                ImmutableList.Builder outputTexts = ImmutableList.builder();
                for (int i = 0; i < sortedCues.size(); ++i) {
                    outputTexts.addAll(((Cue) sortedCues.get(i)).texts);
                }
                return outputTexts.build();
            }
        }
        return ImmutableList.of();
    }

    @Override
    public final long getNextEventTime(long timeUs) {
        // The result is the earliest end among active cues, or the first future start if that
        // comes sooner. Example: A from 0 to 8, B from 2 to 6, C from 10, time 4: the ends 8 and 6
        // are seen, then C's 10, giving 6. Long.MIN_VALUE means there is no event.
        long nextEventTimeUs = -9223372036854775807L;
        for (int i = 0; i < cues.size(); i++) {
            long startTimeUs = ((Cue) cues.get(i)).startTimeUs;
            long endTimeUs = ((Cue) cues.get(i)).endTimeUs;
            if (timeUs < startTimeUs) {
                if (nextEventTimeUs == -9223372036854775807L) {
                    nextEventTimeUs = startTimeUs;
                } else {
                    nextEventTimeUs = Math.min(nextEventTimeUs, startTimeUs);
                }
                break;
            } else {
                if (timeUs < endTimeUs) {
                    if (nextEventTimeUs == -9223372036854775807L) {
                        nextEventTimeUs = endTimeUs;
                    } else {
                        nextEventTimeUs = Math.min(nextEventTimeUs, endTimeUs);
                    }
                }
            }
        }
        if (nextEventTimeUs == -9223372036854775807L) {
            nextEventTimeUs = Long.MIN_VALUE;
        }
        return nextEventTimeUs;
    }

    @Override
    public final boolean addCue(Cue cue, long presentationTimeUs) {
        long startTimeUs = cue.startTimeUs;
        com.bumptech.glide.LibraryHelpers.checkArgument(startTimeUs != -9223372036854775807L);
        com.bumptech.glide.LibraryHelpers.checkArgument(cue.durationUs != -9223372036854775807L);
        // Overlap is allowed, so no existing cue clears this flag, unlike in the list timeline.
        boolean canBeUsedForTimeUs = startTimeUs <= presentationTimeUs && presentationTimeUs < cue.endTimeUs;
        for (int i = cues.size() - 1; i >= 0; i--) {
            if (startTimeUs >= ((Cue) cues.get(i)).startTimeUs) {
                cues.add(i + 1, cue);
                return canBeUsedForTimeUs;
            }
        }
        cues.add(0, cue);
        return canBeUsedForTimeUs;
    }

    @Override
    public final void clear() {
        cues.clear();
    }

    @Override
    public final long getPreviousEventTime(long timeUs) {
        long startTimeUs;
        long endTimeUs;
        // The result is the latest start or end at or before timeUs. With A from 0 to 8 and B from
        // 2 to 6 at time 7: A gives 0 and B's end gives 6, so the result is 6. It stays the unset
        // sentinel when no cue has started.
        long previousEventTimeUs = -9223372036854775807L;
        if (!cues.isEmpty() && timeUs >= ((Cue) cues.get(0)).startTimeUs) {
            previousEventTimeUs = ((Cue) cues.get(0)).startTimeUs;
            for (int i = 0; i < cues.size(); i++) {
                startTimeUs = ((Cue) cues.get(i)).startTimeUs;
                endTimeUs = ((Cue) cues.get(i)).endTimeUs;
                if (endTimeUs <= timeUs) {
                    previousEventTimeUs = Math.max(previousEventTimeUs, endTimeUs);
                } else {
                    if (startTimeUs > timeUs) {
                        break;
                    }
                    previousEventTimeUs = Math.max(previousEventTimeUs, startTimeUs);
                }
            }
        }
        return previousEventTimeUs;
    }

    @Override
    public final void removeCuesBefore(long timeUs) {
        // Removes only cues whose end is strictly before timeUs; i-- revisits the index after a
        // removal shifts the list. Example: A from 0 to 5 and B from 2 to 12 at time 8: A goes and
        // B stays. A cue ending exactly at timeUs is kept.
        for (int i = 0; i < cues.size(); i++) {
            long startTimeUs = ((Cue) cues.get(i)).startTimeUs;
            if (timeUs <= startTimeUs || timeUs <= ((Cue) cues.get(i)).endTimeUs) {
                // do nothing
            } else {
                cues.remove(i);
                i--;
            }
            if (timeUs < startTimeUs) {
                break;
            }
        }

    }
}
