/*
 * Stand-in for the native "MediaEditor" editing core (a downloaded set of .so libraries that cannot
 * be had here). It is a plain stand-in, not a video editor: "loading" the core reads the version
 * line of the stand-in library file that CoreLibTask installed, and the edit calls write the output
 * file from the input's bytes (the time range is not applied) so that the edit screens run.
 */
package org.ixrotor.android.kit.mediaeditor;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;

public final class MediaEditor {

    /** File name of the stand-in core library; its first line reads "srscore <version>". */
    public static final String CORE_LIB = "libsrscore.so";

    /** Why the last load or edit failed. */
    public static String s_errorMsg = "";

    /** Version of the loaded core; 0 while none is loaded. */
    public static int loadedVersion;

    /** True when this version of the core is loaded, or is installed and loads now. */
    public static boolean isInitNewestCore(Context context, int version) {
        if (loadedVersion == version) {
            return true;
        }
        File dir = context.getDir("meeso", Context.MODE_PRIVATE);
        return getVersion(context) == version && loadSoLib(dir.getAbsolutePath() + File.separator);
    }

    /** Installs the core in the background: download, unzip, copy to app_meeso and load. */
    public static void initCore(Context context, Object config, String installDir, int version, String url,
                                String abi, Object listener) {
        new CoreLibTask(context).execute(installDir, url, abi, String.valueOf(version));
    }

    /** Loads the core library found in dir (ending with a separator). */
    public static boolean loadSoLib(String dir) {
        int version = readVersion(new File(dir, CORE_LIB));
        if (version <= 0) {
            s_errorMsg = "没有找到核心库：" + dir;
            return false;
        }
        loadedVersion = version;
        return true;
    }

    /** Version of the loaded core, else of the one installed in app_meeso, else 0. */
    public static int getVersion(Context context) {
        if (loadedVersion > 0) {
            return loadedVersion;
        }
        return Math.max(readVersion(new File(context.getDir("meeso", Context.MODE_PRIVATE), CORE_LIB)), 0);
    }

    /** Writes the part of src between startMs and endMs to dest as a video. */
    public static boolean cutVideo(String src, String dest, long startMs, long endMs) {
        return write(src, dest);
    }

    /** Writes the part of src between startMs and endMs to dest as an animated GIF. */
    public static boolean videoToGif(String src, String dest, long startMs, long endMs) {
        return write(src, dest);
    }

    private static boolean write(String src, String dest) {
        if (loadedVersion <= 0) {
            s_errorMsg = "核心库未加载";
            return false;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            s_errorMsg = e.toString();
            return false;
        }
    }

    private static int readVersion(File lib) {
        try (BufferedReader reader = new BufferedReader(new FileReader(lib))) {
            String line = reader.readLine();
            return line != null && line.startsWith("srscore ") ? Integer.parseInt(line.substring(8).trim()) : -1;
        } catch (Exception e) {
            return -1;
        }
    }
}
