/*
 * Uploads an image through FileUploadManager and reports the resulting URL to a
 * QiNiuPhotoUpdateView. uploadPhoto checks the network, shows the loading dialog, then uses code
 * to choose between a file upload and a byte upload. Both branches use listeners with the same
 * logic, which hide the dialog on a failed file check or on completion. On success the view gets
 * the URL prefix joined with the returned key, plus code unchanged.
 */
package com.garronor.app.base;

import android.content.Context;
import android.graphics.Bitmap;

import com.garronor.app.R;
import com.garronor.app.storage.FileUploadManager;
import com.garronor.app.utils.Utils;
import com.qiniu.android.http.ResponseInfo;
import com.lanrotro.baselibrary.alipay.HttpUrlUtil;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.LogUtils;

import java.io.File;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * <p/>上传图片到七牛云，返回url
 */
public class QiNiuPhotoUpdatePresenter extends Presenter<QiNiuPhotoUpdateView> {

    private Context context;
    private Call call;



    public QiNiuPhotoUpdatePresenter(QiNiuPhotoUpdateView view, Context context) {
        super(view, context);
        this.context = context;
    }


    /**
     * code picks the source. 2 uploads the file at filePath and ignores bitmap. Any other
     * value uploads the bitmap's bytes and ignores filePath. Either way code goes back to the view
     * as the tag.
     */
    public void uploadPhoto(Bitmap bitmap, String filePath, final int code) {
        // Returns before the dialog is shown, so nothing needs hiding on this path.
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
            return;
        }
        showLoadingDialog(context.getString(R.string.update));
        //上传图片到七牛云：code为2时上传文件，否则上传位图
        if (code == 2) {
            // filePath is used only here; bitmap is never read on this branch.
            FileUploadManager.getInstance().uploadFile2(new File(
                    filePath), new FileUploadManager.OnFileUploadListener() {
                @Override
                public void onFileCheckFailed() {
                    WinToast.toast(context, "文件不存在");
                    hideLoadingDialog();
                }

                @Override
                public boolean isCancelled() {
                    return false;
                }

                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    hideLoadingDialog();
                    // On success the URL is HTTP_QINIU_URI_PRIVATE followed by the key, so key
                    // "a1.jpg" gives that prefix plus "a1.jpg"; code is passed back as the tag.
                    if (info.isOK()) {
                        getPresenterView().updatePhoto(HttpUrlUtil.HTTP_QINIU_URI_PRIVATE + key, code);
                    } else {
                        WinToast.toast(context,"图片上传失败" + (info == null ? "" : ((info.statusCode) + info.error)));
                    }
                }

                @Override
                public void progress(String key, double percent) {
                    LogUtils.d(key + " : " + percent);
                }

                @Override
                public void onStartUpload(String key) {
                    LogUtils.d(key);
                }
            });
        } else {
            // Bitmap2Bytes turns the bitmap into bytes for upload; filePath is ignored here.
            FileUploadManager.getInstance().uploadFile3(Utils.Bitmap2Bytes(bitmap), new FileUploadManager.OnFileUploadListener() {
                @Override
                public void onFileCheckFailed() {
                    WinToast.toast(context, "文件不存在");
                    hideLoadingDialog();
                }

                @Override
                public boolean isCancelled() {
                    return false;
                }

                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    hideLoadingDialog();
                    if (info.isOK()) {
                        getPresenterView().updatePhoto(HttpUrlUtil.HTTP_QINIU_URI_PRIVATE + key, code);
                    } else {
                        WinToast.toast(context,"图片上传失败" + (info == null ? "" : ((info.statusCode) + info.error)));
                    }
                }

                @Override
                public void progress(String key, double percent) {
                    LogUtils.d(key + " : " + percent);
                }

                @Override
                public void onStartUpload(String key) {
                    LogUtils.d(key);
                }
            });

        }
    }

    public void cancelCall() {
        if (call != null) {
            call.cancel();
        }
    }



}
