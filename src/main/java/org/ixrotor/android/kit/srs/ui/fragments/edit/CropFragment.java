/*
 * Crop page: it uses the crop layout, and its action button calls runEdit(false), so the selected
 * range is cut into a new MP4 video. Giving the crop view an empty click listener makes it
 * clickable, so it takes taps without acting on them.
 */
package org.ixrotor.android.kit.srs.ui.fragments.edit;

import android.os.Bundle;
import android.view.View;

import org.ixrotor.android.kit.srs.sprite.R;

public class CropFragment extends AEditFragment {
    @Override
    public final int getLayoutId() {
        return R.layout.fragment_video_edit_crop;
    }

    @Override
    public final void onPreInit() {

    }

    @Override
    public void onInitView(Bundle savedInstanceState, View rootView, int viewCreatedOrdinal) {
        super.onInitView(savedInstanceState, rootView, viewCreatedOrdinal);

        View cropView = rootView.findViewById(R.id.id_fragment_video_crop);
        cropView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The result comes back as message 4097, which also makes it the new source.
        rootView.findViewById(R.id.id_fragment_video_crop_action).setOnClickListener(v -> runEdit(false));
    }
}
