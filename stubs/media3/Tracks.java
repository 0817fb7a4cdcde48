// Stand-in for Media3's Tracks; the player listener only receives it.
package media3;

public final class Tracks {
}
