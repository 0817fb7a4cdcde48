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
        // Returns nothing here, while MMKV's initialize returns the root directory it opened.
        defaultInstance = new MMKV(context.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
    }

    /** The default store. */
    public static MMKV defaultMMKV() {
        // Gives null here when initialize has not run, while MMKV throws IllegalStateException
        // instead.
        return defaultInstance;
    }

    /** Reads a boolean, or defaultValue when the key was never written. */
    public boolean decodeBool(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /** Writes a boolean. */
    public boolean encode(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    /** Reads an int, or 0 when the key was never written. */
    public int decodeInt(String key) {
        return prefs.getInt(key, 0);
    }

    /** Writes an int. */
    public boolean encode(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    /** Reads a string, or defaultValue when the key was never written. */
    public String decodeString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /** Writes a string. */
    public boolean encode(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }
}
