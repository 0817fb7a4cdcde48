// Stand-in for Media3's Timeline, which R8 renamed y0.h0_2; the player listener only receives it.
package y0;

public final class h0_2 {
}
