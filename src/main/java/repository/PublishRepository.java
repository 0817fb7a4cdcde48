/*
 * Both methods go straight to the openHelper's SQLite database, first asserting that they are not
 * on the main thread. queryByPath matches the given value against video_id as a bound parameter
 * and builds one PublishInfo per row from those two columns; no match gives an empty list. insert
 * returns the new row id, or -1 when SQLiteDatabase.insert fails.
 */
package repository;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.ixrotor.android.kit.srs.db.AppDatabase;
import org.ixrotor.android.kit.srs.entities.PublishInfo;

/** Reads and writes the publish_info table. */
public class PublishRepository {

    public final AppDatabase database;

    public PublishRepository(AppDatabase database) {
        this.database = database;
    }

    /** The publish records of one video id. */
    public List<PublishInfo> queryByPath(String videoId) {
        database.assertNotMainThread();
        List<PublishInfo> infos = new ArrayList<>();
        // try-with-resources closes the cursor even when a read throws.
        try (Cursor cursor = database.openHelper.getReadableDatabase().rawQuery(
                "SELECT video_id, platform_id FROM publish_info WHERE video_id = ?", new String[] {videoId})) {
            while (cursor.moveToNext()) {
                PublishInfo info = new PublishInfo();
                info.setVideoId(cursor.getString(0));
                info.setPlatformId(cursor.getInt(1));
                infos.add(info);
            }
        }
        return infos;
    }

    /** Stores a record and returns its row id. */
    public long insert(PublishInfo info) {
        database.assertNotMainThread();
        ContentValues values = new ContentValues();
        values.put("video_id", info.getVideoId());
        values.put("platform_id", info.getPlatformId());
        return database.openHelper.getWritableDatabase().insert("publish_info", null, values);
    }
}
