// Stand-in for Media3's Tracks, which R8 renamed y0.m0_2; the player listener only receives it.
package y0;

public final class m0_2 {
}
