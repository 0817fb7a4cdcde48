// Stand-in for Media3's MediaMetadata; the player listener only receives it.
package media3;

public final class MediaMetadata {
}
