/*
 * Main login screen. The phone option opens LoginPhoneActivity, and the two icons start
 * third-party sign-in through LoginPresenter.threeSign. A new third-party user is sent to
 * LoginPhoneActivity to register. A known user goes through a chain of callbacks, each started by
 * the one before: token request (getToken), user info (getUserInfo), saving to shared preferences,
 * a sig request through BaseLoader, then the NimUIKit login (loginNim), which opens MainActivity.
 * Because of this order, fields such as tokenBean, phone and password are set in one step and read
 * in a later one.
 */
package com.garronor.app.login.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garronor.app.R;
import com.garronor.app.activity.MainActivity;
import com.garronor.app.bean.SignVO;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.login.bean.TokenBean;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.login.presenter.LoginPresenter;
import com.garronor.app.login.presenter.SignPresenter;
import com.garronor.app.login.presenter.TokenPresenter;
import com.garronor.app.login.view.LoginView;
import com.garronor.app.login.view.SignView;
import com.garronor.app.login.view.TokenView;
import com.garronor.app.sysmsg.bean.NoReadNumber;
import com.garronor.app.utils.AppContext;
import com.garronor.app.utils.nim.AppCache;
import com.garronor.app.utils.nim.Preferences;
import com.garronor.app.utils.nim.UserPreferences;
import com.google.gson.Gson;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.lanrotro.baselibrary.base.AppUiManager;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.EncryptUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements LoginView,TokenView,SignView{
    private ImageView mIvQq;
    private ImageView mIvWeiXin;
    private UMShareAPI mShareAPI;
    private LoginPresenter lp;
    private TextView mTvLogin;
    /**
     * Shared between getUserInfo and the sig callback; each reassigns it before writing.
     */
    private SharedPreferences.Editor edit;
    private TokenPresenter tokenPresenter;
    /**
     * Set in getToken and read in getUserInfo and for the sig request, so getUserInfo depends on
     * getToken having run first.
     */
    private TokenBean tokenBean;
    private SignPresenter signPresenter;
    /**
     * phone and password are set in threeResult and saved later as INTENT_USERNAME and
     * INTENT_PASSWORD.
     */
    private String phone;
    private String password;
    private BaseLoader baseLoader;
    /**
     * Held so onDestroy can cancel it; it stays null unless getUserInfo reached the sig request.
     */
    private Call callSign;
    /**
     * Time of the last back press. It starts at 0, so the first press always shows the exit toast.
     */
    private long mExitTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        baseLoader = new BaseLoader();
        mIvQq = (ImageView)findViewById( R.id.iv_qq );
        mIvWeiXin = (ImageView)findViewById( R.id.iv_weixin );
        mTvLogin =(TextView) findViewById(R.id.tv_login);
    }

    @Override
    protected void initListener() {
        setOnClick( mIvWeiXin );
        setOnClick( mIvQq );
        setOnClick(mTvLogin);
    }

    @Override
    protected void initData() {
        lp = new LoginPresenter(this, this);
        tokenPresenter = new TokenPresenter(this,this);
        signPresenter = new SignPresenter(this,this);

        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        mShareAPI = UMShareAPI.get(this);
        mShareAPI.setShareConfig(config);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                startActivity(new Intent(this,LoginPhoneActivity.class));
                break;
            case R.id.iv_qq:
                // The last argument picks the provider: false for the qq icon here, true for the
                // weixin icon below. Both icons are passed in every case.
                lp.threeSign(mShareAPI,mIvWeiXin,mIvQq,false);
                break;
            case R.id.iv_weixin:
                lp.threeSign(mShareAPI,mIvWeiXin,mIvQq,true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI, which needs it to finish the third-party
        // authorization it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void threeResult(int id, final boolean isRegister, final String uid,final int threeType) {
        if (isRegister){
            // Registration path: the third-party id, uid (as openId) and threeType go to
            // LoginPhoneActivity as extras.
            startActivity(new Intent(this, LoginPhoneActivity.class).putExtra("id",id).putExtra("openId",uid).putExtra("threeType",threeType));
        }else {
            // For an existing account the third-party uid is both the username and, as its MD5
            // digest, the password. For example uid "abc" becomes username "abc" with password
            // md5("abc").
            phone = uid;
            password = EncryptUtils.md5(uid);
            HashMap<String,Object> map = new HashMap<>();
            map.put("username",uid);
            map.put("password",password);
            // A form field for an OAuth2 password grant, sent together with the username and
            // password.
            map.put("grant_type","password");
            tokenPresenter.getToken(map);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request this screen may have started; callSign is checked for null because
        // it is created only on the cityId > 0 path.
        lp.cancelCall();
        tokenPresenter.cancelCall();
        signPresenter.cancelCall();
        if (callSign != null) {
            callSign.cancel();
        }
    }

    @Override
    public void getToken(TokenBean tokenBean) {
        this.tokenBean = tokenBean;
        // userId comes as a String, and parseInt throws NumberFormatException if it is not
        // numeric.
        signPresenter.getUserInfo(Integer.parseInt(tokenBean.getUserId()));
    }

    @Override
    public void getUserInfo(UserInfoVO userInfoVO) {
        edit = AppContext.getInstance().getSharedPreferences().edit();
        // The access token is saved with its "Bearer " prefix, so it is stored as a ready HTTP
        // Authorization value.
        edit.putString("ACCESS_TOKEN", "Bearer "+tokenBean.getAccess_token());
        edit.putString("TOKEN_TYPE", tokenBean.getToken_type());
        edit.putString("REFRESH_TOKEN", tokenBean.getRefresh_token());
        edit.putString("USERID", tokenBean.getUserId());
        edit.putString("INTENT_USERNAME",phone);
        edit.putString("INTENT_PASSWORD",password);
        edit.putString("USERTYPE",userInfoVO.getUserType());
        // The int is turned into text by concatenation, so cityId 12 is stored as "12".
        edit.putString("CITYID",""+userInfoVO.getCityId());
        edit.putString("NICKNAME",userInfoVO.getNickname());
        Gson gson = new Gson();
        // The whole user object is saved as JSON, next to the separate fields above.
        edit.putString("userInfo",gson.toJson(userInfoVO));
        edit.putInt("noReadNumber",userInfoVO.getSystemMsgNoReadNumber());
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the USERID read in the sig callback already sees this value.
        edit.apply();
        // A cityId above 0 finishes the login. 0 or less opens PerfectInformationActivity instead
        // and leaves this screen open.
        if (userInfoVO.getCityId()>0){
            // Posts the user info and the unread count on EventBus for any subscribers.
            EventBus.getDefault().post(userInfoVO);
            NoReadNumber noReadNumber = new NoReadNumber();
            noReadNumber.setNumber(userInfoVO.getSystemMsgNoReadNumber());
            EventBus.getDefault().post(noReadNumber);
            callSign=baseLoader.getSign(tokenBean.getUserId());
            callSign.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    // A null body, as for a non-2xx reply, only hides the dialog and shows no
                    // message.
                    if (response.body() != null) {
                        SignVO signVO = (SignVO)response.body();
                        if (signVO.isSuccess()) {
                            edit = AppContext.getInstance().getSharedPreferences().edit();
                            edit.putString("SIGTOKEN",signVO.getResult().getSig());
                            edit.apply();
                            // USERID was written just above from tokenBean, so it is the same user
                            // as the sig request.
                            loginNim(AppContext.getInstance().getSharedPreferences().getString("USERID",""),signVO.getResult().getSig());
                        }else {
                            hideLoadingDialog();
                            WinToast.toast(getApplicationContext(), signVO.getMsg());
                        }

                    } else {
                        hideLoadingDialog();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable throwable) {
                    hideLoadingDialog();
                    // A call cancelled from onDestroy also lands here, and it hides the dialog
                    // without the network toast.
                    if (!call.isCanceled()) {
                        WinToast.toast(getApplicationContext(), R.string.neterror);
                    }
                }
            });
        }else {
            startActivity(new Intent(this,PerfectInformationActivity.class));
        }
    }

    /**
     * Logs in to the NIM SDK with the user id as account and the server sig as token. Only
     * onSuccess saves the login, marks isLogin true, and replaces this screen with MainActivity
     * with a "refresh" extra.
     */
    private void loginNim(final String identifier, final String usersig) {
        final LoginInfo info = new LoginInfo(identifier, usersig);

        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {

                        hideLoadingDialog();

                        AppCache.setAccount(identifier);
                        saveLoginInfo(identifier, usersig);
                        // 初始化消息提醒
                        initNotificationConfig();

                        SharedPreferences.Editor edit = AppContext.getInstance().getSharedPreferences().edit();
                        edit.putBoolean("isLogin",true);
                        edit.apply();
                        WinToast.toast(LoginActivity.this,R.string.logon_success);
                        startActivity(new Intent(LoginActivity.this, MainActivity.class).putExtra("refresh","refresh"));
                        finish();
                    }

                    @Override
                    public void onFailed(int code) {
                        // Both failure paths hide the dialog, show the same message and keep the
                        // user on this screen.
                        hideLoadingDialog();
                        WinToast.toast(LoginActivity.this, "登录失败，请稍后重试");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        hideLoadingDialog();
                        WinToast.toast(LoginActivity.this, "登录失败，请稍后重试");
                    }
                };
        NimUIKit.doLogin(info, callback);
    }


    /**
     * Saves the account and sig through Preferences; it is called only after a successful NIM
     * login.
     */
    private void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }


    /**
     * Turns notifications on or off from the saved toggle and pushes a status-bar config to
     * NIMClient. If no config is saved yet, the AppCache default is used and saved, so later
     * logins reuse it.
     */
    private void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = AppCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms exit the app. For example a press at t=10000 shows
            // the toast and sets mExitTime. A press at 11500 (difference 1500) exits, while one at
            // 12500 (difference 2500) shows the toast again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(LoginActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                AppUiManager.getInstance().exitApp(this, false);
                finish();
                System.gc();
                // Ends the process after the UI manager's exit and finish have run.
                System.exit(0);
            }
            // Returning true consumes the back key, so the default handler never closes the
            // activity on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
