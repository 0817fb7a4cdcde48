// Stand-in for Moshi's JSON string escapes, which R8 renamed c4.a_2: e holds the escape of each
// ASCII character that needs one, null for the others.
package c4;

public final class a_2 {
    public static final String[] e = new String[128];

    static {
        for (int c = 0; c < 32; c++) {
            e[c] = String.format("\\u%04x", c);
        }
        e['"'] = "\\\"";
        e['\\'] = "\\\\";
        e['\t'] = "\\t";
        e['\b'] = "\\b";
        e['\n'] = "\\n";
        e['\r'] = "\\r";
        e['\f'] = "\\f";
    }
}
