/*
 * Plays one readable local video with a MediaController, shows or hides a loading layout from
 * player info codes, and has an edit button that opens VideoEditActivity on the same path.
 * playState is 1 before setup and 2 once playing. A pause makes it 3, a stop 5, and leaving to
 * edit or controller action 5 makes it 4. Playback restarts by itself only on a resume that
 * follows a pause without a stop.
 */
package org.ixrotor.android.kit.srs.ui.activities;

import host.HostContext;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import androidx.core.view.WindowInsetsControllerCompat;

import util.FileUtils;

import controller.EventCallback;
import controller.MediaController;

import player.PlayErrorListener;
import player.VideoInfoListener;
import player.VideoPlayer;

import dialog.MessageDialog;

import navigation.NavigationManager;

import java.io.File;
import java.util.Map;

import org.ixrotor.android.kit.srs.sprite.R;
import org.ixrotor.dike.lib.bobo.ui.view.DVideoView;
import org.ixrotor.dike.lib.bobo.ui.view.LoadingLayout;

public class VideoPlayActivity extends HostContext implements EventCallback, VideoInfoListener, PlayErrorListener {

    public int playState = 1;
    public DVideoView videoView;
    public MediaController mediaController;

    public String videoPath;
    public WindowInsetsControllerCompat systemBarsController;
    public LoadingLayout loadingLayout;

    @Override
    public final void setupWindow(Bundle savedInstanceState) {
        super.setupWindow(savedInstanceState);
        getWindow().addFlags(128);

        // The controller is kept so onAction can reapply light status bars after changing the
        // system UI flags.
        systemBarsController =
                new WindowInsetsControllerCompat(
                        getWindow(), getWindow().getDecorView());
        WindowInsetsControllerCompat controller = this.systemBarsController;
        controller.setAppearanceLightStatusBars(true);
        controller.setAppearanceLightNavigationBars(true);

        getWindow().getDecorView().setSystemUiVisibility(1792);
        systemBarsController.setAppearanceLightStatusBars(true);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_video_play_layout;
    }

    @Override
    public final void setupContent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String videoPath = intent.getStringExtra("key_data");
        if (!TextUtils.isEmpty(videoPath)) {
            File videoFile = new File(videoPath);
            if (videoFile.exists() && videoFile.canRead()) {
                this.videoPath = videoPath;

                videoView = (DVideoView) findView(R.id.id_videoplay_dvv, videoView);
                loadingLayout = (LoadingLayout) findView(R.id.id_activity_play_loading, loadingLayout);

                mediaController = new MediaController(this);
                mediaController.setTitle(videoFile.getName());
                View rightControllerView = LayoutInflater.from(this).
                        inflate(R.layout.view_video_play_right_controller, null);
                rightControllerView.findViewById(R.id.id_video_play_right_controller_edit)
                        .setOnClickListener(this);
                mediaController.setRightControllerView(rightControllerView);
                mediaController.setEventCallback(this);

                videoView.setMediaController(mediaController);
                videoView.setOutInfoListener(this);
                videoView.setOutErrorListener(this);
                videoView.setVideoPath(this.videoPath);
                videoView.start();

                playState = 2;
                return;
            }
        }
        FileUtils.showToast("打开姿势不对，换个姿势试试哦~");
        finish();
    }

    @Override
    public final void initData() {

    }

    @Override
    public final boolean onVideoInfo(VideoPlayer player, int what, int extra) {
        switch (what) {
            case 3:
            case 702:
            case 10002:
                loadingLayout.setVisibility(View.GONE);
                break;
            case 701:
                loadingLayout.messageView.setText(loadingLayout.defaultMessage);
                loadingLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public final void onDestroy() {
        if (null != videoView) {
            videoView.stopPlayback();
            videoView.release(true);
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (2 == playState) {
            playState = 3;
        }
        videoView.pause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (3 == playState) {
            videoView.start();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // State 3 resumes and returns to 2; after onStop the state is 5, so nothing resumes here.
        if (3 == playState) {
            videoView.resume();
            playState = 2;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Overrides 3 as well, so a later onStart and onResume leave the video paused.
        playState = 5;
    }

    @Override
    public final boolean onPlayError(int what, int extra) {
        String tips = "温馨提示";
        String msg = "当前视频文件可能不存在或已损坏~";
        String btns[] = {"退出", "取消"};
        showConfirmDialog(tips, msg, btns, "retry");
        return true;
    }

    @Override
    public final void onAction(int actionType, View view) {
        if (1 == actionType) {
            int viewId = view.getId();

            if (R.id.bbc_mc_id_top_back_view == viewId) {
                finish();
            } else if (R.id.bbc_mc_id_right_screen_rotate_view == viewId) {
                WindowManager display = getWindowManager();
                int r = display.getDefaultDisplay().getRotation();
                if (r == Surface.ROTATION_0) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (Surface.ROTATION_90 == r) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } else if (5 == actionType) {
            playState = 4;
        } else if (7 == actionType) {
            getWindow().getDecorView().setSystemUiVisibility(1792);
            systemBarsController.setAppearanceLightStatusBars(true);
        } else if (8 == actionType) {
            getWindow().getDecorView().setSystemUiVisibility(1796);
            systemBarsController.setAppearanceLightStatusBars(true);
        } else if (9 == actionType) {
            finish();
        }
    }

    @Override
    public final void onButtonClick(MessageDialog dialogBuilder, Object resultCode, Map resultData, int clickedButton) {
        // Button 0 ("退出") finishes; button 1 re-enables the controller and, when the loading
        // layout has a message view, shows it with a cannot-play message.
        if ("retry".equals(resultCode)) {
            if (clickedButton == 0) {
                finish();
            } else if (1 == clickedButton) {
                mediaController.setEnabled(true);
                if (!TextUtils.isEmpty("当前视频无法播放~") && loadingLayout.messageView != null) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingLayout.messageView.setText("当前视频无法播放~");
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        // Passes the path under "path", the key VideoEditActivity reads as its original path, and
        // sets playState 4, which no life-cycle method resumes from.
        if (R.id.id_video_play_right_controller_edit == viewId) {
            String path = videoPath;
            Bundle data = new Bundle();
            data.putString("path", path);
            NavigationManager.getInstance().startActivity(VideoEditActivity.class, data);
            playState = 4;
        }
    }
}
