/*
 * Shows a credit score screen. On start it asks the presenter for points info. The
 * getUserPointsInfo callback then fills the update-time label and the animated arc gauge, shows
 * the privileges the score has reached, and renders HTML text on how to gain points. The privilege
 * grid shares the list field with its adapter; that list is built by filtering the response's
 * privileges against the score. The rule text from the response is kept in content and passed to
 * the rules screen when tv_understand_rules is tapped. The icon, the gauge and the right header
 * all open the same integral screen.
 */
package com.garronor.app.user.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.user.adapter.CurrentPrivilegesAdapter;
import com.garronor.app.user.bean.MyCreditValueVO;
import com.garronor.app.user.presenter.MyCreditValuePresenter;
import com.garronor.app.user.view.MyCreditValueView;
import com.garronor.app.utils.Utils;
import com.garronor.app.widget.ArcProgressBar;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.utils.DateUtil;
import com.lanrotro.baselibrary.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class MyCreditValueActivity extends BaseActivity implements MyCreditValueView {
    private LinearLayout mLlTopLeft;
    private TextView mTvTopTitle;
    private LinearLayout mLlTopRight;
    private ImageView mIvIcon;
    private TextView mTvUpdateTime;
    private TextView mTvUnderstandRules;
    private ArcProgressBar progressbar;
    private LinearLayout mLlBackground;
    private MyGridView mGvPrivileges;
    private LinearLayout mLlBackground2;
    private TextView mTvAscendingSecret;
    private List<MyCreditValueVO.ListPrivilegeBean> list = new ArrayList<>();
    private CurrentPrivilegesAdapter currentPrivilegesAdapter;
    private MyCreditValuePresenter mcvp;
    /**
     * Stays null until the points response arrives, so tapping the rules link before then passes a
     * null extra.
     */
    private String content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_credit_value;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mLlTopRight = (LinearLayout) findViewById(R.id.ll_top_right);
        mIvIcon = (ImageView) findViewById(R.id.iv_icon);
        mTvUpdateTime = (TextView) findViewById(R.id.tv_update_time);
        mTvUnderstandRules = (TextView) findViewById(R.id.tv_understand_rules);
        progressbar = (ArcProgressBar) findViewById(R.id.progressbar);
        mLlBackground = (LinearLayout) findViewById(R.id.ll_background);
        mGvPrivileges = (MyGridView) findViewById(R.id.gv_privileges);
        mLlBackground2 = (LinearLayout) findViewById(R.id.ll_background2);
        mTvAscendingSecret = (TextView) findViewById(R.id.tv_ascending_secret);
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
        setOnClick(mLlTopRight);
        setOnClick(mIvIcon);
        setOnClick(mTvUnderstandRules);
        setOnClick(progressbar);
    }

    @Override
    protected void initData() {
        mTvTopTitle.setVisibility(View.VISIBLE);
        mTvTopTitle.setText(R.string.my_credit_value);
        mIvIcon.setBackground(getResources().getDrawable(R.drawable.nev_detail_icon_h));
        Utils.setViewShadow(this, mLlBackground, getResources().getDimension(R.dimen.dim15), getResources().getColor(R.color.white), getResources().getColor(R.color.shadow));
        Utils.setViewShadow(this, mLlBackground2, getResources().getDimension(R.dimen.dim15), getResources().getColor(R.color.white), getResources().getColor(R.color.shadow));
        currentPrivilegesAdapter = new CurrentPrivilegesAdapter(this, list);
        mGvPrivileges.setAdapter(currentPrivilegesAdapter);
        mcvp = new MyCreditValuePresenter(this, this);
        // The request is sent after the adapter is attached, because the callback fills list and
        // notifies that adapter.
        mcvp.getUserPointsInfo();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            // These three cases fall through to one shared action, so tapping the icon, the gauge
            // or the right header behaves the same.
            case R.id.iv_icon:
            case R.id.progressbar:
            case R.id.ll_top_right:
                startActivity(new Intent(this, IntegrityIntegralActivity.class));
                break;
            case R.id.tv_understand_rules:
                startActivity(new Intent(this, CreditRulesActivity.class).putExtra("content",content));
                break;
        }
    }

    @Override
    public void getUserPointsInfo(MyCreditValueVO myCreditValueVO) {
        // Appends the formatted time to whatever text the label already has, so the layout's text
        // acts as a prefix; getNewTime is rendered as yyyy-MM-dd HH:mm.
        mTvUpdateTime.setText(mTvUpdateTime.getText().toString() + DateUtil.dateFormat(myCreditValueVO
                .getNewTime(), "yyyy-MM-dd HH:mm"));
        // The arc text shows the final score at once, while the progress value animates toward it
        // below.
        progressbar.setArcText(myCreditValueVO.getPoints());
        // Animates progress from 0 to the score over 1000 ms. For example, a score of 600 sends
        // rising values to setProgress and ends at 600.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0,myCreditValueVO.getPoints()); //得到对象
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (Integer) animation.getAnimatedValue();//获得改变的值
                progressbar.setProgress(progress);//设置给ProgressBar


            }
        });
        valueAnimator.setDuration(1000 );//动画时长
        valueAnimator.start();//开始执行动画
        List<MyCreditValueVO.ListPrivilegeBean> listPrivilege = myCreditValueVO.getListPrivilege();
        int size= listPrivilege.size();
        // Keeps only privileges whose required points are at or below the score, in the response's
        // order. For example, a score of 600 with thresholds 500, 600 and 700 keeps the first two.
        for (int i =0;i<size;i++){
            if (myCreditValueVO.getPoints() >= listPrivilege.get(i).getPoints()){
                list.add(listPrivilege.get(i));
            }
        }
        currentPrivilegesAdapter.notifyDataSetChanged();
        // Html.fromHtml turns the markup in addPointMethod into styled text rather than showing
        // raw tags.
        mTvAscendingSecret.setText(Html.fromHtml(myCreditValueVO.getAddPointMethod()));
        // Saved for the rules screen, which receives it as the "content" extra.
        content = myCreditValueVO.getPointRule();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's call when the screen is destroyed.
        mcvp.cancelCall();
    }

}
