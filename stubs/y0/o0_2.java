// Stand-in for Media3's PlaybackParameters, which R8 renamed y0.o0_2; the player listener only receives it.
package y0;

public final class o0_2 {
}
