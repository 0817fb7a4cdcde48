/*
 * Describes one listed video file and tracks, in a map keyed by platform id, which platforms it
 * has publish records for; the getters derive display text from the file name.
 */
package model;

import com.dike.assistant.dadapter.common.DataItem;
import com.dike.assistant.dadapter.common.DateInfo;

import java.util.HashMap;

import org.ixrotor.android.kit.srs.entities.PublishInfo;

/** One recording of the video list: its file, its day and its publish records by platform id. */
public class VideoItem extends DataItem {

    public String path;

    public String fileName;

    public long size;

    public long lastModified;

    /** Stable per path; publish records are stored under it. */
    public String id;

    public DateInfo dateInfo;

    public final HashMap<Integer, PublishInfo> publishInfos = new HashMap<>();

    /** The title shown in the row. */
    public String getTitle() {
        return fileName;
    }

    /** The file name up to its first dot, where the extension starts. */
    public String getBaseName() {
        // Example: "clip.part.mp4" finds the dot at 4 and gives "clip"; a name with no dot, or a
        // null name, is returned as it is.
        int dot = fileName == null ? -1 : fileName.indexOf('.');
        return dot == -1 ? fileName : fileName.substring(0, dot);
    }

    /** Whether the video was published to the platform (1 Douyin, 2 Kuaishou). */
    public boolean isPublished(int platformId) {
        // Only the presence of a key is checked, so any entry for the platform counts, whatever
        // its PublishInfo holds.
        return publishInfos.containsKey(platformId);
    }
}
