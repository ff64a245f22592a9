/*
 * Shows HTML text passed in the "content" intent extra in a WebView below a titled header whose
 * back button closes the screen.
 */
package com.garronor.app.user.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.base.BaseActivity;

public class CreditRulesActivity extends BaseActivity {

    private RelativeLayout mRlTop;
    private LinearLayout mLlTopLeft;
    private TextView mTvTopTitle;
    private WebView mWvContent;
    private String content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_credit_rules;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mWvContent = (WebView) findViewById(R.id.wv_content);
    }

    @Override
    protected void initListener() {
        // Only the back area gets a click handler, and processClick handles only that id.
        setOnClick(mLlTopLeft);
    }

    @Override
    protected void initData() {
        mLlTopLeft.setVisibility(View.VISIBLE);
        mTvTopTitle.setVisibility(View.VISIBLE);
        mTvTopTitle.setText(R.string.credit_rules);

        Utils.setViewTopShadow(this, mRlTop, getResources().getDimension(R.dimen.dim10));
        // Draws the shadow around the WebView itself, with a white fill and the shared shadow
        // color.
        Utils.setViewShadow(this, mWvContent, getResources().getDimension(R.dimen.dim15),
                getResources().getColor(R.color.white), getResources().getColor(R.color.shadow));

        content = getIntent().getStringExtra("content");
        // The extra is loaded as UTF-8 HTML with no base URL and no history URL.
        mWvContent.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
        }
    }
}
