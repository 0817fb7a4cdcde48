/*
 * Binds one video row in the list's normal (browse) mode. It shows the same title, path, size,
 * time, publish flags and thumbnail as the selection-mode row, but has no checkbox. initView looks
 * up the views once, and refresh fills them for each VideoItem. Taps on the thumbnail and the
 * upload, more, edit and share buttons, and long presses on the row, are all sent to this holder,
 * which does not override those handlers, so the inherited ones receive them.
 */
package org.ixrotor.android.kit.srs.ui.viewholders;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import app.update.ContentRequest;

import app.util.AppUtils;
import app.util.VideoUtils;
import com.dike.assistant.dadapter.common.AbsViewHolder;
import com.dike.assistant.dadapter.common.DataItem;
import com.dike.view.widget.ClickImageView;

import java.text.SimpleDateFormat;

import org.ixrotor.android.kit.srs.framework.base.assistant.IKeep;
import org.ixrotor.android.kit.srs.sprite.R;
import org.ixrotor.android.kit.srs.ui.views.VideoLayout;

import model.VideoItem;

/**
 * 视频item 的viewholder
 */
public class VideoItemNormalModeViewHolder extends AbsViewHolder implements IKeep {
    private VideoLayout mVideoLayout;

    private TextView mVideoTitleTv;

    private TextView mVideoPathTv;

    private TextView mVideoSizeTv;

    private TextView mVideoCreateTimeTv;

    private ClickImageView mFlagDouyin;
    private ClickImageView mFlagKuaishou;

    @Override
    public void refresh(DataItem item, int groupPos, int itemPos, Object[] ctx) {
        // The adapter must only give this holder VideoItem data; any other DataItem fails the
        // cast.
        refresh((VideoItem) item, groupPos, itemPos, ctx);
    }

    public void refresh(VideoItem item, int groupPos, int itemPos, Object... ctx) {
        super.refresh(item, groupPos, itemPos, ctx);

        mVideoTitleTv.setText(item.getTitle());
        mVideoPathTv.setText(String.format(getContext().getResources().getString(R.string.video_path_display_label), AppUtils.getDisplayPath(getContext(), Uri.parse(item.path).getPath())));
        mVideoSizeTv.setText(String.format(getContext().getResources().getString(R.string.video_size_display_label), VideoUtils.formatFileSize(item.size)));
        // The modification time is formatted in the device's default time zone.
        mVideoCreateTimeTv.setText(String.format(getContext().getResources().getString(R.string.video_create_display_label), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((item.lastModified))));

        // Each flag is colored only when the item is published to its target, 1 or 2, and is dark
        // gray otherwise.
        mFlagDouyin.setNormalColor(item.isPublished(1) ? getContext().getResources().getColor(R.color.douyin) : getContext().getResources().getColor(R.color.gc_darker_gray));
        mFlagKuaishou.setNormalColor(item.isPublished(2) ? getContext().getResources().getColor(R.color.kuaishou) : getContext().getResources().getColor(R.color.gc_darker_gray));

        String path = item.path;
        path = (path != null && path.startsWith("/")) ? ("video://" + path) : path;

        ContentRequest.with(getContext().getApplicationContext()).
                load(getTag(),
                        path,
                        mVideoLayout.getContentImageView());
    }

    @Override
    public int getResId() {
        return R.layout.viewholder_video_local_list_normal;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void initView(View itemView) {
        mVideoLayout = (VideoLayout) itemView.findViewById(R.id.id_video_layout);
        mVideoTitleTv = (TextView) itemView.findViewById(R.id.id_video_name_tv);
        mVideoPathTv = (TextView) itemView.findViewById(R.id.id_video_path_tv);
        mVideoSizeTv = (TextView) itemView.findViewById(R.id.id_video_size_tv);
        mVideoCreateTimeTv = (TextView) itemView.findViewById(R.id.id_video_create_time_tv);

        mFlagDouyin = (ClickImageView) itemView.findViewById(R.id.id_video_upload_flag_douyin);
        mFlagKuaishou = (ClickImageView) itemView.findViewById(R.id.id_video_upload_flag_kuaishou);

        // Click and long-click handling is inherited, because this class overrides neither.
        mVideoLayout.setOnClickListener(this);

        itemView.setOnLongClickListener(this);

        itemView.findViewById(R.id.id_video_upload).setOnClickListener(this);
        itemView.findViewById(R.id.id_video_more).setOnClickListener(this);
        // The edit button goes to the same inherited handler as the other buttons, which can tell
        // them apart by the view passed in.
        itemView.findViewById(R.id.id_video_edit).setOnClickListener(this);
        itemView.findViewById(R.id.id_video_share).setOnClickListener(this);
    }
}
