package com.garronor.app.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.bean.CommonVO;
import com.garronor.app.http.BaseLoader;
import com.lanrotro.baselibrary.alipay.HttpUrlUtil;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 成为服务者(视频认证): 录制或选择一段介绍视频, 上传到七牛后提交视频认证, 成功后 RESULT_OK 返回
 */
public class WaiterFirstActivity extends BaseActivity {
    /**
     * The two request codes tell the two sources apart, but onActivityResult treats both results
     * the same way.
     */
    private static final int REQUEST_RECORD = 1;
    private static final int REQUEST_PICK = 2;
    private LinearLayout mLlTopLeft;
    private TextView mTvTopTitle;
    private TextView mTvVideo;
    private TextView mTvRecord;
    private TextView mTvPick;
    private TextView mTvSubmit;
    /**
     * Local file path of the chosen video. It is null until a result resolves to a path, and
     * submit refuses to start while it is empty.
     */
    private String videoPath;
    private BaseLoader baseLoader;
    /**
     * First holds the token request and is then replaced by the verification request, so onDestroy
     * cancels whichever Retrofit call was started last.
     */
    private Call call;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_waiter_first;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mTvVideo = (TextView) findViewById(R.id.tv_video);
        mTvRecord = (TextView) findViewById(R.id.tv_record);
        mTvPick = (TextView) findViewById(R.id.tv_pick);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
        setOnClick(mTvRecord);
        setOnClick(mTvPick);
        setOnClick(mTvSubmit);
    }

    @Override
    protected void initData() {
        baseLoader = new BaseLoader();
        mTvTopTitle.setText(R.string.waiter_first);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.tv_record:
                startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_RECORD);
                break;
            case R.id.tv_pick:
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), REQUEST_PICK);
                break;
            case R.id.tv_submit:
                if (TextUtils.isEmpty(videoPath)) {
                    WinToast.toast(this, R.string.waiter_empty);
                    return;
                }
                upload();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that were cancelled or carry no data Uri are ignored, and the earlier videoPath
        // is kept.
        if ((requestCode == REQUEST_RECORD || requestCode == REQUEST_PICK) && resultCode == RESULT_OK
                && data != null && data.getData() != null) {
            videoPath = getPath(data.getData());
            // When the Uri cannot be resolved, videoPath becomes null while the label keeps its
            // earlier text.
            if (!TextUtils.isEmpty(videoPath)) {
                mTvVideo.setText(getString(R.string.video_selected) + ": " + videoPath);
            }
        }
    }

    private String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return path;
    }

    /**
     * 取七牛上传凭证, 上传视频, 再提交视频认证
     */
    private void upload() {
        showLoadingDialog(getString(R.string.data_uploading));
        call = baseLoader.getUpToken("public");
        call.enqueue(new Callback<ApiResponsible<String>>() {
            @Override
            public void onResponse(Call<ApiResponsible<String>> call, Response<ApiResponsible<String>> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    // A random UUID with its dashes removed gives a 32-character key, so each
                    // upload gets a new object name. The same key later builds the public URL.
                    final String key = UUID.randomUUID().toString().replace("-", "");
                    // The token is the string result of the token response. The final null leaves
                    // the upload options at their defaults.
                    new UploadManager().put(videoPath, key, response.body().getResponse(), new UpCompletionHandler() {
                        @Override
                        public void complete(String k, ResponseInfo info, JSONObject res) {
                            if (info.isOK()) {
                                // The URL is built from the captured key rather than from the k
                                // argument of the handler.
                                videoAuthen(HttpUrlUtil.HTTP_QINIU_URL + key);
                            } else {
                                hideLoadingDialog();
                                WinToast.toast(getApplicationContext(), "上传视频失败");
                            }
                        }
                    }, null);
                } else {
                    hideLoadingDialog();
                    // When the body is null there is no server message, so a fixed text is shown
                    // instead.
                    WinToast.toast(getApplicationContext(), response.body() != null ? response.body().getMsg() : "获取七牛上传token失败!");
                }
            }

            @Override
            public void onFailure(Call<ApiResponsible<String>> call, Throwable t) {
                hideLoadingDialog();
                WinToast.toast(getApplicationContext(), R.string.neterror);
            }
        });
    }

    /**
     * Last step of the chain. The dialog from upload is still showing, and both callbacks hide it.
     */
    private void videoAuthen(String videoUrl) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("videoUrl", videoUrl);
        call = baseLoader.userVideoAuthen(map);
        call.enqueue(new Callback<CommonVO>() {
            @Override
            public void onResponse(Call<CommonVO> call, Response<CommonVO> response) {
                hideLoadingDialog();
                if (response.body() != null) {
                    if (response.body().isSuccess()) {
                        WinToast.toast(getApplicationContext(), R.string.waiter_success);
                        // RESULT_OK tells the calling screen that the verification was submitted.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        WinToast.toast(getApplicationContext(), response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonVO> call, Throwable t) {
                hideLoadingDialog();
                WinToast.toast(getApplicationContext(), R.string.neterror);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (call != null) {
            call.cancel();
        }
    }
}
