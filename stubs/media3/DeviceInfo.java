// Stand-in for Media3's DeviceInfo; the player listener only receives it.
package media3;

public final class DeviceInfo {
}
