// Stand-in for Media3's FLAC SampleNumberHolder.
package media3;

public final class SampleNumberHolder {
    public long sampleNumber;
}
