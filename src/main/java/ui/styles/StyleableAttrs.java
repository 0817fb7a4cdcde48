/*
 * Holds a single shared constant array of thirteen int values; the abstract class declares nothing
 * else.
 */
package ui.styles;

public abstract class StyleableAttrs {
    public static final int[] ATTRS = new int[]{
            16843071,
            16843072,
            2130968735,
            2130968736,
            2130968737,
            2130968739,
            2130968740,
            2130968741,
            2130968891,
            2130968892,
            2130968894,
            2130968895,
            2130968897
    };
}
