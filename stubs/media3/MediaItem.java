// Stand-in for Media3's MediaItem; the player listener only receives it.
package media3;

public final class MediaItem {
}
