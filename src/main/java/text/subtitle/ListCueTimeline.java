/*
 * Keeps cues in one list sorted by start time and treats them as a sequence: a cue stops showing
 * once the next one starts or its own end passes, so the texts of at most one cue are returned for
 * any time. The value -9223372036854775807 (Long.MIN_VALUE + 1) marks an unset time, and a cue
 * with an unset end keeps showing until the next start. findIndexAfter drives getCues and
 * removeCuesBefore. The same list also serves addToPath when it holds PathSegment items.
 */
package text.subtitle;

import android.graphics.Path;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import util.PathUtils;
import app.util.ScratchThreadLocal;

import java.util.ArrayList;

import cues.Cue;
import shapes.PathSegment;

public final class ListCueTimeline implements CueTimeline {

    public final ArrayList cues;

    public ListCueTimeline() {
        cues = new ArrayList();
    }

    @Override
    public ImmutableList getCues(long timeUs) {
        // Only the last cue started at or before timeUs can show. With cues at 0 (end 5) and 10
        // (unset end): at time 7 the index is 1 and 7 >= 5, so the result is empty; at time 12 the
        // index is 2 and the texts of the cue at 10 are returned.
        int index = findIndexAfter(timeUs);
        if (index == 0) {
            return ImmutableList.of();
        } else {
            Cue lastFiredCue = (Cue) cues.get(index - 1);
            long endTimeUs = lastFiredCue.endTimeUs;
            return endTimeUs != -9223372036854775807L && timeUs >= endTimeUs
                    ? ImmutableList.of()
                    : lastFiredCue.texts;
        }
    }

    @Override
    public long getNextEventTime(long timeUs) {
        // Long.MIN_VALUE means there is no later event.
        if (cues.isEmpty()) {
            return Long.MIN_VALUE;
        } else {
            if (timeUs < ((Cue) cues.get(0)).startTimeUs) {
                return ((Cue) cues.get(0)).startTimeUs;
            }
            for (int i = 1; i < cues.size(); i++) {
                Cue cue = (Cue) cues.get(i);
                if (timeUs < cue.startTimeUs) {
                    long lastFiredCueEndTimeUs = ((Cue) cues.get(i - 1)).endTimeUs;
                    long nextCueStartTimeUs = cue.startTimeUs;
                    // With A at 0 ending at 5 and B at 10: time 3 yields A's end, 5; time 6 yields
                    // 10, since 5 has passed. If A ended at or after 10, the result would also be
                    // 10, because B's start replaces A.
                    return lastFiredCueEndTimeUs == -9223372036854775807L
                            || lastFiredCueEndTimeUs <= timeUs
                            || lastFiredCueEndTimeUs >= nextCueStartTimeUs
                            ? nextCueStartTimeUs
                            : lastFiredCueEndTimeUs;
                }
            }
            // Past the last start, only the last cue's pending end can be an event.
            long lastCueEndTimeUs = ((Cue) Iterables.getLast(cues)).endTimeUs;
            return lastCueEndTimeUs != -9223372036854775807L && timeUs < lastCueEndTimeUs
                    ? lastCueEndTimeUs
                    : Long.MIN_VALUE;
        }
    }

    @Override
    public boolean addCue(Cue cue, long presentationTimeUs) {
        // True only when the cue covers presentationTimeUs and no later-starting cue has already
        // begun by then. Example: with cues at 0 and 5, adding one at 3 with an unset end for time
        // 6, the cue at 5 clears the flag, the new cue lands at index 1, and false is returned.
        boolean canBeUsedForTimeUs = false;
        long startTimeUs = cue.startTimeUs;
        com.bumptech.glide.LibraryHelpers.checkArgument(startTimeUs != -9223372036854775807L);
        if (startTimeUs <= presentationTimeUs
                && (cue.endTimeUs == -9223372036854775807L || presentationTimeUs < cue.endTimeUs)) {
            canBeUsedForTimeUs = true;
        }

        // Insert cue in correct position, keeping cues sorted by start times
        for (int i = cues.size() - 1; i >= 0; i--) {
            // The backward scan places a cue after any cue with an equal start, so ties keep
            // insertion order.
            if (startTimeUs >= ((Cue) cues.get(i)).startTimeUs) {
                cues.add(i + 1, cue);
                return canBeUsedForTimeUs;
            }
            // A later-starting cue that has already begun at the presentation time supersedes the new one.
            if (((Cue) cues.get(i)).startTimeUs <= presentationTimeUs) {
                canBeUsedForTimeUs = false;
            }
        }
        cues.add(0, cue);
        return canBeUsedForTimeUs;
    }

    @Override
    public void clear() {
        cues.clear();
    }

    @Override
    public long getPreviousEventTime(long timeUs) {
        // Returns the unset sentinel when no cue has started by timeUs.
        if (cues.isEmpty() || timeUs < ((Cue) cues.get(0)).startTimeUs) {
            return -9223372036854775807L;
        } else {
            for (int i = 1; i < cues.size(); i++) {
                long currentCueStartTimeUs = ((Cue) cues.get(i)).startTimeUs;
                if (timeUs == currentCueStartTimeUs) {
                    return currentCueStartTimeUs;
                } else if (timeUs < currentCueStartTimeUs) {
                    Cue previousCue = (Cue) cues.get(i - 1);
                    long previousCueEndTimeUs = previousCue.endTimeUs;
                    // With A at 0 ending at 5 and B at 10: time 7 gives 5, and time 3 gives A's
                    // start, 0.
                    return previousCueEndTimeUs == -9223372036854775807L || previousCueEndTimeUs > timeUs
                            ? previousCue.startTimeUs
                            : previousCueEndTimeUs;
                }
            }
            Cue lastCue = (Cue) Iterables.getLast(cues);
            long lastCueEndTimeUs = lastCue.endTimeUs;
            return lastCueEndTimeUs == -9223372036854775807L || timeUs < lastCueEndTimeUs
                    ? lastCue.startTimeUs
                    : lastCueEndTimeUs;
        }
    }

    @Override
    public void removeCuesBefore(long timeUs) {
        int index = findIndexAfter(timeUs);
        if (index == 0) {
            return;
        }
        long mostRecentlyEndingCueEndTimeUs = ((Cue) cues.get(index - 1)).endTimeUs;
        // The last started cue is kept while it may still show, that is, while its end is unset or
        // not before timeUs. Example: A at 0 ending at 5 and B at 10 with an unset end, time 12:
        // the index is 2, endIndex is 1, and only A is removed.
        int endIndex =
                mostRecentlyEndingCueEndTimeUs == -9223372036854775807L
                        || mostRecentlyEndingCueEndTimeUs >= timeUs
                        ? index - 1
                        : index;
        cues.subList(0, endIndex).clear();
    }

    /**
     * Walks the list from last to first and skips null or hidden segments. start and end are
     * divided by 100 and offset by 360 before applyTrimPath, so a start of 50 becomes 0.5.
     */
    public void addToPath(Path path) {
        for (int i = cues.size() - 1; i >= 0; i--) {
            PathSegment segment = (PathSegment) cues.get(i);
            ScratchThreadLocal scratch = PathUtils.scratch;
            if (segment != null && !segment.hidden) {
                PathUtils.applyTrimPath(path, segment.start.floatValue() / 100.0F,
                        segment.end.floatValue() / 100.0F, segment.offset.floatValue() / 360.0F);
            }
        }
    }

    /**
     * Counts the cues whose start is at or before timeUs with a linear scan that relies on the
     * list being sorted; the count is also the index of the first cue starting after timeUs.
     */
    public int findIndexAfter(long timeUs) {
        int index = 0;
        while (index < cues.size()) {
            if (timeUs < ((Cue) cues.get(index)).startTimeUs) {
                break;
            } else {
                index += 1;
            }
        }
        return index;
    }

    // Only type 3 presizes the backing list.
    public ListCueTimeline(int type) {
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    cues = new ArrayList();
                    return;
                }
                cues = new ArrayList(16);
                return;
            }
            cues = new ArrayList();
            return;
        }
        cues = new ArrayList();
    }

}
