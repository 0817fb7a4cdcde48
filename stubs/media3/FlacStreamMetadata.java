// Stand-in for Media3's FlacStreamMetadata: largest block size, sample
// rate, its lookup key, channels and the bits-per-sample key.
package media3;

public final class FlacStreamMetadata {
    public int maxBlockSizeSamples;
    public int sampleRate;
    public int sampleRateLookupKey;
    public int channels;
    public int bitsPerSampleLookupKey;
}
