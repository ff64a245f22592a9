/*
 * Shows four verification rows (phone, QQ, WeChat, identity) whose states come from
 * AuthenticaitonStatePresenter through the getAuthen callback, which rebuilds the list and
 * refreshes the adapter. Tapping an unverified QQ or WeChat row starts Umeng platform
 * authorization; umAuthListener turns the returned uid into a map for asp.bindOpenId, and the
 * bindOpenId callback marks the tapped row as bound. Tapping the identity row opens
 * PlatformAuthenticationActivity, and onRestart fetches the states again after that choice. The
 * type field links the tap to the later callbacks, so it must still hold the tapped position when
 * they arrive.
 */
package com.garronor.app.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.login.bean.ThreeDataBean;
import com.garronor.app.user.adapter.AuthenticationCenterAdapter;
import com.garronor.app.user.bean.AuthenticationCenterVO;
import com.garronor.app.user.bean.AuthentticationStateVO;
import com.garronor.app.user.presenter.AuthenticaitonStatePresenter;
import com.garronor.app.user.view.AuthenticationCenterView;
import com.garronor.app.utils.Utils;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe 认证中心模块
 */

public class AuthenticationCenterActivity extends BaseActivity implements AuthenticationCenterView {
    private RelativeLayout mRlTop;
    private LinearLayout mLlTopLeft;
    private TextView mTvTopTitle;
    private LinearLayout mLlBackground;
    private ListView mLvAuthentication;
    /**
     * Rows rebuilt by getAuthen; entry i is built from name.get(i) and icon.get(i), so the three
     * lists must stay the same length and order.
     */
    private List<AuthenticationCenterVO> list = new ArrayList<>();
    /**
     * Fixes the row positions: 0 phone, 1 QQ, 2 WeChat, 3 identity; onItemClick and getAuthen both
     * switch on these indexes.
     */
    private List<String> name = new ArrayList<>(Arrays.asList("手机认证", "QQ认证", "微信认证", "身份认证"));
    private List<Integer> icon = new ArrayList<>(Arrays.asList(R.drawable.atte_icon_d, R.drawable.atte_icon2_d,
            R.drawable.atte_icon3_d, R.drawable.atte_icon4_d));
    private AuthenticationCenterAdapter authenticationCenterAdapter;
    private UMShareAPI mShareAPI;
    private SHARE_MEDIA platform;
    private ThreeDataBean threeDataBean;
    private AuthenticaitonStatePresenter asp;
    /**
     * Position of the last tapped row (1 to 3); bindOpenId uses it as the list index to mark, and
     * onRestart refreshes only when it is 3.
     */
    private int type = 0;//跳转类型
    private Boolean install=true;


    /**
     * Passed to getPlatformInfo; each outcome first hides the loading dialog that was shown just
     * before the call.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            hideLoadingDialog();
            WinToast.toast(AuthenticationCenterActivity.this, R.string.authorized_success);
            // The result map is serialized with Gson and read back with JSONObject; getString
            // throws JSONException for a missing key, which is caught, so the map can stay empty
            // and bindOpenId is still called with it.
            if (data != null) {
                Map<String, Object> map = new HashMap<>();
                // A QQ uid goes under "qqId" and a WEIXIN uid under "weixinId"; any other platform
                // sends an empty map.
                if (platform.toString().equals("QQ")) {
                    Gson gson = new Gson();
                    String json = gson.toJson(data);
                    try {
                        threeDataBean = new ThreeDataBean();
                        JSONObject jsonObject = new JSONObject(json);
                        threeDataBean.setUid(jsonObject.getString("uid"));
                        threeDataBean.setIconurl(jsonObject.getString("iconurl"));
                        threeDataBean.setName(jsonObject.getString("name"));
                        map.put("qqId", threeDataBean.getUid());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (platform.toString().equals("WEIXIN")) {
                    Gson gson = new Gson();
                    String json = gson.toJson(data);
                    try {
                        threeDataBean = new ThreeDataBean();

                        JSONObject jsonObject = new JSONObject(json);
                        threeDataBean.setUid(jsonObject.getString("uid"));
                        threeDataBean.setIconurl(jsonObject.getString("iconurl"));
                        threeDataBean.setName(jsonObject.getString("name"));
                        map.put("weixinId", threeDataBean.getUid());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                asp.bindOpenId(map);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            hideLoadingDialog();
            WinToast.toast(AuthenticationCenterActivity.this, R.string.authorized_fail);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            hideLoadingDialog();
            WinToast.toast(AuthenticationCenterActivity.this, R.string.authorized_cancel);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_authentication_center;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mLlBackground = (LinearLayout) findViewById(R.id.ll_background);
        mLvAuthentication = (ListView) findViewById(R.id.lv_authentication);
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
        mLvAuthentication.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows in state 0 react, and position 0 has no case, so the phone row never
                // does anything on tap.
                if (list.get(position).isAuthenticationState() == 0) {
                    switch (position) {
                        case 1:
                            type = 1;
                             // Checks that the client app is installed before calling
                             // getPlatformInfo; if it is not, only a toast is shown and no dialog
                             // is opened.
                             install = mShareAPI.isInstall(AuthenticationCenterActivity.this, SHARE_MEDIA.QQ);
                            if (install){
                                showLoadingDialog(getString(R.string.jump_qq));
                                platform = SHARE_MEDIA.QQ;
                                // mShareAPI is assigned only in getAuthen and only while QQ or
                                // WeChat is unbound, so this call depends on that state callback
                                // having arrived.
                                mShareAPI.getPlatformInfo(AuthenticationCenterActivity.this, platform, umAuthListener);
                            }else {
                                WinToast.toast(AuthenticationCenterActivity.this,"您的手机没有该软件，请安装后重试！");
                            }
                            break;
                        case 2:
                            type = 2;
                            install = mShareAPI.isInstall(AuthenticationCenterActivity.this, SHARE_MEDIA.WEIXIN);
                            if (install){
                                showLoadingDialog(getString(R.string.jump_we_chat));
                                platform = SHARE_MEDIA.WEIXIN;
                                mShareAPI.getPlatformInfo(AuthenticationCenterActivity.this, platform, umAuthListener);
                            }else {
                                WinToast.toast(AuthenticationCenterActivity.this,"您的手机没有该软件，请安装后重试！");
                            }
                            break;
                        case 3:
                            type = 3;
                            // Leaves type at 3, so every later restart of this screen fetches the
                            // states again until another row is tapped.
                            startActivity(new Intent(AuthenticationCenterActivity.this, PlatformAuthenticationActivity.class));
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        mLlTopLeft.setVisibility(View.VISIBLE);
        mTvTopTitle.setVisibility(View.VISIBLE);
        mTvTopTitle.setText(R.string.authentication_center);
        Utils.setViewTopShadow(AuthenticationCenterActivity.this, mRlTop,
                getResources().getDimension(R.dimen.dim15));
        Utils.setViewShadow(AuthenticationCenterActivity.this, mLlBackground, getResources().getDimension(R.dimen.dim15),
                getResources().getColor(R.color.white), getResources().getColor(R.color.shadow));
        authenticationCenterAdapter = new AuthenticationCenterAdapter(AuthenticationCenterActivity.this, list);
        mLvAuthentication.setAdapter(authenticationCenterAdapter);
        asp = new AuthenticaitonStatePresenter(AuthenticationCenterActivity.this, this);
        // Fills the list asynchronously; until getAuthen is called back the adapter shows an empty
        // list.
        asp.getAuthen();

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes after a return from the identity screen, because the identity state is only
        // known to the server.
        if (type == 3) {
            asp.getAuthen();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI so that authorizations started from this screen
        // can reach umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending presenter requests when the screen is destroyed.
        asp.cancelCall();
    }

    /**
     * 获取认证/绑定状态 回调
     *
     * @param stateVO
     */
    @Override
    public void getAuthen(AuthentticationStateVO stateVO) {
        // Turns on isNeedAuthOnGetUserInfo only when at least one of QQ or WeChat is unbound; when
        // both are bound, mShareAPI is left unset.
        if (!stateVO.isIsBindQQ() || !stateVO.isIsBindWeiXin()) {
            UMShareConfig config = new UMShareConfig();
            config.isNeedAuthOnGetUserInfo(true);
            mShareAPI = UMShareAPI.get(AuthenticationCenterActivity.this);
            mShareAPI.setShareConfig(config);
        }
        // Cleared first so that repeated refreshes from onRestart replace the rows instead of
        // adding to them.
        list.clear();
        for (int i = 0; i < name.size(); i++) {
            AuthenticationCenterVO bean = new AuthenticationCenterVO();
            bean.setAuthenticationName(name.get(i));
            bean.setIcon(icon.get(i));
            // Row 0 is always 2; rows 1 and 2 become 2 only when bound and otherwise keep the
            // bean's default; row 3 takes the server value as it is. For example, QQ bound, WeChat
            // unbound and identity 1 give 2, 2, default, 1.
            if (i == 0) {
                bean.setAuthenticationState(2);
            } else if (i == 1) {
                if (stateVO.isIsBindQQ()) {// qq登陆
                    bean.setAuthenticationState(2);
                }
            } else if (i == 2) {// 微信登陆
                if (stateVO.isIsBindWeiXin()) {
                    bean.setAuthenticationState(2);
                }
            } else if (i == 3) {
                bean.setAuthenticationState(stateVO.getIsIdCardAuthen());
            }

            list.add(bean);
        }
        authenticationCenterAdapter.notifyDataSetChanged();
    }

    /**
     * 绑定回调
     */
    @Override
    public void bindOpenId() {
        WinToast.toast(this, "绑定成功");
        // type holds the tapped position 1 or 2, which is also the index of that row in the list,
        // so the row is marked without a new fetch.
        list.get(type).setAuthenticationState(2);
        authenticationCenterAdapter.notifyDataSetChanged();
    }
}
