// Stand-in for Moshi's JsonUtf8Writer, for its table of JSON string escapes: REPLACEMENT_CHARS holds
// the escape of each ASCII character that needs one, null for the others.
package com.squareup.moshi;

public final class JsonUtf8Writer {
    /**
     * Public here, while Moshi keeps this table private to its writer.
     */
    public static final String[] REPLACEMENT_CHARS = new String[128];

    static {
        for (int c = 0; c < 32; c++) {
            REPLACEMENT_CHARS[c] = String.format("\\u%04x", c);
        }
        REPLACEMENT_CHARS['"'] = "\\\"";
        REPLACEMENT_CHARS['\\'] = "\\\\";
        REPLACEMENT_CHARS['\t'] = "\\t";
        REPLACEMENT_CHARS['\b'] = "\\b";
        REPLACEMENT_CHARS['\n'] = "\\n";
        REPLACEMENT_CHARS['\r'] = "\\r";
        REPLACEMENT_CHARS['\f'] = "\\f";
    }
}
