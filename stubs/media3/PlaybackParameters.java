// Stand-in for Media3's PlaybackParameters; the player listener only receives it.
package media3;

public final class PlaybackParameters {
}
