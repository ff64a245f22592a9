/*
 * Singleton around one Qiniu UploadManager that fetches upload tokens for a public and a private
 * bucket through BaseLoader and uploads files or byte arrays with them. Each token request stores
 * a good token in UserSpfManager. The upload methods never fetch a token themselves: they read the
 * stored one, so a token for the right bucket must have been saved first. The three-argument
 * initToken chains the two steps by uploading once its token is saved. A rejected reply is retried
 * up to three times per bucket while the network is available. The listener receives Qiniu
 * completion, progress and cancellation callbacks, plus a start and a bad-input callback.
 */
package com.garronor.app.storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garronor.app.GarroNorApplication;
import com.garronor.app.R;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.http.BaseLoader;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.SdkUtils;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 文件上传管理
 */
public class FileUploadManager {
    /**
     * Created once in the private constructor and shared by all three upload methods.
     */
    private UploadManager mUploadManager;
    /**
     * Retries used after rejected public-token replies. It is reset to 0 only on success and is
     * shared by both initToken overloads, so retries used by one leave fewer for the other.
     */
    private int mTokenRetry;
    /**
     * Retry count for the private bucket, kept the same way as mTokenRetry.
     */
    private int mTokenRetryPrivate;
    private static FileUploadManager sInstance;
    /**
     * Bucket names sent to getUpToken; the public and private tokens are stored under separate
     * keys.
     */
    private static BaseLoader baseLoader = new BaseLoader();
    //公开的
    private static String bucket = "public";
    private static String PRIVATE = "garronor-private";

    /**
     * Creates the instance on the first call, and every later call returns that same object.
     */
    public static FileUploadManager getInstance() {
        if (sInstance == null) {
            sInstance = new FileUploadManager();
        }
        return sInstance;
    }

    private FileUploadManager() {
        mUploadManager = new UploadManager();
    }

    /**
     * Fetches and stores the public token. A rejected reply re-enters this method while the
     * counter is below 3: from 0, three rejections raise it to 3 and the fourth request is the
     * last, so four requests in total. A null body or a transport failure ends the chain with no
     * retry and no message.
     */
    public void initToken() {
        baseLoader.getUpToken(bucket).enqueue(new Callback<ApiResponsible<String>>() {
            @Override
            public void onResponse(Call<ApiResponsible<String>> call, Response<ApiResponsible<String>> response) {
                if (response.body() != null) {
                    if (response.body().isSuccess() && !TextUtils.isEmpty(response.body().getResponse())) {
                        //成功，保存token
                        //释放重试次数
                        mTokenRetry = 0;
                        UserSpfManager.getInstance().updateQiniuUploadToken(response.body().getResponse());
                    } else {
                        //出错，请求次数小于3次
                        if (SdkUtils.isNetworkAvailable(GarroNorApplication.getContext()) &&
                                mTokenRetry < 3) {
                            mTokenRetry++;
                            initToken();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }
        });

    }

    /**
     * Same flow as initToken() for the private bucket. Its token is stored under the private key
     * that uploadFile2 and uploadFile3 read.
     */
    public void initTokenPrivate() {
        baseLoader.getUpToken(PRIVATE).enqueue(new Callback<ApiResponsible<String>>() {
            @Override
            public void onResponse(Call<ApiResponsible<String>> call, Response<ApiResponsible<String>> response) {
                if (response.body() != null) {
                    if (response.body().isSuccess() && !TextUtils.isEmpty(response.body().getResponse())) {
                        //成功，保存token
                        //释放重试次数
                        mTokenRetryPrivate = 0;
                        UserSpfManager.getInstance().updateQiniuUploadTokenPrivate(response.body().getResponse());
                    } else {
                        //出错，请求次数小于3次
                        if (SdkUtils.isNetworkAvailable(GarroNorApplication.getContext()) &&
                                mTokenRetryPrivate < 3) {
                            mTokenRetryPrivate++;
                            initTokenPrivate();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }
        });

    }

    /**
     * Fetches a public token and then uploads the file. A rejected reply retries this same request,
     * so a retry that gets a token still uploads the file. A transport failure only shows a network
     * error toast.
     */
    public void initToken(final Context context, final File file, final OnFileUploadListener listener) {
        baseLoader.getUpToken(bucket).
                enqueue(new Callback<ApiResponsible<String>>() {
                    @Override
                    public void onResponse(Call<ApiResponsible<String>> call, Response<ApiResponsible<String>> response) {
                        if (response.body() != null) {
                            if (response.body().isSuccess() && !TextUtils.isEmpty(response.body().getResponse())) {
                                //成功，保存token
                                //释放重试次数
                                mTokenRetry = 0;
                                UserSpfManager.getInstance().updateQiniuUploadToken(response.body().getResponse());
                                // The token is saved before the upload starts because uploadFile
                                // reads it from storage, not from this reply.
                                uploadFile(file, listener);
                            } else {
                                //出错，请求次数小于3次
                                if (SdkUtils.isNetworkAvailable(GarroNorApplication.getContext()) &&
                                        mTokenRetry < 3) {
                                    mTokenRetry++;
                                    initToken(context, file, listener);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponsible<String>> call, Throwable t) {
                        WinToast.toast(context, R.string.neterror);
                    }
                });
    }


    /**
     * Uploads an existing file with the stored public token. A null or missing file reports
     * onFileCheckFailed and sends nothing. The key is "app_" followed by the current time in
     * milliseconds, so two uploads started in the same millisecond get the same key.
     */
    public void uploadFile(File uploadFile, OnFileUploadListener listener) {
        if (uploadFile == null || !uploadFile.exists()) {
            if (listener != null) {
                listener.onFileCheckFailed();
            }
        } else {
            Log.v("走这里", "走了");
            String fileName = "app_" + System.currentTimeMillis();
            // Qiniu's UploadOptions takes the listener as both the progress handler and the
            // cancellation signal, with CRC checking on and no extra parameters.
            UploadOptions options = new UploadOptions(null, "",
                    true, listener,
                    listener);
            String token = UserSpfManager.getInstance().getQiniuUploadToken();
            mUploadManager.put(uploadFile, fileName, token, listener, options);
            if (listener != null) {
                // Runs right after put has been queued, not after the upload ends; the key lets
                // the caller match the later completion callback.
                listener.onStartUpload(fileName);
            }
        }
    }

    /**
     * Like uploadFile, but it uses the private token and rejects only a null file, not a missing
     * one.
     */
    public void uploadFile2(File uploadFile, OnFileUploadListener listener) {
        if (uploadFile == null) {
            if (listener != null) {
                listener.onFileCheckFailed();
            }
        } else {
            String fileName = "app_" + System.currentTimeMillis();
            UploadOptions options = new UploadOptions(null,
                    "",
                    true, listener,
                    listener);
            String token = UserSpfManager.getInstance().getQiniuUploadTokenPrivate();
            mUploadManager.put(uploadFile, fileName, token, listener, options);
            if (listener != null) {
                listener.onStartUpload(fileName);
            }
        }
    }


    /**
     * Uploads raw bytes with the private token. Only a null array is rejected, so an empty array
     * is still sent.
     */
    public void uploadFile3(byte[] data, OnFileUploadListener listener) {
        if (data == null) {
            if (listener != null) {
                listener.onFileCheckFailed();
            }
        } else {
            String fileName = "app_" + System.currentTimeMillis();
            UploadOptions options = new UploadOptions(null,
                    "",
                    true, listener,
                    listener);
            String token = UserSpfManager.getInstance().getQiniuUploadTokenPrivate();
            mUploadManager.put(data, fileName, token, listener, options);
            if (listener != null) {
                listener.onStartUpload(fileName);
            }
        }
    }

    /**
     * A single object covers Qiniu completion, progress and cancellation, so one instance can be
     * passed to put and to UploadOptions together.
     */
    public interface OnFileUploadListener extends UpCompletionHandler, UpProgressHandler, UpCancellationSignal {
        void onStartUpload(String key);

        void onFileCheckFailed();
    }
}
