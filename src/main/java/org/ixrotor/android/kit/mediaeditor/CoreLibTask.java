/*
 * Ensures the native core libraries are present and loaded, running off the UI thread as an
 * AsyncTask whose params are the base directory, download URL, ABI override and expected version.
 * doInBackground tries three sources in order: an already unpacked directory, an existing zip, and
 * finally a download over HTTP. Each route ends in copyAndLoadSo, which copies the files into the
 * app's private "meeso" directory and loads them through MediaEditor.loadSoLib. Status text goes
 * through publishProgress to the dialog, which exists only when the task is built from an
 * Activity. The returned code (0 success, negative failure) decides the toast in onPostExecute.
 */
package org.ixrotor.android.kit.mediaeditor;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import config.UrlConfig;

import dialog.DialogParams;
import dialog.MessageDialog;

import util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class CoreLibTask extends AsyncTask<String, String, Integer> {

    public MessageDialog progressDialog;

    public final Context appContext;

    public CoreLibTask(Context context) {

        // Only the application context is kept, for getDir and the toast; the Activity itself is
        // used only to build the progress dialog, so other contexts run without one.
        appContext = context.getApplicationContext();
        if (context instanceof Activity) {
            progressDialog = UrlConfig.createLoadingDialog(context, "加载核心库", "load_core");
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Returns -1 when the directory is missing or empty, -2 when a copy fails and -3 when loading
     * fails, so callers can tell the stage apart.
     */
    public final int copyAndLoadSo(File inputSoDir) {
        File[] files = inputSoDir.listFiles();
        if (files != null && files.length > 0) {
            File outputsSoDir = new File(appContext.getDir("meeso", Context.MODE_PRIVATE).toString());
            // The private directory is cleared first, so libraries from an earlier copy are not
            // loaded together with the new set.
            FileUtils.deleteDir(outputsSoDir.getAbsoluteFile(), false);
            publishProgress("正在加载核心库...");
            for (File file : files) {
                // Subdirectories are skipped; only top-level files are copied.
                if (file.isFile()) {
                    File outputsSoFile = new File(outputsSoDir + File.separator + file.getName());
                    if (!FileUtils.copyFile(file, outputsSoFile)) {
                        return -2;
                    }
                }
            }
            // The loader gets the directory path with a trailing separator, not a single file.
            if (!MediaEditor.loadSoLib(appContext.getDir("meeso", Context.MODE_PRIVATE).getAbsolutePath() + File.separator)) {
                return -3;
            }
            return 0;
        }
        return -1;
    }

    @Override
    public final Integer doInBackground(String... params) {
        int result = -1;
        publishProgress("正在检查本地核心库完整性...");
        // params must hold at least four entries, because indexes 0 to 3 are read without a length
        // check; an empty ABI falls back to the device's primary ABI.
        String abi = TextUtils.isEmpty(params[2]) ? Build.SUPPORTED_ABIS[0] : params[2];
        String soLibZipFileName = TextUtils.isEmpty(abi) ? "srscore" : ("srscore_" + abi);
        String soLibZipDirPath = params[0] + File.separator + "srscore/";
        String soLibZilePath = params[0] + File.separator + soLibZipFileName + ".zip";
        int libVersion = MediaEditor.getVersion(appContext);
        int currentVersion = libVersion;
        // An expected version of "5" with an installed version of 4 clears the cached directory
        // and zip below, forcing a download; an unparsable value falls back to the installed
        // version and clears nothing.
        if (!TextUtils.isEmpty(params[3])) {
            try {
                currentVersion = Integer.parseInt(params[3]);
            } catch (Exception e) {
                currentVersion = libVersion;
            }
        }

        File libDirUnZip = new File(soLibZipDirPath);
        if (currentVersion != libVersion) {
            if (!TextUtils.isEmpty(soLibZipDirPath)) {
                File soLibDirFile = new File(soLibZipDirPath);
                if (soLibDirFile.isDirectory()) {
                    FileUtils.deleteDir(soLibDirFile, true);
                }
            }
            FileUtils.deleteFile(soLibZilePath);
        }
        if (libDirUnZip.exists()) {
            result = copyAndLoadSo(libDirUnZip);
            // The unpacked directory is removed after every attempt; on failure control falls
            // through to the zip route instead of returning.
            FileUtils.deleteDir(libDirUnZip, true);
            if (result == 0) {
                return result;
            }
        }
        File coreLibZip = new File(soLibZilePath);
        if (coreLibZip.exists() && coreLibZip.length() > 0) {
            publishProgress("正在解压核心库..." + soLibZipFileName);
            boolean unzipped = false;
            try {
                app.util.AppUtils.unzip(soLibZilePath, params[0]);
                unzipped = true;
            } catch (Exception ignored) {
            }
            // When unzipping throws, the download route runs next instead of returning an error.
            if (unzipped) {
                libDirUnZip = new File(soLibZipDirPath);
                if (libDirUnZip.exists()) {
                    result = copyAndLoadSo(libDirUnZip);
                    FileUtils.deleteDir(libDirUnZip, true);
                    return result;
                }
            }
        }
        publishProgress("正在下载核心库...");
        String downloadUrl = params[1];
        int downLoadSuccess = -1;
        OutputStream os = null;
        HttpURLConnection httpUrlConn = null;
        InputStream is = null;

        boolean isSuccess = false;
        try {
            URL url = new URL(downloadUrl);
            httpUrlConn = (HttpURLConnection) url.openConnection();
            coreLibZip = new File(soLibZilePath);
            if (!coreLibZip.exists()) {
                coreLibZip.getParentFile().mkdirs();
                coreLibZip.createNewFile();
            }
            long contentLength;
            // getContentLengthLong is used only from API 24; older devices use the int form. Both
            // give -1 when the length is unknown, which turns off percentage updates below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentLength = httpUrlConn.getContentLengthLong();
            } else {
                contentLength = httpUrlConn.getContentLength();
            }
            is = httpUrlConn.getInputStream();
            os = new FileOutputStream(coreLibZip);
            int count;
            byte[] buf = new byte[8192];
            long totalRead = 0;
            long temp = 0;
            long totalUpdate = 0;
            while ((count = is.read(buf)) != -1) {
                os.write(buf, 0, count);
                totalUpdate += count;
                temp += count;

                // 约每下载1%刷新一次进度，长度未知时不显示百分比
                if (contentLength > 0 && (temp * 100) > contentLength) {
                    totalRead = (totalUpdate * 100) / contentLength;
                    publishProgress("正在下载核心库..." + totalRead + "%");
                    temp = 0;
                }
            }
            os.flush();
            isSuccess = true;
        } catch (Exception ignored) {
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ignored) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
            if (httpUrlConn != null) {
                httpUrlConn.disconnect();
            }
        }
        // Any exception during the transfer lands here and returns -1.
        if (!isSuccess) {
            return downLoadSuccess;
        }
        publishProgress("正在解压核心库...");
        try {
            app.util.AppUtils.unzip(soLibZilePath, params[0]);
        } catch (Exception e) {
            // A partly unpacked core is not loaded.
            return -1;
        }
        // The unpacked directory is checked again because a successful unzip does not prove the
        // archive held "srscore/".
        coreLibZip = new File(soLibZipDirPath);
        if (coreLibZip.exists()) {
            result = copyAndLoadSo(coreLibZip);
            FileUtils.deleteDir(coreLibZip, true);
            return result;
        }
        return -1;
    }

    @Override
    public final void onPostExecute(Integer result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Runs on the UI thread; a failure message appends MediaEditor.s_errorMsg.
        Toast.makeText(appContext, result == 0 ? "核心库配置成功~" : ("核心库配置失败~" + MediaEditor.s_errorMsg), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onProgressUpdate(String... progress) {
        if (progressDialog != null) {
            String message = progress[0];
            // The text is stored in the dialog params and also pushed into the message view when
            // one exists, and the view is made visible.
            DialogParams controller = progressDialog.params;
            controller.message = message;
            View messageView = controller.messageView;
            if (messageView != null) {
                messageView.setVisibility(View.VISIBLE);
                controller.messageView.setText(message);
            }
        }
    }

    @Override
    public final void onPreExecute() {
        // The dialog is shown before doInBackground starts, so the first progress message has a
        // view to land in.
        if (progressDialog != null) {
            progressDialog.show();
        }
        super.onPreExecute();
    }
}
