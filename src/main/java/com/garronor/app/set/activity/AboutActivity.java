/*
 * Displays one of two server-held text pages, chosen by the "type" intent extra, under a title bar
 * with a back button. initData sets the title and asks SystemConfigPresenter for the matching
 * config key. getConfig then Base64-decodes the value of the first returned entry and renders it
 * as HTML in mTvContent.
 */
package com.garronor.app.set.activity;

import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.View;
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

public class AboutActivity extends BaseActivity implements SystemConfigView{

    private TextView mTvContent;
    private RelativeLayout mRlTop;
    private LinearLayout mLlTopLeft;
    private TextView mTvTopTitle;
    /**
     * A value of 0, which is also the default when the extra is missing, selects the USERREG text;
     * any other value selects ABOUT.
     */
    private int type = 0;
    private SystemConfigPresenter scp;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mTvContent = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type", 0);

        mLlTopLeft.setVisibility(View.VISIBLE);
        mTvTopTitle.setVisibility(View.VISIBLE);
        //设置阴影
        Utils.setViewTopShadow(this, mRlTop, getResources().getDimension(R.dimen.dim15));
        // The activity is passed as both the view that receives getConfig and the Context.
        scp = new SystemConfigPresenter(this,this);

        if (type == 0) {
            mTvTopTitle.setText(R.string.user_reg);
            scp.getConfig(scp.USERREG);
        } else {
            mTvTopTitle.setText(R.string.about_my);
            scp.getConfig(scp.ABOUT);
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void getConfig(List<SystemConfigVO> systemConfigList) {
        // Only the first entry is read, so an empty list throws IndexOutOfBoundsException. The
        // decoded bytes are turned into a string with the platform default charset before HTML
        // tags are interpreted.
        String value = new String(Base64.decode(systemConfigList.get(0).getValue(), Base64.DEFAULT));
        mTvContent.setText(Html.fromHtml(value));
    }
}
