/*
 * Joins a file name and an extension by plain concatenation, inserting no separator.
 */
package naming;

/**
 * File name helpers.
 */
public final class FileNames {

    /** The name followed by the extension, which keeps its dot: ("clip", ".mp4") gives "clip.mp4". */
    public static String withExtension(String name, String extension) {
        return name + extension;
    }
}
