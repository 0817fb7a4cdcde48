/*
 * Static helpers with no shared state: an MD5 id for a path, a delete that tolerates null, and
 * equality and null checks that throw NullPointerException.
 */
package util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Static helpers merged into one class. */
public final class CommonUtils {

    /** A stable id for a file: the MD5 hex of its absolute path. */
    public static String md5Hex(String absolutePath) {
        try {
            // Hashes the path's UTF-8 bytes, so the same path always gives the same 16-byte
            // digest, which becomes 32 hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(absolutePath.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints a Byte as its unsigned value padded to two digits, so byte -1
                // becomes "ff" and byte 5 becomes "05".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Deletes the file; true if it was deleted. */
    public static boolean deleteFile(String path) {
        // A null path gives false without touching the file system; File.delete also gives false
        // for a missing file or a non-empty folder.
        return path != null && new File(path).delete();
    }

    /** Kotlin's equality check: whether both are null or equal. */
    public static boolean areEqual(Object first, Object second) {
        // Example: (null, null) gives true, (null, "a") gives false, and ("a", "a") goes through
        // equals and gives true.
        return first == null ? second == null : first.equals(second);
    }

    /** Kotlin's null check: throws NullPointerException for null. */
    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    /** Kotlin's parameter check: throws NullPointerException naming the parameter when it is null. */
    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
