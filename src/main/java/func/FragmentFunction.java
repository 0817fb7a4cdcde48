package func;

import org.ixrotor.android.kit.srs.app.App;
import org.ixrotor.android.kit.srs.entities.PublishInfo;
import org.ixrotor.android.kit.srs.framework.base.ui.fragments.BaseListFragment;

import reactive.Function;

/**
 * A class that holds several merged roles, chosen by kind; kind 18 reads back all publish records
 * of a stored record's video, off the main thread.
 */
public class FragmentFunction implements Function {

    public final BaseListFragment fragment;

    public final int kind;

    public FragmentFunction(BaseListFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        return App.getDatabase().getPublishRepository().queryByPath(((PublishInfo) value).getVideoId());
    }
}
