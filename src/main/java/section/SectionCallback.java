package section;

import adapter.SectionDecoration;

import model.VideoItem;

import org.ixrotor.android.kit.srs.framework.base.ui.fragments.BaseListFragment;

/** Tells the section decoration the day of each row of a video list. */
public class SectionCallback {

    public final BaseListFragment fragment;

    public SectionDecoration decoration;

    public SectionCallback(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    /** The day ("yyyy-MM-dd") of the row at the position, or null past the end. */
    public String getGroupKey(int position) {
        if (position < 0 || position >= fragment.itemList.size()) {
            return null;
        }
        VideoItem item = (VideoItem) fragment.itemList.get(position);
        return item.dateInfo == null ? null : item.dateInfo.date;
    }
}
