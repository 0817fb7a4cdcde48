// Stand-in for Media3's AudioAttributes, which R8 renamed y0.i_2; the player listener only receives it.
package y0;

public final class i_2 {
}
