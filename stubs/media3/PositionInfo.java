// Stand-in for Media3's PositionInfo; the player listener only receives it.
package media3;

public final class PositionInfo {
}
