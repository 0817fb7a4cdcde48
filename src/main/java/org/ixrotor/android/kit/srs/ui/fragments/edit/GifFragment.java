/*
 * GIF page: it uses the GIF layout, and its action button calls runEdit(true), which turns the
 * selected range into a GIF posted as message 4161. Because 4161 is not handled in onMessage, the
 * source path stays the same after a GIF is made.
 */
package org.ixrotor.android.kit.srs.ui.fragments.edit;

import android.os.Bundle;
import android.view.View;

import org.ixrotor.android.kit.srs.sprite.R;

public class GifFragment extends AEditFragment {
    public static final int DEFAULT_FLAG = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_video_edit_gif;
    }

    @Override
    public final void onPreInit() {

    }

    @Override
    public void onInitView(Bundle savedInstanceState, View rootView, int viewCreatedOrdinal) {
        super.onInitView(savedInstanceState, rootView, viewCreatedOrdinal);

        View gifView = rootView.findViewById(R.id.id_fragment_video_gif);
        // An empty listener makes this view clickable, so it takes taps without acting on them.
        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rootView.findViewById(R.id.id_fragment_video_gif_action).setOnClickListener(v -> runEdit(true));

    }
}
