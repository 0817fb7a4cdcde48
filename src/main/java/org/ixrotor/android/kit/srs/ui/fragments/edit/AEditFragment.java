/*
 * Holds the source video path and the trimmed range (startTime, endTime) for an editing page, and
 * turns that range into a new file through the editing core. initArguments reads the path from the
 * "path" argument, onInitView hands it to the VideoSeekBar, and onUpdateVideoPath replaces it
 * whenever an event tagged "message" with code 4097 arrives, which is also the code runEdit posts
 * after a cut. runEdit first needs ensureCoreInitialized to report the core ready. The edit then
 * runs on the "cache" executor and posts its result through EventCenter. Subclasses supply the
 * layout and the button that starts the edit.
 */
package org.ixrotor.android.kit.srs.ui.fragments.edit;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import reflect.ReflectException;

import util.FileUtils;

import java.io.File;

import org.ixrotor.android.kit.mediaeditor.MediaEditor;
import org.ixrotor.android.kit.srs.app.App;
import org.ixrotor.android.kit.srs.framework.base.ui.fragments.BaseFragment;
import org.ixrotor.android.kit.srs.sprite.R;
import org.ixrotor.android.kit.srs.ui.views.VideoSeekBar;

import reflect.Reflector;

import event.EventMessage;

import listeners.SeekChangeListener;

import config.UrlConfig;

import event.EventCenter;

import thread.ThreadPool;

public abstract class AEditFragment extends BaseFragment {
    public long startTime;

    public long endTime;

    public VideoSeekBar cropSeekBar;

    public String videoPath;

    @Override
    public final boolean onMessage(EventMessage message) {
        // Only tag "message" with code 4097 swaps the source, so a finished cut becomes the new
        // source for any page that receives it, while GIF results (4161) leave the path alone;
        // every message still reaches super, and false is returned.
        if ("message".equals(message.tag)) {
            switch (message.what) {
                case 4097:
                    String path = (String) message.getData(String.class);

                    onUpdateVideoPath(path);
            }
        }

        super.onMessage(message);

        return false;
    }

    @Override
    public final void initArguments(Bundle savedInstanceState) {
        Bundle extra = getArguments();

        // Needs the fragment to be created with an arguments bundle; a bundle without a "path" key
        // leaves videoPath null.
        this.videoPath = extra.getString("path");
    }

    @Override
    public void onInitView(Bundle savedInstanceState, View rootView, int viewCreatedOrdinal) {
        super.onInitView(savedInstanceState, rootView, viewCreatedOrdinal);

        // Reuse the cached seek bar if it was already looked up
        if (cropSeekBar == null) {
            cropSeekBar = (VideoSeekBar) rootView.findViewById(R.id.id_fragment_video_crop_seekbar);
        }
        cropSeekBar.setLeftThumb(getResources().getDrawable(R.drawable.ic_pointer));
        cropSeekBar.setRightThumb(getResources().getDrawable(R.drawable.ic_pointer));
        cropSeekBar.setOnSeekChangeListener(new SeekChangeListener(this));
        cropSeekBar.setVideoPath(videoPath);
    }

    @Override
    public void onDestroyView() {
        // The seek bar belongs to the old view; the next view looks up its own.
        cropSeekBar = null;
        super.onDestroyView();
    }

    public final boolean ensureCoreInitialized() {
        // The wanted core version comes from config key "meevc", defaulting to 5.
        int coreVersion = (int) UrlConfig.get("meevc", 5, int.class);
        boolean isInited = MediaEditor.isInitNewestCore(getContext(), coreVersion);

        // When the core is missing, the install is started below but false is still returned, so
        // runEdit stops this time.
        if (!isInited) {
            int initState = App.DEFAULT_VALUE;

            Class<?> vmClazz = null;
            try {
                vmClazz = Class.forName("dalvik.system.VMRuntime");
            } catch (Exception e) {
                throw new ReflectException(e);
            }

            Reflector r = new Reflector(vmClazz);
            // Asks the running VM whether this process is 64-bit, so a 32-bit process on a 64-bit
            // device gets a 32-bit library.
            boolean isSystem64Bit = (Boolean) r.call("getRuntime").call("is64Bit").object;

            String processCpuABI;
            String[] CPU_ABIs = Build.SUPPORTED_ABIS;
            // Only the first supported ABI picks the family; any family other than arm or x86
            // falls back to armeabi-v7a.
            String CPU_ABI = CPU_ABIs[0];

            if (CPU_ABI != null && CPU_ABI.startsWith("arm")) {
                if (isSystem64Bit) {
                    processCpuABI = "arm64-v8a";
                } else {
                    processCpuABI = "armeabi-v7a";
                }
            } else if (CPU_ABI != null && CPU_ABI.startsWith("x86")) {
                if (isSystem64Bit) {
                    processCpuABI = "x86_64";
                } else {
                    processCpuABI = "x86";
                }
            } else {
                processCpuABI = "armeabi-v7a";
            }

            Context context = getContext();

            File installDir = new File(FileUtils.getStorageDir(getContext(), 1, "plugins"), "MediaEditorSo");
            // The archive name joins version and ABI: version 5 in a 64-bit arm process gives
            // "/static/srs/core/v5_arm64-v8a.zip" after the configured host.
            MediaEditor.initCore(context, null, installDir.getAbsolutePath(), coreVersion, UrlConfig.get("core_host", "https://www.core-host.example", String.class) + "/static/srs/core/v" + coreVersion + "_" + processCpuABI + ".zip", processCpuABI, null);
        }

        return isInited;
    }

    /**
     * The page's action: the part of videoPath between startTime and endTime (to the end while
     * endTime is 0) becomes a new video, posted as message 4097, or a GIF, posted as 4161, through
     * the editing core. Without the core, its install starts and nothing is edited yet.
     */
    public final void runEdit(final boolean gif) {
        if (!ensureCoreInitialized()) {
            return;
        }
        // The fields are copied first, so the task uses the values from the moment of the tap even
        // if onUpdateVideoPath resets them while it runs.
        final String src = videoPath;
        final long start = startTime;
        final long end = endTime;
        final File out = new File(new File(getContext().getCacheDir(), "edit"),
                System.currentTimeMillis() + (gif ? ".gif" : ".mp4"));
        ThreadPool.getInstance().getExecutor("cache").execute(() -> {
            // Creates the cache "edit" folder on the worker thread before the core writes into it.
            out.getParentFile().mkdirs();
            boolean done = gif ? MediaEditor.videoToGif(src, out.getPath(), start, end)
                    : MediaEditor.cutVideo(src, out.getPath(), start, end);
            if (!done) {
                // On failure the core's error text is shown and no message is posted.
                FileUtils.showToast("处理失败～" + MediaEditor.s_errorMsg);
                return;
            }
            EventMessage message = EventMessage.obtain();
            message.tag = "message";
            message.what = gif ? 4161 : 4097;
            // The output path travels as the message's only argument; onMessage reads it back as a
            // String.
            message.args = new Object[]{out.getAbsolutePath()};
            EventCenter.getInstance().post(message);
        });
    }

    /**
     * Needs a live view, because cropSeekBar is null from onDestroyView until the next onInitView.
     */
    public void onUpdateVideoPath(String path) {
        this.videoPath = path;
        // Every tab shares this arguments bundle, so a page created later starts from this path.
        getArguments().putString("path", path);
        // The bar's points are cleared with the new video, so the range starts over too.
        startTime = endTime = 0;
        cropSeekBar.setVideoPath(path);

    }
}
