/*
 * Overlay of controls on a DVideoView. The constructor inflates the bars into this view and wires
 * the buttons. show and hide toggle all children together and report types 7 and 8 through the
 * EventCallback. Play/pause drives the video given to attach directly, while the other buttons are
 * forwarded as type 1.
 */
package controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.ixrotor.android.kit.srs.sprite.R;
import org.ixrotor.dike.lib.bobo.ui.view.DVideoView;

/**
 * The controls over a DVideoView: back and title on top, rotate and the caller's own view on the
 * right, play/pause at the bottom. A tap on the video shows or hides them.
 */
public class MediaController extends FrameLayout implements View.OnClickListener {

    private final TextView titleView;

    private final TextView playView;

    private final ViewGroup rightContainer;

    private EventCallback eventCallback;

    private DVideoView videoView;

    private boolean showing;

    public MediaController(Context context) {
        super(context);
        // Inflated with this as root, so the inflated views become children of this view.
        LayoutInflater.from(context).inflate(R.layout.bbc_media_controller, this);
        titleView = findViewById(R.id.bbc_mc_id_top_title_view);
        playView = findViewById(R.id.bbc_mc_id_bottom_play_view);
        rightContainer = findViewById(R.id.bbc_mc_id_right_container);
        findViewById(R.id.bbc_mc_id_top_back_view).setOnClickListener(this);
        findViewById(R.id.bbc_mc_id_right_screen_rotate_view).setOnClickListener(this);
        playView.setOnClickListener(this);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setRightControllerView(View view) {
        // Each call adds another view; earlier ones are not replaced.
        rightContainer.addView(view);
    }

    public void setEventCallback(EventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    /** Called by DVideoView when the controller is attached to it. */
    public void attach(DVideoView videoView) {
        this.videoView = videoView;
        // The controls start visible once attached, with the play label matching the video's
        // current state.
        show();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The play button is disabled too, because setEnabled on a FrameLayout does not reach its
        // children.
        playView.setEnabled(enabled);
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        setBarsVisibility(View.VISIBLE);
        showing = true;
        updatePlayView();
        dispatch(7, this);
    }

    public void hide() {
        setBarsVisibility(View.GONE);
        showing = false;
        dispatch(8, this);
    }

    /** Shows pause while playing and play otherwise. */
    public void updatePlayView() {
        // Without an attached video this counts as not playing, so the play label is shown.
        boolean playing = videoView != null && videoView.isPlaying();
        playView.setText(playing ? R.string.bbc_mc_pause : R.string.bbc_mc_play);
    }

    @Override
    public void onClick(View view) {
        if (view == playView) {
            if (videoView.isPlaying()) {
                videoView.pause();
                // Only pausing is reported; starting playback sends no event.
                dispatch(5, view);
            } else {
                videoView.start();
            }
            updatePlayView();
        } else {
            // Back and rotate arrive here and go to the callback as type 1 with the tapped view.
            dispatch(1, view);
        }
    }

    private void setBarsVisibility(int visibility) {
        // Only the children change visibility; the controller view itself stays visible.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visibility);
        }
    }

    private void dispatch(int type, View view) {
        // Events are dropped while no callback is set.
        if (eventCallback != null) {
            eventCallback.onAction(type, view);
        }
    }
}
