/*
 * Hosts a VideoPlayer inside a FrameLayout, with a SurfaceView and, if one is set, a
 * MediaController layered over it. setVideoPath releases any earlier player and prepares a new one
 * asynchronously. Until onPrepared sets prepared, start and seekTo only record what to do;
 * onPrepared then applies the seek, notifies the prepared listener and starts playback if asked.
 * The surface comes and goes on its own schedule: its holder is kept in a field and attached to
 * whatever player currently exists. Completion, info and errors are passed to optional outside
 * listeners, and the controller is refreshed after each state change.
 */
package org.ixrotor.dike.lib.bobo.ui.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import controller.MediaController;

import player.PlayErrorListener;
import player.PlaybackListener;
import player.VideoInfoListener;
import player.VideoPlayer;

/**
 * Plays one local video file with the platform's media player on a SurfaceView, with an optional
 * MediaController on top. Calls made before the video is prepared (start, seekTo) take effect once
 * it is.
 */
public class DVideoView extends FrameLayout implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {

    private final SurfaceView surfaceView;

    /**
     * Null until the surface is created and again after it is destroyed; openVideo attaches it
     * only when it is set.
     */
    private SurfaceHolder surfaceHolder;

    /**
     * Null before setVideoPath and after release; every call into it either checks prepared, which
     * is true only while it exists, or checks it for null.
     */
    private VideoPlayer player;

    private String path;

    private boolean prepared;

    /**
     * Records whether playback is wanted. start sets it; pause, completion, error and
     * release(true) clear it. release(false) keeps it, so a new path keeps playing.
     */
    private boolean startWhenPrepared;

    /**
     * 0 also means no pending seek, which costs nothing because a prepared video begins at 0.
     */
    private int seekWhenPrepared;

    private MediaController mediaController;

    private VideoInfoListener outInfoListener;

    private PlayErrorListener outErrorListener;

    private PlaybackListener outPreparedListener;

    private PlaybackListener outCompletionListener;

    public DVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView.getHolder().addCallback(this);
        // A tap anywhere on the view toggles the controller between shown and hidden.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaController != null) {
                    if (mediaController.isShowing()) {
                        mediaController.hide();
                    } else {
                        mediaController.show();
                    }
                }
            }
        });
    }

    public void setMediaController(MediaController controller) {
        // The previous controller is removed so that only one sits over the surface; the new one
        // is added last, which places it above the surface.
        if (mediaController != null) {
            removeView(mediaController);
        }
        mediaController = controller;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.attach(this);
    }

    public void setOutInfoListener(VideoInfoListener listener) {
        outInfoListener = listener;
    }

    public void setOutErrorListener(PlayErrorListener listener) {
        outErrorListener = listener;
    }

    public void setOutPreparedListener(PlaybackListener listener) {
        outPreparedListener = listener;
    }

    public void setOutCompletionListener(PlaybackListener listener) {
        outCompletionListener = listener;
    }

    /** Opens the file; playback starts once it is prepared if start() was called. */
    public void setVideoPath(String path) {
        this.path = path;
        // Drops a pending seek from the previous file; the play intent is kept, because
        // release(false) leaves it set.
        seekWhenPrepared = 0;
        release(false);
        openVideo();
    }

    /**
     * An exception from setDataSource or prepareAsync goes to onError, which clears the play
     * intent and disables the controller; the player stays assigned and prepared stays false.
     */
    private void openVideo() {
        player = new VideoPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnInfoListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(path);
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
        } catch (Exception e) {
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
        // Before preparation only the intent is recorded, and onPrepared performs the start.
        if (prepared) {
            player.start();
        }
        startWhenPrepared = true;
        updateController();
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
        startWhenPrepared = false;
        updateController();
    }

    /** Opens the video again after stopPlayback() or release(). */
    public void resume() {
        // Does nothing while a player exists or when no path was ever set; after stopPlayback the
        // play intent is cleared, so the reopened video only prepares until start is called.
        if (player == null && path != null) {
            openVideo();
        }
    }

    public void seekTo(int msec) {
        // For example, seekTo(5000) before preparation stores 5000; onPrepared then calls
        // seekTo(5000) again, which now reaches the player and resets the stored value to 0.
        if (prepared) {
            player.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    /** The duration in ms, or -1 before the video is prepared. */
    public int getDuration() {
        return prepared ? player.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void stopPlayback() {
        // The player is stopped before release resets and frees it, and the play intent is cleared
        // as well.
        if (player != null) {
            player.stop();
        }
        release(true);
    }

    /** Frees the player; with clearTargetState a later prepare does not start playing. */
    public void release(boolean clearTargetState) {
        if (player != null) {
            // reset comes before release, and player is set to null so that every later call skips
            // it.
            player.reset();
            player.release();
            player = null;
            prepared = false;
        }
        if (clearTargetState) {
            startWhenPrepared = false;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // prepared is set first, so the seekTo below reaches the player instead of storing the
        // value again.
        prepared = true;
        // Uses the view's current size; if this view has not been laid out yet, the surface keeps
        // its full-size layout.
        fitVideo(mp.getVideoWidth(), mp.getVideoHeight());
        if (seekWhenPrepared != 0) {
            seekTo(seekWhenPrepared);
        }
        if (outPreparedListener != null) {
            // The listener runs while the video is prepared but before the start below.
            outPreparedListener.onVideoPrepared(player);
        }
        if (startWhenPrepared) {
            player.start();
        }
        updateController();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clearing the intent means a later setVideoPath only prepares the video until start is
        // called.
        startWhenPrepared = false;
        if (mediaController != null) {
            mediaController.show();
        }
        if (outCompletionListener != null) {
            outCompletionListener.onVideoCompleted();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // The info counts as unhandled when no listener is set.
        return outInfoListener != null && outInfoListener.onVideoInfo((VideoPlayer) mp, what, extra);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true tells MediaPlayer the error was handled, so it does not go on to call
        // onCompletion; the outside listener's result is not used.
        startWhenPrepared = false;
        if (mediaController != null) {
            mediaController.setEnabled(false);
        }
        if (outErrorListener != null) {
            outErrorListener.onPlayError(what, extra);
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The display is detached so the player does not draw to a surface that is gone; the next
        // surfaceCreated attaches the new one.
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }

    /** Sizes the surface to the video's aspect ratio inside this view. */
    private void fitVideo(int videoWidth, int videoHeight) {
        // Leaves the layout unchanged when either the video size or this view's size is still
        // unknown.
        if (videoWidth <= 0 || videoHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // For example, a 1080x1920 view and a 1920x1080 video give scale = min(0.5625, 1.78) =
        // 0.5625, so the surface is 1080x607 and centered.
        float scale = Math.min((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
        surfaceView.setLayoutParams(new LayoutParams((int) (videoWidth * scale), (int) (videoHeight * scale), Gravity.CENTER));
    }

    private void updateController() {
        if (mediaController != null) {
            mediaController.updatePlayView();
        }
    }
}
