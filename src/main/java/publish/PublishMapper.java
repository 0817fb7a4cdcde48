/*
 * Works as an RxJava map step: it inserts the value through the publish repository, which blocks
 * until the insert is done and asserts that it is not on the main thread, then returns the same
 * object unchanged. The constructor argument is ignored, and a value that is not a PublishInfo
 * throws ClassCastException.
 */
package publish;

import org.ixrotor.android.kit.srs.app.App;
import org.ixrotor.android.kit.srs.entities.PublishInfo;

import io.reactivex.rxjava3.functions.Function;

/**
 * Stores a publish record in publish_info (run off the main thread) and hands it on.
 */
public final class PublishMapper implements Function {

    public PublishMapper(Object fragment) {
    }

    @Override
    public Object apply(Object value) {
        App.getDatabase().getPublishRepository().insert((PublishInfo) value);
        return value;
    }
}
