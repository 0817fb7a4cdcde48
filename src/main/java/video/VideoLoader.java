/*
 * Handles two request codes. Code 513 scans a path for .mp4 files and builds VideoItem records
 * carrying their stored publish records, and code 529 deletes the given videos' publish rows and
 * files. Each handled request gets a resultCode, replaced args and sometimes a message before it
 * is passed to complete; any other code returns true without completing. Database work asserts
 * that it is not on the main thread.
 */
package video;

import app.util.VideoUtils;

import com.dike.assistant.dadapter.common.DateInfo;

import loader.LoadParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import dbconfig.SupportSQLiteDatabase;
import dbconfig.SupportSQLiteStatement;

import loader.BaseLoader;

import model.VideoItem;

import org.ixrotor.android.kit.srs.app.App;
import org.ixrotor.android.kit.srs.db.AppDatabase;
import org.ixrotor.android.kit.srs.entities.PublishInfo;

import repository.PublishRepository;

import request.LoadRequest;

public final class VideoLoader extends BaseLoader {

    public VideoLoader(App app) {
        super(app);
    }

    public final String getName() {
        return "video_loader";
    }

    public final boolean execute(LoadRequest loadrequest)
    {
        int i = loadrequest.what;
        boolean flag;
        flag = true;
        int j;
        int j1;
        int k1;
        // Codes other than 513 and 529 return true untouched, while both handled paths return
        // false after calling complete.
        if (i != 513)
        {
            List list;
            int argIndex;
            if (i != 529) { //删除视频任务
                return flag;
            }
            list = (List)loadrequest.getArg(List.class);
            // A null list is treated as empty, which skips all work and reports resultCode 2.
            if (list == null)
                j = 0;
            else
                j = list.size();
            // The result defaults to 2 and becomes 0 only when at least one file is removed.
            i = 2;
            if(j > 0) {
                ArrayList arraylist = new ArrayList(j);
                for(int position = 0; position < j; position++)
                    arraylist.add(((VideoItem)list.get(position)).id);
                j1 = App.DEFAULT_VALUE;
                PublishRepository publishrepository = App.getDatabase().getPublishRepository();
                publishrepository.database.assertNotSuspendingTransaction();
                StringBuilder stringbuilder;
                SupportSQLiteStatement sqlstatement;
                // One placeholder is added per id, comma separated; for example, three ids give
                // "DELETE FROM publish_info WHERE video_id in (?,?,?)".
                stringbuilder = new StringBuilder((new StringBuilder()).append("DELETE FROM publish_info WHERE video_id in (").toString());
                j1 = arraylist.size();
                for(argIndex = 0; argIndex < j1; argIndex++)  {
                    stringbuilder.append("?");
                    if(argIndex < j1 - 1)
                        stringbuilder.append(",");
                }
                stringbuilder.append(")"); //SQL语句
                AppDatabase obj =  publishrepository.database;
                obj.assertNotMainThread();
                obj.assertNotSuspendingTransaction();
                sqlstatement = obj.openHelper.getWritableSupportDatabase().compileStatement(stringbuilder.toString());
                // Bind indexes start at 1. A null id is bound as SQL NULL, which matches no row
                // under IN.
                argIndex = 1;
                String s;
                for(Iterator iterator = arraylist.iterator(); iterator.hasNext(); argIndex++) {  //遍历videoId
                    s = (String)iterator.next();
                    if(s == null)
                        sqlstatement.bindNull(argIndex);
                    else
                        sqlstatement.bindString(argIndex, s);
                }
                AppDatabase appdatabase = publishrepository.database;
                appdatabase.assertNotMainThread();
                appdatabase.assertNotMainThread();
                SupportSQLiteDatabase database = appdatabase.openHelper.getWritableSupportDatabase();
                appdatabase.invalidationTracker.syncTriggers(database);
                if(database.isWriteAheadLoggingEnabled())
                    database.beginTransactionNonExclusive();
                else
                    database.beginTransaction();
                // endTransaction runs in the finally block whether or not the statement succeeds.
                try {
                    // Rows are removed and committed before any file is touched, so they stay
                    // deleted even if no file can be removed.
                    sqlstatement.executeUpdateDelete();
                    publishrepository.database.openHelper.getWritableSupportDatabase().setTransactionSuccessful();
                }
                finally {
                    publishrepository.database.endTransaction();
                }
                // The |= operator does not short-circuit, so deleteFile runs for every item, and
                // one success is enough for result 0.
                boolean deleted = false;
                //删除视频文件
                for(int position = 0; position < j; position++)
                    deleted |= util.CommonUtils.deleteFile(((VideoItem)list.get(position)).path);

                if(deleted)
                    i = 0;
            }
            // The args are replaced by the original list, so the receiver gets back what it asked
            // to delete.
            loadrequest.resultCode = i;
            loadrequest.args = new Object[] {
                    list
            };
            complete(loadrequest);
            return false;
        }
        String s = (String)loadrequest.getArg(String.class); //获取Arg值
        if(s == null) {
            // A null path or a missing path gives -1, and an empty or unlistable directory gives
            // -2; all three set the same message.
            loadrequest.resultCode = -1;
            loadrequest.message = "\u6CA1\u6709\u53D1\u73B0\u89C6\u9891\u6587\u4EF6";
        } else {
            File file = new File(s); //通过视频路径获取到视频文件
            if(file.exists()) { //若该文件存在
                j = App.DEFAULT_VALUE;
                PublishRepository publishrepository1 = App.getDatabase().getPublishRepository();
                // A single file yields zero or one item, since only names ending in ".mp4",
                // case-sensitive, are kept; resultCode is 0 either way.
                if(file.isFile()) { //如果是单个视频文件
                    List list1 = (List)loadrequest.getArg(List.class);
                    LoadParams indexholder = (LoadParams)loadrequest.getArg(LoadParams.class);
                    LinkedList linkedlist = new LinkedList();
                    if(file.getName().endsWith(".mp4")) {
                        VideoItem videofile = new VideoItem();
                        videofile.path = file.getAbsolutePath();
                        videofile.fileName = file.getName();
                        videofile.size = file.length();
                        videofile.lastModified = file.lastModified();
                        // The id comes from md5Hex of the absolute path, and the same id is later
                        // used as video_id when code 529 deletes publish rows.
                        videofile.id = util.CommonUtils.md5Hex(file.getAbsolutePath());
                        DateInfo dateinfo = new DateInfo();
                        // SimpleDateFormat uses the default time zone, so the day shown follows
                        // the device's zone.
                        dateinfo.date = (new SimpleDateFormat("yyyy-MM-dd")).format(Long.valueOf(videofile.lastModified));
                        videofile.dateInfo = dateinfo;
                        // Each stored publish record for this id is attached under its platform
                        // id.
                        for(Iterator iterator = publishrepository1.queryByPath(videofile.id).iterator(); iterator.hasNext(); ) {
                            PublishInfo publishinfo = (PublishInfo)iterator.next();
                            int platformId = publishinfo.getPlatformId();
                            videofile.publishInfos.put(platformId, publishinfo);
                        }
                        linkedlist.add(videofile);
                        // The item is not inserted here; offset reports where it would go in the
                        // caller's list argument.
                        indexholder.offset = VideoUtils.findInsertIndex(list1, videofile);
                    }
                    loadrequest.args = (new Object[] {
                            linkedlist
                    });
                    loadrequest.resultCode = 0;
                } else {
                    // listFiles returns null when the path cannot be listed, which is handled like
                    // an empty directory.
                    File afile[] = file.listFiles();
                    if(afile == null || afile.length == 0) {
                        loadrequest.resultCode = -2;
                        loadrequest.message = "\u6CA1\u6709\u53D1\u73B0\u89C6\u9891\u6587\u4EF6";
                    } else {
                        LinkedList linkedlist1 = new LinkedList();
                        j1 = afile.length;
                        k1 = 0;
                        // Only direct children are scanned; subdirectories are not descended into.
                        while(k1 < j1) {
                            File file1 = afile[k1];
                            if(file1.exists() && file1.getName().endsWith(".mp4")) {
                                VideoItem videofile1 = new VideoItem();
                                videofile1.path = file1.getAbsolutePath();
                                videofile1.fileName = file1.getName();
                                videofile1.size = file1.length();
                                videofile1.lastModified = file1.lastModified();
                                videofile1.id = util.CommonUtils.md5Hex(file1.getAbsolutePath());
                                DateInfo dateinfo1 = new DateInfo();
                                dateinfo1.date = (new SimpleDateFormat("yyyy-MM-dd")).format(Long.valueOf(videofile1.lastModified));
                                videofile1.dateInfo = dateinfo1;
                                for(Iterator iterator1 = publishrepository1.queryByPath(videofile1.id).iterator(); iterator1.hasNext(); ) {
                                    PublishInfo publishinfo1 = (PublishInfo)iterator1.next();
                                    int platformId = publishinfo1.getPlatformId();
                                    videofile1.publishInfos.put(platformId, publishinfo1);
                                }
                                // 按排序位置插入到结果列表
                                int position = VideoUtils.findInsertIndex(linkedlist1, videofile1);
                                // When findInsertIndex returns -1 for the list built so far, the
                                // item is left out of the result.
                                if(-1 != position)
                                    linkedlist1.add(position, videofile1);
                            }
                            k1++;
                        }
                        loadrequest.args = (new Object[] {
                                linkedlist1
                        });
                        // resultCode is 0 even when no entry ended in .mp4 and the list is empty.
                        loadrequest.resultCode = 0;
                    }
                }
            } else { //若该文件不存在
                loadrequest.resultCode = -1;
                loadrequest.message = "\u6CA1\u6709\u53D1\u73B0\u89C6\u9891\u6587\u4EF6";
            }
        }
        complete(loadrequest);
        return false;
    }

}
