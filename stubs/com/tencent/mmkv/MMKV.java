// Stand-in for the MMKV key-value store (com.tencent:mmkv), whose native library cannot run on the
// JVM: the same calls, kept in the app's SharedPreferences.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public final class MMKV {
    private static MMKV defaultInstance;
    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Opens the default store; called once at process start. */
    public static void initialize(Context context) {
        defaultInstance = new MMKV(context.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
    }

    /** The default store. */
    public static MMKV d() {
        return defaultInstance;
    }

    /** Reads a boolean, or defaultValue when the key was never written. */
    public boolean a(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /** Writes a boolean. */
    public boolean h(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    /** Reads an int, or 0 when the key was never written. */
    public int b(String key) {
        return prefs.getInt(key, 0);
    }

    /** Writes an int; the value comes first. */
    public boolean f(int value, String key) {
        return prefs.edit().putInt(key, value).commit();
    }

    /** Reads the name of the chosen video quality, HIGH when none was chosen. */
    public String c() {
        return prefs.getString("sk_vq", "HIGH");
    }

    /** Writes the name of the chosen video quality. */
    public boolean g(String quality) {
        return prefs.edit().putString("sk_vq", quality).commit();
    }
}
