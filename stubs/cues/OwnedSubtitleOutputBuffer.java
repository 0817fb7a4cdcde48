// Stand-in for the output buffer Media3's subtitle decoder creates for itself.
package cues;

public final class OwnedSubtitleOutputBuffer extends SubtitleOutputBuffer {
    public final Subtitle owner;

    public OwnedSubtitleOutputBuffer(Subtitle owner) {
        this.owner = owner;
    }
}
