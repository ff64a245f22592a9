/*
 * Feedback screen: the submit button trims the typed text and rejects empty input with a toast.
 * Otherwise it posts the text under the key "content" through BaseLoader.getFeedBack while a
 * loading dialog is shown. The callback hides the dialog, closes the screen on success and shows
 * the server's message otherwise. The request is kept in a field so onDestroy can cancel it.
 */
package com.garronor.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.bean.CommonVO;
import com.garronor.app.http.BaseLoader;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 意见反馈: 用户填写的内容提交到后台
 */
public class AdviceActivity extends BaseActivity {
    private LinearLayout mLlTopLeft;
    private TextView mTvTopTitle;
    private EditText mEtContent;
    private TextView mTvSubmit;
    /**
     * Holds the request from the last submit. It stays null if the user never submits, which is
     * why onDestroy checks it before cancelling.
     */
    private Call call;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advice;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
        setOnClick(mTvSubmit);
    }

    @Override
    protected void initData() {
        mTvTopTitle.setText(R.string.advice);
        mEtContent.setHint(R.string.advice_hint);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.tv_submit:
                // Because of the trim, input made only of spaces counts as empty and nothing is
                // sent.
                String content = mEtContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    WinToast.toast(this, R.string.advice_empty);
                    return;
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("content", content);
                // The dialog is hidden in both callbacks. A response with a null body hides it and
                // shows nothing, leaving the screen open for another try.
                showLoadingDialog(getString(R.string.submit_loading));
                call = new BaseLoader().getFeedBack(map);
                call.enqueue(new Callback<CommonVO>() {
                    @Override
                    public void onResponse(Call<CommonVO> call, Response<CommonVO> response) {
                        hideLoadingDialog();
                        if (response.body() != null) {
                            if (response.body().isSuccess()) {
                                WinToast.toast(getApplicationContext(), R.string.advice_success);
                                // The screen finishes only on success, so after an error message
                                // the user can edit the text and submit again.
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
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (call != null) {
            // Cancels a request that is still in flight when the screen closes.
            call.cancel();
        }
    }
}
