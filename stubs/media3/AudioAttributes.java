// Stand-in for Media3's AudioAttributes; the player listener only receives it.
package media3;

public final class AudioAttributes {
}
