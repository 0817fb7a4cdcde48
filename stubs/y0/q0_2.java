// Stand-in for Media3's PositionInfo, which R8 renamed y0.q0_2; the player listener only receives it.
package y0;

public final class q0_2 {
}
