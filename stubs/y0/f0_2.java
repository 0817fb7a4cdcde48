// Stand-in for Media3's MediaMetadata, which R8 renamed y0.f0_2; the player listener only receives it.
package y0;

public final class f0_2 {
}
