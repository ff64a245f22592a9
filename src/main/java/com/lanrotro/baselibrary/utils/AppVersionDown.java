/*
 * Downloads an update APK and opens the system installer. The setters configure the URL, version
 * name, save folder, confirm prompt and progress style; start optionally asks first. download then
 * shows a dialog or a toast and fetches the file on a background thread, and one main-thread
 * Handler receives the progress and the final result, launching the install intent on success.
 */
package com.lanrotro.baselibrary.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.lanrotro.baselibrary.dialog.WinToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包：下载到应用外部存储下的指定目录，显示进度，完成后打开安装。
 */
public class AppVersionDown {

    /** 进度显示在对话框中 */
    public static final int PROGRESS_DIALOG = 2;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mApkDownURL;
    private String mUpdateInfo = "";
    private boolean mNotUpdateShowDialog;
    private String mApkSaveDirectory = "download";
    private int mShowProgressPosition;
    private ProgressDialog mProgressDialog;

    public AppVersionDown(Context context) {
        mContext = context;
    }

    public void setApkDownURL(String apkDownURL) {
        mApkDownURL = apkDownURL;
    }

    /** 新版本号，用于安装包文件名 */
    public void setUpdateInfo(String versionCode) {
        // Null becomes empty, so the file name is garronor_.apk rather than garronor_null.apk.
        mUpdateInfo = versionCode == null ? "" : versionCode;
    }

    /** true：下载前先询问是否更新 */
    public void setNotUpdateShowDialog(boolean show) {
        mNotUpdateShowDialog = show;
    }

    public void setApkSaveDirectory(String directory) {
        mApkSaveDirectory = directory;
    }

    public void setShowProgressPosition(int position) {
        mShowProgressPosition = position;
    }

    public void start() {
        if (mNotUpdateShowDialog) {
            new AlertDialog.Builder(mContext).setMessage("发现新版本，是否更新？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            download();
                        }
                    }).show();
        } else {
            download();
        }
    }

    private void download() {
        // Any position other than PROGRESS_DIALOG, including the default 0, downloads with only a
        // toast and shows no progress.
        if (mShowProgressPosition == PROGRESS_DIALOG) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setMessage("正在下载新版本");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMax(100);
            mProgressDialog.show();
        } else {
            WinToast.toast(mContext, "正在后台下载新版本");
        }
        File dir = new File(mContext.getExternalFilesDir(null), mApkSaveDirectory);
        // Saved under the app's external files directory, e.g. download/garronor_12.apk for
        // version 12.
        final File apk = new File(dir, "garronor_" + mUpdateInfo + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = downloadTo(apk);
                // Result handling is posted to the main-thread Handler because the dialog, the
                // toast and startActivity must run on the UI thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        if (ok) {
                            install(apk);
                        } else {
                            WinToast.toast(mContext, "下载失败");
                        }
                    }
                });
            }
        }, "apk-download").start();
    }

    private boolean downloadTo(File apk) {
        HttpURLConnection conn = null;
        try {
            apk.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(mApkDownURL).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 counts as failure before anything is written.
                return false;
            }
            // getContentLength is -1 when the server sends no length; the total > 0 check below
            // then skips progress updates.
            long total = conn.getContentLength();
            long done = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        // Percent of bytes so far, e.g. 500000 of 2000000 gives 25; long
                        // arithmetic keeps done * 100 from overflowing an int.
                        publishProgress((int) (done * 100 / total));
                    }
                }
            } finally {
                // Both streams close even when a read or write throws, and the exception still
                // reaches the catch below.
                out.close();
                in.close();
            }
            return true;
        } catch (Exception e) {
            // Any failure, from a bad URL to a write error, is logged and returned as false, which
            // leads to the failure toast.
            LogUtils.d("apk download failed: " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void publishProgress(final int percent) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is null in toast mode, so posted progress is then ignored.
                if (mProgressDialog != null) {
                    mProgressDialog.setProgress(percent);
                }
            }
        });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // From Android N, passing a file URI to another app throws, so a FileProvider content URI
        // with a read grant is used instead; the authority must match a provider declared as the
        // package name plus .fileprovider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets the installer start even when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
