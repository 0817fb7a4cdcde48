package handler;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

import model.VideoItem;

import org.ixrotor.android.kit.srs.entities.PublishInfo;
import org.ixrotor.android.kit.srs.framework.base.ui.fragments.BaseListFragment;

/**
 * A class that holds several merged roles, chosen by kind; kind 10 takes a video's publish
 * records on the main thread and marks its row published to the operation's platform.
 */
public class PublishedRowMarker implements Consumer {

    public final int operation;

    public final int kind;

    public final BaseListFragment fragment;

    public PublishedRowMarker(int operation, int kind, BaseListFragment fragment) {
        this.operation = operation;
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void accept(Object value) {
        for (PublishInfo info : (List<PublishInfo>) value) {
            if (info.getPlatformId() != operation) {
                continue;
            }
            for (int i = 0; i < fragment.itemList.size(); i++) {
                VideoItem item = (VideoItem) fragment.itemList.get(i);
                if (info.getVideoId().equals(item.id)) {
                    item.publishInfos.put(operation, info);
                    fragment.adapter.notifyItemChanged(i);
                }
            }
        }
    }
}
