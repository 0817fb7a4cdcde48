/*
 * Binds one video row in the list's selection mode. initView looks up the views once and wires the
 * clicks, and refresh fills them for each VideoItem. A tap on the row or on the checkbox flips
 * checked; the new state is written back to the item and, when a callback is set, passed to
 * selectItem with the row's position. The row also shows two publish flags and a thumbnail loaded
 * through ContentRequest.
 */
package org.ixrotor.android.kit.srs.ui.viewholders;

import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class VideoItemEditeModeViewHolder extends AbsViewHolder implements CheckBox.OnCheckedChangeListener, IKeep {
    private VideoLayout mVideoLayout;

    private TextView mVideoTitleTv;

    private TextView mVideoPathTv;

    private TextView mVideoSizeTv;

    private TextView mVideoCreateTimeTv;

    private CheckBox mCb;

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
        // lastModified is shown as yyyy-MM-dd HH:mm:ss in the device's default time zone.
        mVideoCreateTimeTv.setText(String.format(getContext().getResources().getString(R.string.video_create_display_label), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((item.lastModified))));

        // Publish targets 1 and 2 each get their own color when published and dark gray otherwise.
        mFlagDouyin.setNormalColor(item.isPublished(1) ? getContext().getResources().getColor(R.color.douyin) : getContext().getResources().getColor(R.color.gc_darker_gray));
        mFlagKuaishou.setNormalColor(item.isPublished(2) ? getContext().getResources().getColor(R.color.kuaishou) : getContext().getResources().getColor(R.color.gc_darker_gray));

        String path = item.path;
        path = (path != null && path.startsWith("/")) ? ("video://" + path) : path;

        ContentRequest.with(getContext().getApplicationContext()).
                load(getTag(),
                        path,
                        mVideoLayout.getContentImageView());

        // When the stored state differs from the recycled checkbox, the listener from initView
        // fires here, so binding can also call selectItem.
        mCb.setChecked(item.checked);
    }

    @Override
    public int getResId() {
        return R.layout.viewholder_video_local_list_edite;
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

        mCb = (CheckBox) itemView.findViewById(R.id.id_video_selected_cb);

        // Row taps go to onClick below, so tapping anywhere on the row behaves like tapping the
        // checkbox.
        itemView.setOnClickListener(this);
        mCb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Toggling through the checkbox routes row taps through onCheckedChanged, so both paths
        // update the item the same way.
        mCb.setChecked(!mCb.isChecked());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // curItem and curPos are the item and position bound most recently by refresh.
        VideoItem item = (VideoItem) curItem;
        item.checked = isChecked;

        if (null != mEventCallBack) {
            mEventCallBack.selectItem(buttonView, item, curPos);
        }
    }
}
