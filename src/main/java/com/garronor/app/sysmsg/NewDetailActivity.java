/*
 * Screen for one system message. It reads the message id and an entry type from the intent, asks
 * NewDetailPresenter for the details, and fills the title, date and content when getSysDetails is
 * called back. When opened with type 1, it also lowers the stored unread count by one and posts a
 * NoReadNumber event, so EventBus subscribers can refresh their badge. The presenter's pending
 * call is cancelled in onDestroy.
 */
package com.garronor.app.sysmsg;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.bean.NewsDetailsVO;
import com.garronor.app.sysmsg.bean.NoReadNumber;
import com.garronor.app.sysmsg.presenter.NewDetailPresenter;
import com.garronor.app.sysmsg.view.NewDetailView;
import com.garronor.app.utils.AppContext;
import com.lanrotro.baselibrary.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统消息详情页
 */

public class NewDetailActivity extends BaseActivity implements NewDetailView {

    private int type = 0;//0.系统消息列表进入,1.导航栏小红点进入.
    private LinearLayout ll_top_left;//返回按钮
    private TextView mTvTopTitle;//顶部标题
    private TextView mTvTime;//时间
    private TextView mTvContent;//内容
    private NewDetailPresenter ndp;//业务层
    private int id;//消息的ID

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Both extras default to 0 when missing, so an intent without a type takes the list-entry
        // path.
        type = getIntent().getIntExtra("type", 0);
        id = getIntent().getIntExtra("id", 0);
        ll_top_left = (LinearLayout) findViewById(R.id.ll_top_left);//返回按钮
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);//顶部标题
        mTvTime = (TextView) findViewById(R.id.tv_date);//时间
        mTvContent = (TextView) findViewById(R.id.tv_content);//内容
    }

    @Override
    protected void initListener() {
        ll_top_left.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ll_top_left.setVisibility(View.VISIBLE);//返回按钮
        mTvTopTitle.setVisibility(View.VISIBLE);//顶部标题
        // The presenter is created here and cancelled in onDestroy, so the activity keeps a
        // reference to it.
        ndp = new NewDetailPresenter(this, this);
        ndp.getSysDetails(id);
        // Only type 1 adjusts the count here. For type 0, NewsAdapter already calls readerNumber
        // when it marks the message read, so decrementing here too would count the message twice.
        if (type == 1) {//刷新消息小红点
            int number = AppContext.getInstance().getSharedPreferences().getInt("noReadNumber", 0);
            // The guard keeps the stored count from going below zero: a count of 1 becomes 0 and
            // is posted, while a count of 0 changes nothing and posts no event.
            if (number > 0) {
                number--;
                SharedPreferences.Editor mEditor = AppContext.getInstance().getSharedPreferences().edit();
                mEditor.putInt("noReadNumber", number);
                mEditor.apply();
                NoReadNumber nr = new NoReadNumber();
                nr.setNumber(number);
                EventBus.getDefault().post(nr);
            }
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left://返回按钮
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending detail request so its reply doesn't try to fill the views of a
        // destroyed screen.
        ndp.cancelCall();
    }

    @Override
    public void getSysDetails(NewsDetailsVO sysDetail) {
        mTvTopTitle.setText(sysDetail.getTitle());//标题
        mTvTime.setText(sysDetail.getCreatedDate());//时间
        mTvContent.setText(sysDetail.getIntroduction());//内容
    }

}
