// Stand-in for Media3's MediaItem, which R8 renamed y0.c0_2; the player listener only receives it.
package y0;

public final class c0_2 {
}
