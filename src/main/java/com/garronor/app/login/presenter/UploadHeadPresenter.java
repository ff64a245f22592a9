/*
 * Uploads a local image as the user's avatar and reports its address to the view. uploadHead
 * checks connectivity, shows a loading dialog and hands the file with a listener to the shared
 * FileUploadManager, which obtains an upload token and drives the listener. A file check failure
 * or a finished upload closes the dialog. On success the view gets the base URL joined with the
 * stored key, and progress and start events are only logged.
 */
package com.garronor.app.login.presenter;

import android.content.Context;

import com.garronor.app.R;
import com.garronor.app.base.Presenter;
import com.garronor.app.login.view.UploadHeadView;
import com.garronor.app.storage.FileUploadManager;
import com.garronor.app.utils.Utils;
import com.qiniu.android.http.ResponseInfo;
import com.lanrotro.baselibrary.alipay.HttpUrlUtil;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.LogUtils;

import java.io.File;

import org.json.JSONObject;

import retrofit2.Call;

public class UploadHeadPresenter extends Presenter<UploadHeadView> {
    private Context context;
    private Call call;

    public UploadHeadPresenter(UploadHeadView mvpView, Context context) {
        super(mvpView, context);
        this.context = context;
    }

    /**
     * 头像上传
     */
    public void uploadHead(String imagePath) {
        if (!Utils.isNetWorkAvailable(context)) {
            WinToast.toast(context, R.string.network_error_info);
        } else {
            showLoadingDialog(context.getString(R.string.update));
            // Any check of the file is left to FileUploadManager, which reports a failure through
            // onFileCheckFailed.
            FileUploadManager.getInstance().initToken(context, new File(imagePath), new FileUploadManager.OnFileUploadListener() {
                /**
                 * 文件检查失败
                 */
                @Override
                public void onFileCheckFailed() {
                    WinToast.toast(context, "文件不存在");
                    hideLoadingDialog();
                }

                // Returning false lets the upload run to its end; nothing in this presenter stops
                // it.
                @Override
                public boolean isCancelled() {
                    return false;
                }

                /**
                 * 上传完成
                 */
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    hideLoadingDialog();
                    if (info.isOK()) {//表示上传成功
                        // The address is the HttpUrlUtil.HTTP_QINIU_URL prefix with the returned
                        // key appended, e.g. key a1.jpg becomes that prefix followed by a1.jpg.
                        getPresenterView().uploadHead(HttpUrlUtil.HTTP_QINIU_URL + key);
                    } else {
                        WinToast.toast(context, "图片上传失败" + (info == null ? "" : info.statusCode));
                    }
                }

                /**
                 * 上传的进度百分比
                 */
                @Override
                public void progress(String key, double percent) {
                    LogUtils.d(key + " : " + percent);
                }

                @Override
                public void onStartUpload(String fileKey) {
                    LogUtils.d(fileKey);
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
