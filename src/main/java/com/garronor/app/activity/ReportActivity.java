/*
 * Report screen: initData reads the target id "reportContentId" (0 when missing) and "reportType"
 * from the launching intent. The submit button sends both, together with the trimmed reason text,
 * through BaseLoader.getReport. Empty reason text is rejected with a toast before any request is
 * made. A loading dialog covers the request; success closes the screen, and failure shows the
 * server message or a network error. onDestroy cancels the pending call.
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
 * 举报: reportContentId 为被举报的内容(用户)id, reportType 为举报类型, 用户填写举报原因后提交
 */
public class ReportActivity extends BaseActivity {
    private LinearLayout mLlTopLeft;
    private TextView mTvTopTitle;
    private EditText mEtContent;
    private TextView mTvSubmit;
    /**
     * Defaults to 0 when the launching intent lacks the extra, and that value is sent as it is.
     */
    private int reportContentId;
    /**
     * Null when the extra is missing; the null is then put into the request map under
     * "reportType".
     */
    private String reportType;
    private Call call;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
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
        reportContentId = getIntent().getIntExtra("reportContentId", 0);
        reportType = getIntent().getStringExtra("reportType");
        mTvTopTitle.setText(R.string.report);
        mEtContent.setHint(R.string.report_hint);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.tv_submit:
                // Because of the trim, a reason made only of whitespace counts as empty.
                String content = mEtContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    WinToast.toast(this, R.string.report_empty);
                    return;
                }
                // The map mixes value types: the id goes in as an int, while the type and the
                // reason go in as strings.
                HashMap<String, Object> map = new HashMap<>();
                map.put("reportContentId", reportContentId);
                map.put("reportType", reportType);
                map.put("content", content);
                showLoadingDialog(getString(R.string.submit_loading));
                call = new BaseLoader().getReport(map);
                call.enqueue(new Callback<CommonVO>() {
                    @Override
                    public void onResponse(Call<CommonVO> call, Response<CommonVO> response) {
                        hideLoadingDialog();
                        // With a null body the dialog is hidden and nothing is shown, so the
                        // screen stays open.
                        if (response.body() != null) {
                            if (response.body().isSuccess()) {
                                WinToast.toast(getApplicationContext(), R.string.report_success);
                                // The screen closes only on success, so after a server error the
                                // user can change the reason and submit again.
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
        // Null when nothing was submitted, hence the check before cancelling.
        if (call != null) {
            call.cancel();
        }
    }
}
