/*
 * Main screen: it hosts three tab fragments under the tags "home", "friends" and "mine" in
 * fl_content, plus a system-message entry with an unread badge. showTab adds a tab's fragment the
 * first time that tab is shown and afterwards only shows or hides it, so each fragment keeps its
 * state. current records the visible tab so repeated clicks do nothing. The activity registers
 * with EventBus in initData and unregisters in onDestroy; unread counts (NoReadNumber) and logout
 * (MainVO) events arrive on the main thread. A new intent carrying "refresh" removes all tab
 * fragments and rebuilds the screen from the home tab.
 */
package com.garronor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.bean.MainVO;
import com.garronor.app.fragment.FriendsLayerFragment;
import com.garronor.app.fragment.HomeLayerFragment;
import com.garronor.app.fragment.MineLayerFragment;
import com.garronor.app.login.activity.LoginActivity;
import com.garronor.app.sysmsg.NewsActivity;
import com.garronor.app.sysmsg.bean.NoReadNumber;
import com.garronor.app.utils.AppContext;
import com.lanrotro.baselibrary.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面：首页、圈子、我的三个标签，系统消息入口带未读数
 */
public class MainActivity extends BaseActivity {

    /**
     * The order matches the tabs array and the fragment choice in showTab: 0 is home, 1 is
     * friends, 2 is mine.
     */
    private static final String[] TAGS = {"home", "friends", "mine"};
    private TextView[] tabs;
    private LinearLayout mLlMessage;
    private TextView mTvNoRead;
    /**
     * -1 means no tab has been shown yet, so the first showTab(0) is never skipped.
     */
    private int current = -1;
    private int noReadNumber;

    /**
     * Copies the extras of the given intent, when there is one, onto a new intent that opens this
     * activity.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent(context, MainActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab_home), (TextView) findViewById(R.id.tv_tab_friends),
                (TextView) findViewById(R.id.tv_tab_mine)};
        mLlMessage = (LinearLayout) findViewById(R.id.ll_message);
        mTvNoRead = (TextView) findViewById(R.id.tv_no_read);
    }

    @Override
    protected void initListener() {
        for (TextView tab : tabs) {
            setOnClick(tab);
        }
        setOnClick(mLlMessage);
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        // The starting badge value comes from the stored "noReadNumber", which defaults to 0.
        setNoRead(AppContext.getInstance().getSharedPreferences().getInt("noReadNumber", 0));
        showTab(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent instead of the one that
        // first started the activity.
        setIntent(intent);
        // 登录后带 refresh 回来：丢掉旧的标签页，按新的登录状态重新加载
        if ("refresh".equals(intent.getStringExtra("refresh"))) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            for (String tag : TAGS) {
                Fragment f = fm.findFragmentByTag(tag);
                if (f != null) {
                    ft.remove(f);
                }
            }
            // commitNow applies the removals at once, so the findFragmentByTag calls in the
            // showTab(0) below find nothing and create fresh fragments. Resetting current to -1
            // stops showTab from returning early when home was already the current tab.
            ft.commitNowAllowingStateLoss();
            current = -1;
            setNoRead(AppContext.getInstance().getSharedPreferences().getInt("noReadNumber", 0));
            showTab(0);
        }
    }

    /**
     * Builds one transaction. For the chosen index it adds a new fragment or shows the existing
     * one; every other existing fragment is hidden, and all three tab views get their selected
     * state. Example: moving from home to mine for the first time hides home, creates and adds
     * mine, and leaves friends alone if it was never created.
     */
    private void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment f = fm.findFragmentByTag(TAGS[i]);
            if (i == index) {
                if (f == null) {
                    f = i == 0 ? new HomeLayerFragment() : i == 1 ? new FriendsLayerFragment() : new MineLayerFragment();
                    ft.add(R.id.fl_content, f, TAGS[i]);
                } else {
                    ft.show(f);
                }
                // Hiding or showing a fragment does not move it through its lifecycle, so the
                // visible-hint flag is what tells each fragment whether it is the one on screen.
                f.setUserVisibleHint(true);
            } else if (f != null) {
                ft.hide(f);
                f.setUserVisibleHint(false);
            }
            tabs[i].setSelected(i == index);
        }
        ft.commitAllowingStateLoss();
        current = index;
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_home:
                showTab(0);
                break;
            case R.id.tv_tab_friends:
                showTab(1);
                break;
            case R.id.tv_tab_mine:
                showTab(2);
                break;
            case R.id.ll_message:
                // Messages open only when the stored "isLogin" flag is true, and the current
                // unread count is passed as "number". Otherwise the login screen opens.
                if (AppContext.getInstance().getSharedPreferences().getBoolean("isLogin", false)) {
                    startActivity(new Intent(this, NewsActivity.class).putExtra("number", noReadNumber));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    private void setNoRead(int number) {
        // Negative counts are clamped to 0, and 0 hides the badge. Counts above 99 show as "99+",
        // so 150 displays "99+" while 42 displays "42".
        noReadNumber = Math.max(number, 0);
        mTvNoRead.setText(noReadNumber > 99 ? "99+" : String.valueOf(noReadNumber));
        mTvNoRead.setVisibility(noReadNumber > 0 ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoReadNumber(NoReadNumber event) {
        setNoRead(event.getNumber());
    }

    /**
     * 退出登录时 SetFocusActivity 发出 MainVO，主页面随之关闭
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(MainVO event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
