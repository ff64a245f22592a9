/*
 * Runs the settings screen, which shows the privacy and message switches, the cache size, links to
 * other settings screens, cache clearing and logout. The two switch flags are read from the
 * user-info JSON cached in shared preferences. A switch tap sends the flipped flag through
 * SetFocusPresenter. Only after the server accepts it does the presenter call updateIsMessage or
 * updateIsPrivacy, which flip the local flag and the switch and rewrite the cached JSON. A flag of
 * 0 is shown as an opened switch and any other value as a closed one.
 */
package com.garronor.app.set.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.bean.MainVO;
import com.garronor.app.login.activity.LoginActivity;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.set.presenter.SetFocusPresenter;
import com.garronor.app.set.view.SetFocusView;
import com.garronor.app.utils.AppContext;
import com.garronor.app.utils.DataCleanManager;
import com.garronor.app.utils.Utils;
import com.garronor.app.utils.nim.Preferences;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.DialogUtils;
import com.lanrotro.baselibrary.widget.SwitchView;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the presenter's success callbacks through SetFocusView, so the switch state here
 * changes only after a server update succeeds.
 */
public class SetFocusActivity extends BaseActivity implements SetFocusView{
    private RelativeLayout mRlTop;
    private LinearLayout mLlTopLeft;
    private TextView mTvTopTitle;
    private LinearLayout mLlBackground;
    private LinearLayout mLlBlacklist;
    private LinearLayout mLlCheckNewVersion;
    private LinearLayout mLlAbout;
    private LinearLayout mLlExitLogon;
    private SwitchView mSvMessageNotification;
    private SwitchView mSvPrivacy;
    /**
     * Created in initData and used by processClick for both switch requests, so initData must run
     * before any switch tap.
     */
    private SetFocusPresenter sfp;
    private UserInfoVO userInfoVO;
    /**
     * Local copies of the user's flags; 0 means the switch is opened. They must stay in step with
     * userInfoVO, because the update callbacks flip them and then persist userInfoVO.
     */
    private int isPrivacy,isMessage;

    /**
     * Row that opens the cache-clear dialog; mTvSize beside it shows the computed cache size.
     */
    private LinearLayout mLlScavengingCaching;
    private TextView mTvSize;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_focus;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Every view looked up here is used later by initListener or initData, so each of these
        // ids must exist in the layout.
        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mLlBackground = (LinearLayout) findViewById(R.id.ll_background);
        mLlBlacklist = (LinearLayout) findViewById(R.id.ll_blacklist);
        mLlCheckNewVersion = (LinearLayout) findViewById(R.id.ll_check_new_version);
        mLlAbout = (LinearLayout) findViewById(R.id.ll_about);
        mLlExitLogon = (LinearLayout) findViewById(R.id.ll_exit_logon);
        mSvMessageNotification = (SwitchView) findViewById(R.id.sv_message_notification);
        mSvPrivacy = (SwitchView) findViewById(R.id.sv_privacy);
        mLlScavengingCaching = (LinearLayout) findViewById(R.id.ll_scavenging_caching);
        mTvSize = (TextView) findViewById(R.id.tv_size);
    }

    @Override
    protected void initListener() {
        // processClick switches on exactly the eight ids registered here, so a new clickable row
        // needs both a registration and a case.
        setOnClick(mLlTopLeft);
        setOnClick(mLlBlacklist);
        setOnClick(mLlCheckNewVersion);
        setOnClick(mLlAbout);
        setOnClick(mLlExitLogon);
        setOnClick(mSvPrivacy);
        setOnClick(mSvMessageNotification);
        setOnClick(mLlScavengingCaching);

    }

    @Override
    protected void initData() {
        mLlTopLeft.setVisibility(View.VISIBLE);
        mTvTopTitle.setVisibility(View.VISIBLE);
        mTvTopTitle.setText(R.string.set_focus);
        Utils.setViewTopShadow(this, mRlTop, getResources().getDimension(R.dimen.dim15));//阴影布局

        Utils.setViewShadow(this, mLlBackground, getResources().getDimension(R.dimen.dim10), getResources().getColor(R.color.white), getResources().getColor(R.color.shadow));
        Utils.setViewShadow(this, mLlExitLogon, getResources().getDimension(R.dimen.dim10), getResources().getColor(R.color.white), getResources().getColor(R.color.shadow));

        sfp = new SetFocusPresenter(this, this);

        // Reads the same "userInfo" key that updateIsMessage and updateIsPrivacy rewrite, so a
        // reopened screen shows the last confirmed flags.
        SharedPreferences sp = AppContext.getInstance().getSharedPreferences();
        String userInfo = sp.getString("userInfo", "");
        Gson gson = new Gson();
        userInfoVO = gson.fromJson(userInfo, UserInfoVO.class);
        isPrivacy = userInfoVO.getIsPrivacy();
        isMessage = userInfoVO.getIsMessage();
        // Only the closed state is set; for a flag of 0 the switch keeps the state it has from the
        // layout. For example, isPrivacy 1 closes the privacy switch.
        if (isPrivacy!=0){
            mSvPrivacy.setOpened(false);
        }
        if (isMessage!=0){
            mSvMessageNotification.setOpened(false);
        }

        // If measuring the cache throws, the error is only printed and the size text keeps its
        // layout value.
        try {
            String data = DataCleanManager.getTotalCacheSize(this);
            mTvSize.setText(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the stored messaging token, then logs out of the NIM AuthService.
     */
    private void logout() {
        Preferences.saveUserToken("");
        NIMClient.getService(AuthService.class).logout();//云信退出操作
    }

    @Override
    protected void processClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.sv_message_notification:
                // Sends the flipped value, so isMessage 0 sends 1 and 1 sends 0. The local flag
                // itself changes only in updateIsMessage after success.
                sfp.updateIsMessage(isMessage==0?1:0);
                break;
            case R.id.sv_privacy:
                sfp.updateIsPrivacy(isPrivacy==0?1:0);
                break;
            case R.id.ll_blacklist:
                intent = new Intent(this, BlacklistActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_check_new_version:
                intent = new Intent(this, CheckNewVersionActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_about:
                intent = new Intent(this, AboutActivity.class).putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.ll_scavenging_caching:
                // Cache clearing only starts from the confirm listener of the notice dialog.
                DialogUtils.showNoticeDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog("缓存清理中");
                        // clearAllCache runs on AsyncTask's background executor, and the UI work
                        // is posted back through mTvSize.post because views must be touched on the
                        // main thread.
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                DataCleanManager.clearAllCache(SetFocusActivity.this);
                                mTvSize.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoadingDialog();
                                        WinToast.toast(SetFocusActivity.this,R.string.toast_clear_cache_success);
                                        // Shows "0M" directly instead of measuring the cache
                                        // again.
                                        mTvSize.setText("0M");
                                    }
                                });
                            }
                        });
                    }
                });

                break;
            case R.id.ll_exit_logon:
                // Blanks the stored tokens, user id and third-party name and url, and sets isLogin
                // to false and the unread count to 0. apply writes these asynchronously.
                SharedPreferences.Editor edt = AppContext.getInstance().getSharedPreferences().edit();
                edt.putString("ACCESS_TOKEN", "");
                edt.putString("TOKEN_TYPE", "");
                edt.putString("REFRESH_TOKEN", "");
                edt.putString("USERID", "");
                edt.putString("INTENT_PASSWORD", "");
                edt.putBoolean("isLogin", false);
                edt.putString("threeName", "");
                edt.putString("threeUrl", "");
                edt.putInt("noReadNumber",0);
                edt.apply();
                // The login screen is started first, then a MainVO event is posted on EventBus,
                // the messaging session is logged out, and this screen finishes.
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                EventBus.getDefault().post(new MainVO());
                logout();//云信退出操作
                finish();
                break;
        }
    }

    /**
     * Flips isMessage and the switch together. For example, 1 becomes 0 with the switch opened.
     * The whole userInfoVO is then saved back as JSON so the next initData reads the new value.
     */
    @Override
    public void updateIsMessage() {
        if (isMessage!=0){
            mSvMessageNotification.setOpened(true);
            isMessage = 0;
        }else {
            mSvMessageNotification.setOpened(false);
            isMessage = 1;
        }
        userInfoVO.setIsMessage(isMessage);
        SharedPreferences.Editor edt = AppContext.getInstance().getSharedPreferences().edit();
        Gson gson = new Gson();
        edt.putString("userInfo", gson.toJson(userInfoVO));
        edt.apply();
    }

    /**
     * Does the same as updateIsMessage for the privacy flag: 0 becomes 1 with the switch closed,
     * and the change is written back to "userInfo".
     */
    @Override
    public void updateIsPrivacy() {
        if (isPrivacy!=0){
            mSvPrivacy.setOpened(true);
            isPrivacy = 0;
        }else {
            mSvPrivacy.setOpened(false);
            isPrivacy = 1;
        }
        userInfoVO.setIsPrivacy(isPrivacy);
        SharedPreferences.Editor edt = AppContext.getInstance().getSharedPreferences().edit();
        Gson gson = new Gson();
        edt.putString("userInfo", gson.toJson(userInfoVO));
        edt.apply();
    }
}
