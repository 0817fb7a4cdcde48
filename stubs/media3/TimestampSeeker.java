// Stand-in for Media3's BinarySearchSeeker.TimestampSeeker.
package media3;

public interface TimestampSeeker {
    TimestampSearchResult searchForTimestamp(ExtractorInput input, long targetTimestamp);

    /**
     * Abstract here, unlike Media3, where onSeekFinished has an empty default body.
     */
    void onSeekFinished();
}
