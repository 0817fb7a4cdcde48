// Stand-in for Media3's Timeline; the player listener only receives it.
package media3;

public final class Timeline {
}
