package video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import event.EventCenter;
import event.EventMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;

import loader.LoadParams;

import model.VideoItem;

import org.ixrotor.android.kit.srs.app.App;
import org.ixrotor.android.kit.srs.entities.PublishInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.FileUtils;

/** The "video_loader" requests as the app's bus delivers them to the loader registered at start. */
@RunWith(RobolectricTestRunner.class)
public class VideoLoaderTest {

    private static final long DAY = 24L * 3600 * 1000;

    private final List<EventMessage> results = new ArrayList<>();

    private final EventCenter.Receiver receiver = message -> {
        if (message.params != null) {
            results.add(message);
        }
        return false;
    };

    private File dir;

    @Before
    public void setUp() {
        dir = FileUtils.getStorageDir(RuntimeEnvironment.getApplication(), 2, "ScreenRecorder");
        EventCenter.getInstance().register(receiver);
    }

    @After
    public void tearDown() {
        EventCenter.getInstance().unregister(receiver);
    }

    static File video(File dir, String name, long lastModified) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        file.setLastModified(lastModified);
        return file;
    }

    private EventMessage request(int what, Object... args) throws InterruptedException {
        results.clear();
        EventMessage message = EventMessage.obtain();
        message.tag = "video_loader";
        message.what = what;
        message.args = args;
        EventCenter.getInstance().post(message);
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, results.size());
        return results.get(0);
    }

    private static long publish(String videoId, int platform) throws Exception {
        PublishInfo info = new PublishInfo();
        info.setVideoId(videoId);
        info.setPlatformId(platform);
        return Executors.newSingleThreadExecutor()
                .submit(() -> App.getDatabase().getPublishRepository().insert(info)).get();
    }

    @Test
    public void loadsTheFolderNewestFirstWithDaysAndPublishFlags() throws Exception {
        long now = System.currentTimeMillis();
        File older = video(dir, "a.mp4", now - DAY);
        File newest = video(dir, "b.mp4", now);
        File middle = video(dir, "c.mp4", now - 60_000);
        video(dir, "notes.txt", now);
        publish(b1.a_2.u(middle.getAbsolutePath()), 1);
        LoadParams params = new LoadParams();
        params.offset = -1;

        EventMessage result = request(513, dir.getAbsolutePath(), params);

        List<VideoItem> items = (List<VideoItem>) result.getData(List.class);
        assertEquals(3, items.size());
        assertEquals(newest.getAbsolutePath(), items.get(0).path);
        assertEquals(middle.getAbsolutePath(), items.get(1).path);
        assertEquals(older.getAbsolutePath(), items.get(2).path);
        assertEquals(items.get(0).dateInfo.date, items.get(1).dateInfo.date);
        assertFalse(items.get(1).dateInfo.date.equals(items.get(2).dateInfo.date));
        assertTrue(items.get(1).isPublished(1));
        assertFalse(items.get(1).isPublished(2));
        assertFalse(items.get(0).isPublished(1));
        assertEquals(2048, items.get(0).size);
        assertEquals("b.mp4", items.get(0).fileName);
        assertEquals(params, result.getParam(LoadParams.class));
    }

    @Test
    public void anEmptyOrMissingFolderGivesNoList() throws Exception {
        assertNull(request(513, dir.getAbsolutePath(), new LoadParams()).getData(List.class));
        assertNull(request(513, new File(dir, "gone").getAbsolutePath(), new LoadParams()).getData(List.class));
    }

    @Test
    public void aNewRecordingGetsItsPlaceInTheShownList() throws Exception {
        long now = System.currentTimeMillis();
        LinkedList<VideoItem> shown = new LinkedList<>();
        for (long age : new long[] {1000, 5000}) {
            VideoItem item = new VideoItem();
            item.lastModified = now - age;
            shown.add(item);
        }
        File recorded = video(dir, "new.mp4", now - 3000);
        LoadParams params = new LoadParams();

        EventMessage result = request(513, recorded.getAbsolutePath(), shown, params);

        assertEquals(1, params.offset);
        assertEquals(recorded.getAbsolutePath(), ((List<VideoItem>) result.getData(List.class)).get(0).path);
    }

    @Test
    public void deleteRemovesTheFilesAndTheirPublishRecords() throws Exception {
        File first = video(dir, "x.mp4", 1000);
        File second = video(dir, "y.mp4", 2000);
        String firstId = b1.a_2.u(first.getAbsolutePath());
        publish(firstId, 1);
        publish(firstId, 2);
        List<VideoItem> items = (List<VideoItem>) request(513, dir.getAbsolutePath(), new LoadParams()).getData(List.class);

        EventMessage result = request(529, new ArrayList<>(items));

        assertEquals(items, result.getData(List.class));
        assertFalse(first.exists());
        assertFalse(second.exists());
        assertTrue(Executors.newSingleThreadExecutor()
                .submit(() -> App.getDatabase().getPublishRepository().queryByPath(firstId)).get().isEmpty());
        assertEquals(Arrays.asList(), Arrays.asList(dir.listFiles()));
    }

    @Test
    public void theDatabaseIsBuiltOnceAndKeptOffTheMainThread() {
        assertTrue(App.getDatabase() == App.getDatabase());
        try {
            App.getDatabase().getPublishRepository().queryByPath("id");
            throw new AssertionError("queried on the main thread");
        } catch (IllegalStateException expected) {
        }
    }
}
