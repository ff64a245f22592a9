/*
 * Shows the user agreement as HTML and reports the user's choice back to the screen that opened
 * it. initData asks SystemConfigPresenter for the USERREG config, and the presenter answers
 * through getConfig, which decodes the text and loads it into the WebView. Agree and disagree both
 * finish with RESULT_OK and an Intent whose "bundle" extra holds the boolean "agreementState",
 * which LoginPhoneActivity reads in onActivityResult. The back control finishes without calling
 * setResult, so the caller receives RESULT_CANCELED.
 */
package com.garronor.app.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.user.bean.SystemConfigVO;
import com.garronor.app.user.presenter.SystemConfigPresenter;
import com.garronor.app.user.view.SystemConfigView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.base.BaseActivity;

import java.util.List;

/**
 * 用户协议
 */

public class AgreementActivity extends BaseActivity implements SystemConfigView {
    private LinearLayout mLlTopLeft;
    private WebView webView;
    private RelativeLayout mRlBottom;
    private TextView mTvDisagree;
    private TextView mTvAgree;
    private SystemConfigPresenter scp;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        webView = (WebView) findViewById(R.id.webView);
        mRlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        mTvDisagree = (TextView) findViewById(R.id.tv_disagree);
        mTvAgree = (TextView) findViewById(R.id.tv_agree);
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
        setOnClick(mTvDisagree);
        setOnClick(mTvAgree);

    }

    @Override
    protected void initData() {
        Utils.setViewBottomShadow(this,mRlBottom,getResources().getDimension(R.dimen.dim10));
        // The presenter is given this activity as its view, so its result comes back through
        // getConfig below.
        scp = new SystemConfigPresenter(AgreementActivity.this,this);
        scp.getConfig(scp.USERREG);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.tv_disagree:
                // setResult only hands this Intent's extras back to the activity that started this
                // one for a result; no screen is launched from it.
                Intent intent = new Intent(this, LoginPhoneActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("agreementState", false);
                intent.putExtra("bundle", bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_agree:
                Intent intent1 = new Intent(this, LoginPhoneActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("agreementState", true);
                intent1.putExtra("bundle", bundle1);
                setResult(RESULT_OK, intent1);
                finish();
                break;
        }
    }

    @Override
    public void getConfig(List<SystemConfigVO> systemConfigList) {
        // Only the first list entry is read, so an empty list throws IndexOutOfBoundsException.
        // The Base64 value is decoded to bytes and then turned into a String with the platform
        // default charset.
        String html = new String (Base64.decode(systemConfigList.get(0).getValue(), Base64.DEFAULT));
        // A null base URL gives relative links in the HTML no base to resolve against.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
