package func;

import org.ixrotor.android.kit.srs.app.App;
import org.ixrotor.android.kit.srs.entities.PublishInfo;

import io.reactivex.rxjava3.functions.Function;

/**
 * Kind 18: reads back, off the main thread, the stored publish records of the record's video, so
 * that its row shows what publish_info holds.
 */
public final class PublishRecordsQuery implements Function {

    public PublishRecordsQuery(Object fragment, int kind) {
    }

    @Override
    public Object apply(Object value) {
        return App.getDatabase().getPublishRepository().queryByPath(((PublishInfo) value).getVideoId());
    }
}
