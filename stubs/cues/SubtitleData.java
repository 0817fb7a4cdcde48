// Stand-in for Media3's legacy Subtitle: the cues parsed from one sample.
package cues;

import java.util.List;

public final class SubtitleData {
    public final List cues;

    public SubtitleData(List cues) {
        this.cues = cues;
    }
}
