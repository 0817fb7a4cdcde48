// Stand-in for Media3's CueGroup; the player listener only receives it.
package media3;

public final class CueGroup {
}
