/*
 * Lets the user preview a video, change it through the pages of two fragment tabs, and save a copy
 * or share a file. setupContent builds the title bar, a 0–1000 seek bar, a half-screen video view
 * with a click mask over it, and the tabs, then loads the path from the intent. The tab pages talk
 * back through onMessage, which swaps in a new video, sets a start or stop point, or shares a file
 * as image/gif. setPlayingState keeps the mask and play checkbox in step with playback. Leaving
 * with a changed path asks whether to save, through the save-as dialog and VideoEditTask.
 */
package org.ixrotor.android.kit.srs.ui.activities;

import base.BaseActivity;

import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import util.Helpers;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import util.FileUtils;

import com.dike.view.widget.ClickImageView;
import com.dike.view.widget.FragmentTabLayout;
import com.google.android.material.tabs.TabLayout;

import helper.ActivityHandler;

import dialog.DialogActionListener;
import player.PlayErrorListener;
import player.PlaybackListener;
import player.VideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import edit.TabVisibilityListener;
import edit.VideoEditTask;

import dialog.MessageDialog;
import dialog.InputItem;

import display.DisplayUtils;

import event.EventMessage;

import org.ixrotor.android.kit.srs.app.App;
import org.ixrotor.android.kit.srs.sprite.R;
import org.ixrotor.android.kit.srs.ui.fragments.edit.CropFragment;
import org.ixrotor.android.kit.srs.ui.fragments.edit.GifFragment;
import org.ixrotor.dike.lib.bobo.ui.view.DVideoView;

import naming.FileNames;

import share.ShareManager;
import share.ShareParams;

import app.lifecycle.AppContext;

import thread.ThreadPool;

import config.UrlConfig;

public class VideoEditActivity extends BaseActivity
        implements CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener, DialogActionListener, PlayErrorListener, PlaybackListener {

    /**
     * Covers the video view at the same height; clicking it toggles playback, and it is hidden
     * while playing and shown while paused.
     */
    public ClickImageView maskView;
    public CheckBox playCheckBox;
    public DVideoView videoView;
    public SeekBar seekBar;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public ActivityHandler handler;
    /**
     * Set just before setPlayingState changes the checkbox from code, so the onCheckedChanged that
     * follows skips togglePlayback; onCheckedChanged then clears it. It is set only when the
     * checked state really changes, because setChecked to the same value fires no listener and the
     * flag would stay true.
     */
    public boolean suppressPlayToggle;
    /**
     * True while the user drags the seek bar; updateProgress then returns 0 without moving the
     * bar, so the drag is not overwritten.
     */
    public boolean tracking;
    /**
     * Buffer behind timeFormatter; formatTime clears it before each use, so one pair serves every
     * time label.
     */
    public StringBuilder formatBuilder;
    public Formatter timeFormatter;
    /**
     * Stop point in ms from message 4129; 0 means none. updateProgress pauses once the position
     * reaches it.
     */
    public long stopPosition;
    /**
     * Start point in ms from message 4113; togglePlayback seeks here before each start when it is
     * above 0.
     */
    public long seekPosition;

    public FragmentTabLayout editTabLayout;

    /**
     * Titles, fragment classes and icons are parallel arrays read by the same index in
     * setupContent; the loop runs over tabTitles.length, so the other two need at least that many
     * entries. The titles are read from the App instance's resources when the activity object is
     * built.
     */
    public final String[] tabTitles = ((App) AppContext.instance).getResources().getStringArray(R.array.arr_edit_tabs);
    public final Class[] tabFragments = {
            CropFragment.class,
            GifFragment.class
    };
    public final int[] tabIcons = {
            R.drawable.ic_crop_black,
            R.drawable.ic_gif_lightblack
    };

    /**
     * Path passed in the intent under "path"; compared with currentPath to tell whether anything
     * was changed.
     */
    public String originalPath;
    /** The save-as copy's progress dialog. */
    public MessageDialog progressDialog;
    /**
     * Path now loaded; starts as originalPath and is replaced by each 4097 message.
     */
    public String currentPath;

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_video_edit;
    }

    @Override
    public final void setupContent(Bundle savedInstanceState) {
        if (null != titleBar) {
            titleBar.bind(getWindow().getDecorView(), savedInstanceState);
        }
        if (null != titleBar) {
            titleBar.setTitle("编辑");
        }
        if (null != titleBar) {
            titleBar.findView(R.id.id_base_title_left_btn, ClickImageView.class)
                    .setImageResource(R.drawable.ic_back);
        }
        if (null != titleBar) {
            titleBar.findView(R.id.id_base_title_left_btn, ClickImageView.class)
                    .setVisibility(View.VISIBLE);
        }
        if (null != titleBar) {
            titleBar.findView(R.id.id_base_title_right_btn, ClickImageView.class).setText("保存");
            titleBar.findView(R.id.id_base_title_right_btn, ClickImageView.class).setVisibility(View.VISIBLE);
        }

        handler = new ActivityHandler(this);

        formatBuilder = new StringBuilder();
        timeFormatter = new Formatter(formatBuilder, Locale.getDefault());
        originalPath = getIntent().getStringExtra("path");
        currentPath = originalPath;

        playCheckBox = (CheckBox) findView(R.id.id_video_edit_play_view, playCheckBox);
        playCheckBox.setOnCheckedChangeListener(this);

        maskView = (ClickImageView) findView(R.id.id_video_edit_dvv_mask, maskView);
        maskView.setOnClickListener(this);

        seekBar = (SeekBar) findView(R.id.id_video_edit_progress_view, seekBar);
        // Progress runs on a 0–1000 scale, not in ms; onProgressChanged and updateProgress convert
        // with the duration.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(this);

        currentTimeView = (TextView) findView(R.id.id_video_edit_time_cur_view, currentTimeView);
        totalTimeView = (TextView) findView(R.id.id_video_edit_time_total_view, totalTimeView);

        videoView = (DVideoView) findView(R.id.id_video_edit_dvv, videoView);

        // The video view and its mask both take half the screen height, so the mask is exactly as
        // tall as the video.
        videoView.getLayoutParams().height = DisplayUtils.getScreenInfo(this).height / 2;
        maskView.getLayoutParams().height = DisplayUtils.getScreenInfo(this).height / 2;

        videoView.setOutErrorListener(this);
        // onVideoPrepared fills the time labels once the duration is known; completion and errors
        // reset the play UI.
        videoView.setOutPreparedListener(this);
        videoView.setOutCompletionListener(this);

        videoView.setVideoPath(currentPath);
        // Seeks to 1 ms without calling start; playback starts only through togglePlayback.
        videoView.seekTo(1);

        editTabLayout = (FragmentTabLayout) findView(R.id.id_video_edit_ftl, this.editTabLayout);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.id_video_edit_tl);
        tabLayout.setSelectedTabIndicatorColor(getApplicationContext().getResources().getColor(R.color.gc_main));
        tabLayout.setSelectedTabIndicatorHeight(DisplayUtils.dpToPx(this, 1.0F));

        // bind the fragment tabs to the tab strip
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The FragmentTabLayout listens to the strip's selections, and tabs already on the strip
        // are removed, so tab indexes match the parallel arrays.
        tabLayout.addOnTabSelectedListener((TabLayout.BaseOnTabSelectedListener) editTabLayout);
        if (tabLayout.getTabCount() > 0) {
            tabLayout.removeAllTabs();
        }
        editTabLayout.tabLayout = tabLayout;
        editTabLayout.fragmentManager = fragmentManager;
        if (editTabLayout.getId() == -1) {
            editTabLayout.setId(android.R.id.tabhost);
        }
        editTabLayout.setTabSelectedListener(new TabVisibilityListener(this));

        // One bundle is shared by every tab; the pages put a new path (4097) in it, so a tab
        // opened later starts from that path.
        Bundle bundle = new Bundle();
        bundle.putString("path", currentPath);
        for (int i = 0; i < tabTitles.length; i++) {
            Drawable drawable = getResources().getDrawable(tabIcons[i]);
            TabLayout.Tab tab = tabLayout.newTab();
            String title = tabTitles[i];
            View indicator = ((LayoutInflater) getApplicationContext().getSystemService("layout_inflater"))
                    .inflate(R.layout.tab_indicator_hompage, null, false);
            TextView titleView = (TextView) indicator.findViewById(R.id.title);
            ImageView iconView = (ImageView) indicator.findViewById(R.id.icon);
            titleView.setText(title);
            try (XmlResourceParser xml = getResources().getXml(R.color.selector_color_lightblack_main)) {
                titleView.setTextColor(ColorStateList.createFromXml(getResources(), xml));
            } catch (Exception e) {
                // keep the default text color
            }
            if (drawable != null) {
                iconView.setImageDrawable(drawable);
                iconView.setVisibility(View.VISIBLE);
            }
            // Each tab gets its inflated indicator, the fragment class for its index and the
            // shared bundle.
            editTabLayout.addTab(tab.setCustomView(indicator), tabFragments[i], bundle);
        }


        // On recreation, reselects the tab whose tag was saved under "tab".
        if (savedInstanceState != null) {
            editTabLayout.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }
    }

    @Override
    public final boolean onMessage(EventMessage message) {
        String type = message.tag;
        if (!"message".equals(type)) {
            return false;
        }

        int msgType = message.what;
        // A page produced a new video: the path becomes current, which makes promptUnsavedChanges
        // see a change. Both points reset to 0, and the view reloads at the start with the play UI
        // off.
        if (4097 == msgType) {
            String videoPath = (String) message.getData(String.class);
            currentPath = videoPath;
            seekPosition = stopPosition = 0;
            videoView.setVideoPath(videoPath);
            videoView.seekTo(1);
            updateProgress();
            setPlayingState(false);
        } else if (4113 == msgType) {
            // Sets the start point and seeks there at once; seekTo takes an int.
            seekPosition = (Long) message.getData(Long.class);
            videoView.seekTo((int) seekPosition);
            updateProgress();
        } else if (4129 == msgType) {
            // Only records the stop point; updateProgress enforces it during playback.
            stopPosition = (Long) message.getData(Long.class);
        } else if (4161 == msgType) {
            String filePath = (String) message.getData(String.class);
            ShareParams sp = new ShareParams();
            sp.shareType = 5;
            sp.title = getString(com.kwai.auth.R.string.app_name);
            sp.text = Helpers.concat(new StringBuilder("手机录屏就是这么简单，核心技术由『"),
                    sp.title, "』提供");

            // The FileProvider authority is cached in a static field; when unset it becomes the
            // package name plus ".fileProvider" and is stored for later shares.
            String authorities = app.util.VideoUtils.fileProviderAuthority;
            if (null == authorities) {
                authorities = String.format("%1$s.fileProvider", getPackageName());
                app.util.VideoUtils.fileProviderAuthority = authorities;
            }
            sp.uri = FileProvider.getUriForFile(
                    this, authorities, new File(filePath));
            sp.mimeType = "image/gif";
            ShareManager.get(this).share(this, "local", sp);
        }
        return false;
    }

    @Override
    public final void onBackPressed() {
        // A changed path shows the save prompt and consumes the back press; otherwise back is
        // handled as usual.
        if (promptUnsavedChanges()) {
            return;
        }

        handleBackPressed();
    }


    @Override
    public final void onDestroy() {
        // Stops and releases the player before super.onDestroy.
        if (null != videoView) {
            videoView.stopPlayback();
            videoView.release(true);
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Pauses, turns the play UI off and drops any queued message 1, the message togglePlayback
        // and onStopTrackingTouch send.
        if (null != videoView) {
            videoView.pause();
            setPlayingState(false);
        }
        if (null != handler) {
            handler.removeMessages(1);
        }
        super.onPause();
    }

    /**
     * Changes only the UI, never the player: playing hides the mask and checks the box, and not
     * playing shows the mask and unchecks it. Trace at completion with the box checked: the flag
     * is set, setChecked(false) fires onCheckedChanged, which skips togglePlayback and clears the
     * flag.
     */
    public final void setPlayingState(boolean isPlaying) {
        if (isPlaying) {
            maskView.setVisibility(View.INVISIBLE);

            if (!playCheckBox.isChecked()) {
                suppressPlayToggle = true;
            }
            playCheckBox.setChecked(true);
        } else {
            maskView.setVisibility(View.VISIBLE);
            if (playCheckBox.isChecked()) {
                suppressPlayToggle = true;
            }
            playCheckBox.setChecked(false);
        }
    }

    // 视频播放结束
    @Override
    public final void onVideoCompleted() {
        setPlayingState(false);
    }

    @Override
    public final boolean onPlayError(int what, int extra) {
        setPlayingState(false);
        handler.removeMessages(1);

        String tips = "温馨提示";
        String msg = "当前视频文件可能不存在或已损坏~";
        String btns[] = {"退出", "取消"};
        showConfirmDialog(tips, msg, btns, "retry");
        return true;
    }

    @Override
    public final void onVideoPrepared(VideoPlayer player) {
        updateProgress();
    }

    @Override
    public final void onButtonClick(MessageDialog dialogBuilder, Object resultCode, Map resultData, int clickedButton) {
        if ("save_as".equals(resultCode)) {
            // Button 1 is "保存". The typed name plus the stored extension names the copy in the
            // "ScreenRecorder" storage directory, and VideoEditTask gets {source, destination} on
            // the "cache" executor.
            if (1 == clickedButton) {
                HashMap dataMap = (HashMap) resultData;
                String name = dataMap.get("name").toString();
                String srcPath = dataMap.get("src_path").toString();
                String desExt = dataMap.get("des_ext").toString();
                File srcFile = new File(srcPath);
                File desFile = new File(FileUtils.getStorageDir(getApplicationContext(), 2, "ScreenRecorder"), FileNames.withExtension(name, desExt));
                new VideoEditTask(this, 0)
                        .executeOnExecutor(ThreadPool.getInstance().getExecutor("cache"),
                                new File[]{srcFile, desFile});
            }
        } else if ("isSaveAs".equals(resultCode)) {
            // Button 0 is "放弃修改" and leaves without saving; the other button opens the save-as
            // dialog.
            if (clickedButton == 0) {
                finish();
            } else {
                // The extension keeps its dot: "/sdcard/a/clip.mp4" gives ".mp4".
                int n = currentPath.lastIndexOf(".");
                String ext = currentPath.substring(n);
                showSaveAsDialog(currentPath, ext);
            }
        } else if ("retry".equals(resultCode) && clickedButton == 0) {
            // Button 0 of the play-error dialog is "退出".
            finish();
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        int position = (int) ((long) videoView.getDuration() * progress / 1000);
        videoView.seekTo(position);
        if (null != currentTimeView) {
            currentTimeView.setText(formatTime(position));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Stops updateProgress moving the bar and drops queued message 1 while dragging.
        tracking = true;
        handler.removeMessages(1);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        int duration = videoView.getDuration();
        int i = seekBar.getProgress() * duration / 1000;
        tracking = false;
        handler.sendEmptyMessage(1);
    }


    @Override
    public final void onTitleLeftClick() {
        if (!promptUnsavedChanges()) {
            finish();
        }
    }

    /**
     * A changed path counts as an unsaved edit. Returns true when the "isSaveAs" dialog is shown,
     * so callers stop; false lets them leave.
     */
    public final boolean promptUnsavedChanges() {
        if (!originalPath.equals(currentPath)) {
            String title = getString(R.string.dialog_title_tips);
            String msg = "检测到您对目前视频进行了修改，是否要保存修改结果？";
            String[] btns = new String[]{"放弃修改", "保存修改"};
            showConfirmDialog(title, msg, btns, "isSaveAs");
            return true;
        }
        return false;
    }

    @Override
    public final void onTitleRightClick() {
        // Same check as promptUnsavedChanges; with no change only a toast is shown.
        if (!originalPath.equals(currentPath)) {
            int n = currentPath.lastIndexOf(".");
            String ext = currentPath.substring(n);
            showSaveAsDialog(currentPath, ext);
        } else {
            FileUtils.showToast("您还没有做过任何修改哦～");
        }
    }

    /**
     * Does nothing if either argument is empty. The source path and extension ride in the dialog's
     * extras, so onButtonClick reads them back with the typed name under "save_as". The dialog is
     * 100 px narrower than the screen.
     */
    public final void showSaveAsDialog(String srcPath, String desExt) {
        if (!TextUtils.isEmpty(srcPath) && !TextUtils.isEmpty(desExt)) {
            ArrayList<InputItem> inputItems = new ArrayList();
            inputItems.add(new InputItem("name", "请输入新的文件名", null, false));
            String[] buttonTitles = new String[]{"放弃", "保存"};

            MessageDialog dialogBuilder =
                    UrlConfig.createInputDialog(this, inputItems, buttonTitles, this, "save_as");
            dialogBuilder.params.extras.put("src_path", srcPath);
            dialogBuilder.params.extras.put("des_ext", desExt);
            dialogBuilder.setWidth(DisplayUtils.getScreenInfo((App) AppContext.instance).width - 100);
            dialogBuilder.params.cancelable = true;
            dialogBuilder.show();
        }
    }

    @Override
    public final void initData() {
    }

    /**
     * Returns the position in ms, or 0 while dragging or without a video view. Example: position
     * 15000 of 60000 ms sets the bar to 250. The long math matters past 2147483 ms, where position
     * * 1000 overflows int. With a duration of 0 the bar is left alone.
     */
    public final int updateProgress() {
        if (null == videoView || tracking) {
            return 0;
        }
        int currentPosition = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        if (null != seekBar && duration > 0) {
            long delta = ((long) currentPosition * 1000) / (long) duration;
            seekBar.setProgress((int) delta);
        }
        if (null != totalTimeView) {
            totalTimeView.setText(formatTime(duration));
        }
        if (null != currentTimeView) {
            currentTimeView.setText(formatTime(currentPosition));
        }

        // Once the position reaches a positive stopPosition, the play UI turns off, playback
        // pauses and message 1 is dropped.
        if (0 < stopPosition && currentPosition >= stopPosition) {
            setPlayingState(false);
            videoView.pause();
            if (null != handler) {
                handler.removeMessages(1);
            }
        }
        return currentPosition;
    }

    /**
     * Gives "mm:ss", or "h:mm:ss" from one hour on: 65000 ms gives "01:05", 3725000 ms gives
     * "1:02:05". The shared builder is cleared first; otherwise each result would carry the text
     * of earlier calls.
     */
    public final String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int s = totalSeconds % 60;
        int m = (totalSeconds / 60) % 60;
        int h = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return (h > 0 ? timeFormatter.format("%d:%02d:%02d", h, m, s) : timeFormatter
                .format("%02d:%02d", m, s))
                .toString();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (R.id.id_video_edit_dvv_mask == viewId) {
            togglePlayback();
        }
    }

    /**
     * Pauses when playing; otherwise seeks to a positive seekPosition, starts, updates the UI and
     * sends message 1. With a start point set, every start begins there, not where playback
     * paused.
     */
    public final void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
            setPlayingState(false);
        } else {
            if (seekPosition > 0) {
                videoView.seekTo((int) seekPosition);
            }
            videoView.start();
            setPlayingState(true);
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viewId = buttonView.getId();
        if (R.id.id_video_edit_play_view == viewId) {
            if (!suppressPlayToggle) {
                togglePlayback();
            }
            suppressPlayToggle = false;
        }
    }
}
