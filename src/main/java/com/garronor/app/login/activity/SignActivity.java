/*
 * Signs in an existing account whose phone number arrives as the "phone" extra. The typed password
 * is MD5-hashed and sent in a password-grant token request, the returned user id loads the
 * profile, and the profile decides the next step. Profiles with a city id above zero fetch a chat
 * signature from BaseLoader and log into the NIM chat service before MainActivity opens; the
 * others go to PerfectInformationActivity. Each step starts inside a callback of the previous one,
 * and the tokenBean, password and phone fields carry state between them. The forgot-password link
 * requests a code and, on success, opens VerificationActivity in mode 1.
 */
package com.garronor.app.login.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.activity.MainActivity;
import com.garronor.app.bean.SignVO;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.login.bean.TestPhoneVO;
import com.garronor.app.login.bean.TokenBean;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.login.presenter.SignPresenter;
import com.garronor.app.login.presenter.TokenPresenter;
import com.garronor.app.login.presenter.VerificationPresenter;
import com.garronor.app.login.view.SignView;
import com.garronor.app.login.view.TokenView;
import com.garronor.app.login.view.VerificationView;
import com.garronor.app.sysmsg.bean.NoReadNumber;
import com.garronor.app.utils.AppContext;
import com.garronor.app.utils.ConUtil;
import com.garronor.app.utils.Utils;
import com.garronor.app.utils.nim.AppCache;
import com.garronor.app.utils.nim.Preferences;
import com.garronor.app.utils.nim.UserPreferences;
import com.google.gson.Gson;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.EncryptUtils;
import com.lanrotro.baselibrary.utils.UiUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignActivity extends BaseActivity implements TokenView, SignView, VerificationView {
    private TokenPresenter tokenPresenter;
    private String phone;
    private TextView mTvPhone;
    private EditText mEdPassword;
    private TextView mTvForgetPassword;
    private TextView mTvDetermine;
    private LinearLayout mLlTopLeft;
    private String password;
    /**
     * Token from the last successful token request. getUserInfo reads it, so getToken must set it
     * before the profile callback arrives.
     */
    private TokenBean tokenBean;
    private SignPresenter signPresenter;
    /**
     * One editor field is reused for both the profile write and the later signature write.
     */
    private SharedPreferences.Editor edit;
    private String uuid;
    private VerificationPresenter verificationPresenter;
    private static final String KICK_OUT = "KICK_OUT";
    private BaseLoader baseLoader;
    private ImageView mIvEye;
    /**
     * Pending signature request. It is set only when the profile has a city id above zero, and
     * onDestroy cancels it.
     */
    private Call callSign;

    public static void start(Context context) {
        start(context, false);
    }

    /**
     * Reuses an existing instance and closes the activities above it (SINGLE_TOP | CLEAR_TOP).
     * kickOut is stored under KICK_OUT so that onParseIntent can show the kicked-off dialog.
     */
    public static void start(Context context, boolean kickOut) {
        Intent intent = new Intent(context, SignActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(KICK_OUT, kickOut);
        context.startActivity(intent);
    }

    /**
     * ***************************************** 登录相关 ***************************************
     */

    private void onParseIntent() {
        // Acts only when the screen was launched with KICK_OUT set to true. It asks the NIM auth
        // service which client type caused the kick and maps that type to a label. Types 4 and 64
        // share one label, and any unlisted type falls to the default label.
        if (getIntent().getBooleanExtra(KICK_OUT, false)) {
            int type = NIMClient.getService(AuthService.class).getKickedClientType();
            String client;
            switch (type) {
                case 4:
                    client = "电脑端";
                    break;
                case 16:
                    client = "网页端";
                    break;
                case 32:
                    client = "服务端";
                    break;
                case 64:
                    client = "电脑端";
                    break;
                default:
                    client = "移动端";
                    break;
            }

            // The label fills the placeholder in kickout_content. The dialog has a single OK
            // button and no listener.
            EasyAlertDialogHelper.showOneButtonDiolag(SignActivity.this, getString(R.string.kickout_notify), String.format(getString(R.string.kickout_content), client), getString(R.string.ok), true, null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        baseLoader = new BaseLoader();
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mEdPassword = (EditText) findViewById(R.id.ed_password);
        mTvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        mTvDetermine = (TextView) findViewById(R.id.tv_determine);
        mIvEye = (ImageView) findViewById(R.id.iv_eye);
        // The intent is parsed during view setup, so the kick-out dialog appears as the screen
        // opens.
        onParseIntent();
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
        setOnClick(mTvDetermine);
        setOnClick(mTvForgetPassword);
        Utils.bindEditTextPwdMode(mEdPassword, mIvEye);
    }

    @Override
    protected void initData() {
        // The number is shown read-only. It is also the username in the token request and the
        // target of the forgot-password code.
        phone = getIntent().getStringExtra("phone");
        tokenPresenter = new TokenPresenter(this, this);
        signPresenter = new SignPresenter(this, this);
        uuid = ConUtil.getUUIDString(this);
        mTvPhone.setText(phone);
        verificationPresenter = new VerificationPresenter(this, this);
        // The keyboard request is posted with a 500 ms delay instead of being made directly in
        // initData.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UiUtils.showSoftInputMethod(SignActivity.this, mEdPassword);
            }
        }, 500);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.tv_determine: //登录
                // At least 6 characters are required. For example, "12345" shows the ed_pass toast
                // and sends nothing, while "123456" is hashed and sent.
                if (!TextUtils.isEmpty(mEdPassword.getText().toString()) && mEdPassword.getText().length() >= 6) {
                    password = mEdPassword.getText().toString();
                    // The field keeps the MD5 hash, not the typed text. That hash is sent as
                    // "password" and later saved as INTENT_PASSWORD.
                    password = EncryptUtils.md5(password);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("username", phone);
                    map.put("password", password);
                    map.put("grant_type", "password");
                    tokenPresenter.getToken(map);
                } else {
                    WinToast.toast(this, R.string.ed_pass);
                }
                break;
            case R.id.tv_forget_password://忘记密码
                // Mode 1 requests a forgot-password code, with an empty third argument. Success
                // arrives in verification().
                verificationPresenter.getCode(phone, 1, "");
                break;
        }
    }

    @Override
    public void getToken(TokenBean tokenBean) {
        // Stores the token for getUserInfo and then loads the profile. Integer.parseInt throws
        // NumberFormatException if the returned user id is not a plain decimal number.
        this.tokenBean = tokenBean;
        signPresenter.getUserInfo(Integer.parseInt(tokenBean.getUserId()));
    }

    /**
     * Persists the chat account and the signature, which is passed in as token, through
     * Preferences after a successful chat login.
     */
    private void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);//保存token
    }

    /**
     * Logs into chat through NimUIKit, using the user id as the account and the server-issued
     * signature as the token. All three outcomes hide the loading dialog. Only success saves
     * state, sets isLogin and replaces this screen with MainActivity.
     */
    private void loginNim(final String identifier, final String usersig) {
        LoginInfo info = new LoginInfo(identifier, usersig);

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
                        edit.putBoolean("isLogin", true);
                        edit.apply();
                        WinToast.toast(SignActivity.this, R.string.logon_success);
                        startActivity(new Intent(SignActivity.this, MainActivity.class).putExtra("refresh", "refresh"));
                        // Finishing removes sign-in from the back stack, so Back from MainActivity
                        // does not return here.
                        finish();
                    }

                    @Override
                    public void onFailed(int code) {
                        hideLoadingDialog();
                        WinToast.toast(SignActivity.this, "登录失败，请稍后重试");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        hideLoadingDialog();
                        WinToast.toast(SignActivity.this, "登录失败，请稍后重试");
                    }
                };

        // 登录
        NimUIKit.doLogin(info, callback);
    }

    /**
     * 初始化消息提醒配置
     */
    private void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        // 加载状态栏配置
        StatusBarNotificationConfig statusConfig = UserPreferences.getStatusConfig();
        // When no status-bar config has been saved, the AppCache default is used and also saved,
        // so later logins read it from UserPreferences.
        if (statusConfig == null) {
            statusConfig = AppCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusConfig);
    }

    @Override
    public void getUserInfo(UserInfoVO userInfoVO) {
        // The session is saved before branching, so both paths find the token, user id and profile
        // in preferences. ACCESS_TOKEN keeps the "Bearer " prefix, so a token "abc" is stored as
        // "Bearer abc".
        edit = AppContext.getInstance().getSharedPreferences().edit();
        edit.putString("ACCESS_TOKEN", "Bearer " + tokenBean.getAccess_token());
        edit.putString("TOKEN_TYPE", tokenBean.getToken_type());
        edit.putString("REFRESH_TOKEN", tokenBean.getRefresh_token());
        edit.putString("USERID", tokenBean.getUserId());
        edit.putString("INTENT_USERNAME", phone);
        edit.putString("INTENT_PASSWORD", password);
        edit.putString("USERTYPE", userInfoVO.getUserType());
        // The city id is stored as text, so 12 becomes "12".
        edit.putString("CITYID", userInfoVO.getCityId() + "");
        edit.putString("NICKNAME", userInfoVO.getNickname());
        edit.putString("userInfo", new Gson().toJson(userInfoVO));
        edit.putInt("noReadNumber", userInfoVO.getSystemMsgNoReadNumber());
        edit.apply();
        // Only a city id above zero continues to the chat login. Zero or a negative id opens
        // PerfectInformationActivity and passes the profile's code as "promotioncode".
        if (userInfoVO.getCityId() > 0) {
            // Posts the profile and the unread system-message count on the default EventBus for
            // any subscribers.
            EventBus.getDefault().post(userInfoVO);
            NoReadNumber noReadNumber = new NoReadNumber();
            noReadNumber.setNumber(userInfoVO.getSystemMsgNoReadNumber());
            EventBus.getDefault().post(noReadNumber);

            callSign = baseLoader.getSign(tokenBean.getUserId());

            callSign.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    // Retrofit gives a null body for unsuccessful responses. In that case only the
                    // dialog is hidden and no message is shown.
                    if (response.body() != null) {
                        SignVO signVO = (SignVO) response.body();
                        if (signVO.isSuccess()) {
                            edit = AppContext.getInstance().getSharedPreferences().edit();
                            edit.putString("SIGTOKEN", signVO.getResult().getSig());
                            edit.apply();
                            // USERID is read back from preferences. apply() updates the in-memory
                            // preferences immediately, so the value written in getUserInfo is
                            // already visible.
                            loginNim(AppContext.getInstance().getSharedPreferences().getString("USERID", ""), signVO.getResult().getSig());
                        } else {
                            hideLoadingDialog();
                            WinToast.toast(getApplicationContext(), signVO.getMsg());
                        }
                    } else {
                        hideLoadingDialog();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    hideLoadingDialog();
                    // A call canceled from onDestroy still reaches onFailure, but it skips the
                    // network-error toast.
                    if (!call.isCanceled()) {
                        WinToast.toast(getApplicationContext(), R.string.neterror);
                    }
                }
            });

        } else {
            // This screen is not finished here, so it stays below PerfectInformationActivity.
            startActivity(new Intent(this, PerfectInformationActivity.class).putExtra("promotioncode", userInfoVO.getCode()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests from all three presenters and then the signature call.
        // callSign is still null when the profile never reached the chat step.
        signPresenter.cancelCall();
        verificationPresenter.cancelCall();
        tokenPresenter.cancelCall();
        if (callSign != null) {
            callSign.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and reports the key as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void testPhonePresence(TestPhoneVO testPhoneVO) {

    }

    @Override
    public void verification() {
        // Opens code entry in mode 1 for the same phone. This screen stays open underneath.
        startActivity(new Intent(this, VerificationActivity.class).putExtra("phone", phone).putExtra("type", 1));
    }
}
