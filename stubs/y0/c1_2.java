// Stand-in for Media3's CueGroup, which R8 renamed y0.c1_2; the player listener only receives it.
package y0;

public final class c1_2 {
}
