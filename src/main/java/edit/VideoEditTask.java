/*
 * Runs one of two background jobs chosen by mode. Mode 0 copies a file under a progress dialog,
 * then on success unwinds the activity stack to the main screen and posts a reload event for the
 * recordings folder. Any other mode resets the seek bar, reads the video's duration and grabs
 * frameCount evenly spaced frames, streaming each to the UI thread, where mode 1 appends it to the
 * seek bar. Every hook casts the target without checking, so its type must match the mode.
 */
package edit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;

import app.util.VideoUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Stack;

import dialog.DialogParams;

import org.ixrotor.android.kit.srs.ui.activities.MainActivity;
import org.ixrotor.android.kit.srs.ui.activities.VideoEditActivity;
import org.ixrotor.android.kit.srs.ui.views.VideoSeekBar;

import config.UrlConfig;
import event.EventCenter;
import event.EventMessage;
import loader.LoadParams;
import navigation.ActivityStack;
import util.FileUtils;

public final class VideoEditTask extends AsyncTask
{
    /**
     * Zero selects the file copy with target a VideoEditActivity; any other value selects frame
     * extraction with target a VideoSeekBar.
     */
    public final int mode;
    public final KeyEvent.Callback target;

    public VideoEditTask(KeyEvent.Callback target, int mode)
    {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public Object doInBackground(final Object[] params)
    {
        switch (mode)
        {
            case 0:
                // Params must hold at least two files, read as source then destination; copyFile's
                // result becomes the Boolean that onPostExecute unboxes.
                File[] files = (File[]) params;

                return FileUtils.copyFile(files[0], files[1]);
            default:
                String[] paths = (String[]) params;
                // 创建MediaMetadataRetriever对象
                MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
                try
                {
                    // 设置视频文件的路径
                    mRetriever.setDataSource(paths[0]);
                    // The duration is written straight to the seek bar from this background
                    // thread, after onPreExecute zeroed it.
                    long duration = VideoUtils.getVideoDurationUs(paths[0]);
                    ((VideoSeekBar) target).duration = duration;

                    // Frames are spread evenly from time zero: a 10,000,000 us video with
                    // frameCount 10 gives 1,000,000 us steps, sampling 0 s through 9 s. A
                    // frameCount of zero throws ArithmeticException, which the catch logs.
                    long timePerFrame = duration / ((VideoSeekBar) target).frameCount;

                    // 循环取各时间点的帧画面
                    long m = 0;
                    for (int i = 0; i < ((VideoSeekBar) target).frameCount; i++)
                    {
                        // 获取视频中指定时间的帧画面，时间单位为微秒
                        Bitmap bmp = mRetriever.getFrameAtTime(m, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        // Each frame goes to onProgressUpdate on the UI thread as it is taken, so
                        // the strip fills in gradually.
                        publishProgress(new Bitmap[]{bmp});

                        m += timePerFrame;
                    }
                }
                catch (Exception e)
                {
                    FileUtils.logError(e);
                }
                finally
                {
                    try
                    {
                        // Release runs on success and failure alike, and an error from it is
                        // swallowed so it cannot mask the result.
                        mRetriever.release();
                    }
                    catch (Exception ignored)
                    {
                    }
                }
                // The returned value is unused, as onPostExecute only defers to super outside mode
                // 0.
                return 0;
        }
    }

    @Override
    public void onPostExecute(final Object result)
    {
        Boolean res;
        switch (mode)
        {
            case 0:
                res = (Boolean) result;
                VideoEditActivity videoEditActivity = (VideoEditActivity) target;
                // The dialog is dismissed before the result is reported, whether the copy worked
                // or not.
                if (null != videoEditActivity.progressDialog && videoEditActivity.progressDialog.isShowing())
                {
                    videoEditActivity.progressDialog.dismiss();
                }

                if (res)
                {
                    FileUtils.showToast("保存成功～");

                    // 回到栈中的 MainActivity，关闭其上层的所有界面
                    ActivityStack stackManager = ActivityStack.getInstance();
                    // Iterating a Stack walks it from the bottom, so the oldest MainActivity that
                    // is not finishing is chosen; classes are compared by name.
                    Iterator iterator = ((Stack) stackManager.activities).iterator();
                    Activity mainActivity = null;
                    while (iterator.hasNext())
                    {
                        Activity candidate = (Activity) iterator.next();
                        if (null != candidate
                                && candidate.getClass().getName().equals(MainActivity.class.getName())
                                && !candidate.isFinishing())
                        {
                            mainActivity = candidate;
                            break;
                        }
                    }
                    if (null != mainActivity && !mainActivity.isFinishing())
                    {
                        // Activities above the main screen are popped and finished one by one; the
                        // main activity is itself popped when reached, so it is pushed back after
                        // the loop.
                        while (true)
                        {
                            Activity top = stackManager.popActivity();
                            if (null == top || top == mainActivity)
                            {
                                break;
                            }
                            top.finish();
                        }
                        ((Stack) stackManager.activities).push(mainActivity);
                    }

                    // A non-sticky message tagged video_loader with what 513 is posted with a 400
                    // ms delay, carrying the recordings directory path and load options whose
                    // offset is -1.
                    EventCenter eventCenter = EventCenter.getInstance();
                    EventMessage message = EventMessage.obtain();
                    message.tag = "video_loader";
                    message.what = 513;
                    message.sticky = false;
                    message.delay = 400L;
                    Object[] args = new Object[2];
                    args[0] = FileUtils.getStorageDir(videoEditActivity.getApplicationContext(), 2, "ScreenRecorder").getAbsolutePath();
                    LoadParams options = new LoadParams();
                    options.offset = -1;
                    args[1] = options;
                    message.args = args;
                    eventCenter.post(message);
                }
                else
                {
                    FileUtils.showToast("保存失败～");
                }
                break;
            default:
                super.onPostExecute(result);
        }


    }

    @Override
    public void onPreExecute()
    {
        switch (mode)
        {
            // The seek bar is cleared on the UI thread before doInBackground starts, so markers,
            // drag state and old frames never mix with the new video.
            default:
                ((VideoSeekBar) target).startPoint.x = -1;
                ((VideoSeekBar) target).endPoint.x = -1;
                ((VideoSeekBar) target).startDragging = false;
                ((VideoSeekBar) target).endDragging = false;
                ((VideoSeekBar) target).duration = 0;
                ((VideoSeekBar) target).frames.clear();
                ((VideoSeekBar) target).invalidate();
                break;
            case 0:
                VideoEditActivity videoEditActivity = (VideoEditActivity) target;
                if (videoEditActivity.isRunning())
                {
                    if (null != videoEditActivity.progressDialog)
                    {
                        // An existing dialog is reused only if it belongs to this activity, is
                        // showing and has style 1; then just its message changes and show is not
                        // called again.
                        if (((ContextThemeWrapper) videoEditActivity.progressDialog
                                .getContext())
                                .getBaseContext() == videoEditActivity)
                        {
                            if (videoEditActivity.progressDialog.isShowing())
                            {
                                if (1 == videoEditActivity.progressDialog.style)
                                {
                                    // 复用正在显示的对话框，只更新提示文字
                                    DialogParams params = videoEditActivity.progressDialog.params;
                                    params.message = "正在保存文件，请稍等...";
                                    if (null != params.messageView)
                                    {
                                        params.messageView.setVisibility(View.VISIBLE);
                                        params.messageView.setText("正在保存文件，请稍等...");
                                    }
                                    return;
                                }
                            }
                        }

                        // Otherwise a new dialog replaces the old one; style 1 marks it for later
                        // reuse, the activity gets its dismiss and cancel events, and touching
                        // outside cannot cancel it.
                        videoEditActivity.progressDialog = UrlConfig.createLoadingDialog(videoEditActivity, "正在保存文件，请稍等...", null);

                        videoEditActivity.progressDialog.style = 1;
                        videoEditActivity.progressDialog.setOnDismissListener(videoEditActivity);
                        videoEditActivity.progressDialog.setOnCancelListener(videoEditActivity);
                        videoEditActivity.progressDialog.setCanceledOnTouchOutside(false);
                        videoEditActivity.progressDialog.params.cancelable = true;
                    }
                    else
                    {
                        videoEditActivity.progressDialog = UrlConfig.createLoadingDialog(videoEditActivity, "正在保存文件，请稍等...", null);
                        videoEditActivity.progressDialog.style = 1;
                        videoEditActivity.progressDialog.setOnDismissListener(videoEditActivity);
                        videoEditActivity.progressDialog.setOnCancelListener(videoEditActivity);
                        videoEditActivity.progressDialog.params.cancelable = true;
                        videoEditActivity.progressDialog.setCanceledOnTouchOutside(false);
                    }
                    videoEditActivity.progressDialog.show();
                }
        }
    }

    @Override
    public void onProgressUpdate(final Object[] values)
    {
        Bitmap[] bmps;
        switch (mode)
        {
            case 1:
                bmps = (Bitmap[]) values;

                // The bitmap is wrapped with the seek bar's resources and added, and the redraw
                // shows each frame as soon as it arrives.
                BitmapDrawable bmpDraw = new BitmapDrawable(((VideoSeekBar) target).getResources(), bmps[0]);

                ((VideoSeekBar) target).frames.add(bmpDraw);
                ((VideoSeekBar) target).invalidate();
                break;
            default:
                // Only mode 1 consumes frames; other modes pass values to the base implementation.
                super.onProgressUpdate(values);
        }
    }
}
