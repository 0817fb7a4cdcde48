package publish;

import org.ixrotor.android.kit.srs.app.App;
import org.ixrotor.android.kit.srs.entities.PublishInfo;
import org.ixrotor.android.kit.srs.framework.base.ui.fragments.BaseListFragment;

import reactive.Function;

/** Stores a publish record in publish_info; runs off the main thread. */
public class PublishMapper implements Function {

    public final BaseListFragment fragment;

    public PublishMapper(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object apply(Object value) {
        App.getDatabase().getPublishRepository().insert((PublishInfo) value);
        return value;
    }
}
