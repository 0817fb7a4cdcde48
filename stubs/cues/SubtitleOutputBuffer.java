// Stand-in for Media3's SubtitleOutputBuffer: the parsed subtitle and the time its events count from.
package cues;

import decoder.OutputBuffer;

public class SubtitleOutputBuffer extends OutputBuffer {
    public SubtitleData subtitle;
    public long eventTimeUs;
}
