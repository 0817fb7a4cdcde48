// Stand-in for Media3's DeviceInfo, which R8 renamed a1.c_2; the player listener only receives it.
package a1;

public final class c_2 {
}
