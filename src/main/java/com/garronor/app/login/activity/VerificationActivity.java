/*
 * Handles the SMS code step in three modes taken from the "type" extra: 0 registration, 1 password
 * recovery and 2 account merging. A countdown on the resend link starts on entry and restarts
 * after each successful resend. Once the code reaches full length, modes 0 and 1 verify it and
 * pass phone and code to RegisterActivity or ForgetPasswordActivity. Mode 2 merges the accounts
 * and signs in with openId, chaining token, profile, chat signature and chat login through
 * presenter callbacks before MainActivity opens. Profiles with a city id of zero or below go to
 * PerfectInformationActivity instead.
 */
package com.garronor.app.login.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.activity.MainActivity;
import com.garronor.app.login.bean.TestPhoneVO;
import com.garronor.app.login.bean.TokenBean;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.login.presenter.TokenPresenter;
import com.garronor.app.login.presenter.UserInfoPresenter;
import com.garronor.app.login.presenter.VerificationCodePresenter;
import com.garronor.app.login.presenter.VerificationPresenter;
import com.garronor.app.login.view.TokenView;
import com.garronor.app.login.view.UserInfoView;
import com.garronor.app.login.view.VerificationCodeView;
import com.garronor.app.login.view.VerificationView;
import com.garronor.app.sysmsg.bean.NoReadNumber;
import com.garronor.app.utils.AppContext;
import com.garronor.app.utils.VerifyTimer;
import com.garronor.app.utils.nim.AppCache;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.EncryptUtils;
import com.lanrotro.baselibrary.utils.UiUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class VerificationActivity extends BaseActivity implements VerificationView, VerificationCodeView, TokenView, UserInfoView {
    private LinearLayout mLlTopLeft;
    private TextView mTvTitle;
    private TextView mTvPhone;
    private com.garronor.app.view.verification.VerificationCodeView mEdVerification;
    private TextView mTvRecapture;
    private VerifyTimer mTimer;
    /**
     * Mode from the "type" extra, or 0 when the extra is missing.
     */
    private int type;
    private VerificationPresenter vp;
    private VerificationCodePresenter vcp;
    private String phone;
    /**
     * MD5 of the password sent in the last token request. It is saved as INTENT_PASSWORD.
     */
    private String pass;
    private String mAccountNumber;
    private TokenPresenter tokenPresenter;
    private UserInfoPresenter uip;
    private SharedPreferences.Editor edit;
    /**
     * Taken from the "threeType" extra. In mode 2 it is the mode for resending codes and also
     * selects the merge type.
     */
    private int threeType = 0;
    /**
     * Used as both username and password when signing in after a merge.
     */
    private String openId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verification;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mEdVerification = (com.garronor.app.view.verification.VerificationCodeView) findViewById(R.id.ed_verification);
        mTvRecapture = (TextView) findViewById(R.id.tv_recapture);
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
        setOnClick(mTvRecapture);
        mEdVerification.setInputCompleteListener(new com.garronor.app.view.verification.VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // The listener acts only when the entered length equals getEtNumber. For example,
                // 4 digits in a 6-digit box do nothing.
                if (mEdVerification.getInputContent().length() == mEdVerification.getEtNumber()) {
                    UiUtils.hideSoftInputMethod(VerificationActivity.this, mEdVerification.getEditText());
                    if (type == 2) {
                        // This local type shadows the field. The field has already chosen the
                        // merge branch; the local is the merge mode, 1 when threeType is 3 and 0
                        // for any other value.
                        int type;
                        if (threeType == 3) {
                            type = 1;
                        } else {
                            type = 0;
                        }
                        vcp.mergeAccount(type, mEdVerification.getInputContent(), openId, phone);
                    } else {
                        // Any mode other than 2 checks the code against the phone. Success comes
                        // back through testVerification.
                        vcp.testPhontCode(phone, mEdVerification.getInputContent());
                    }
                }
            }

            @Override
            public void deleteContent() {

            }
        });
    }

    @Override
    protected void initData() {
        phone = getIntent().getStringExtra("phone");
        type = getIntent().getIntExtra("type", 0);
        threeType = getIntent().getIntExtra("threeType", 0);
        openId = getIntent().getStringExtra("openId");
        // Sets the title for each mode. Any other value keeps the layout's title.
        if (type == 0) {
            mTvTitle.setText(R.string.register_garronor);
        } else if (type == 1) {
            mTvTitle.setText(R.string.retrieve_password);
        } else if (type == 2) {
            mTvTitle.setText(R.string.account_merger);
        }
        mTvPhone.setText(phone);
        // Counting starts on entry, because this screen sends no code request of its own when it
        // opens.
        mTimer = new VerifyTimer(mTvRecapture);
        mTimer.start();
        vp = new VerificationPresenter(this, this);
        vcp = new VerificationCodePresenter(this, this);
        tokenPresenter = new TokenPresenter(this, this);
        uip = new UserInfoPresenter(this, this);
        EditText editText = mEdVerification.getEditText();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UiUtils.showSoftInputMethod(VerificationActivity.this, editText);
            }
        }, 500);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.tv_recapture: // 重新获取验证码
                // A resend repeats the request for the current mode. Modes 0 and 1 pass their
                // number directly; a merge passes threeType and the "nickName" extra.
                if (type == 0) { // 注册
                    vp.getCode(phone, 0, "");
                } else if (type == 1) { //忘记密码
                    vp.getCode(phone, 1, "");
                } else if (type == 2) { //合并账号
                    vp.getCode(phone, threeType, getIntent().getStringExtra("nickName"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every presenter's pending request when the screen goes away.
        vp.cancelCall();
        vcp.cancelCall();
        tokenPresenter.cancelCall();
        uip.cancelCall();
    }

    @Override
    public void verification() {
        // Creates the timer only if none exists, then restarts the countdown after a resend
        // succeeds.
        if (mTimer == null) {
            mTimer = new VerifyTimer(mTvRecapture);
        }
        mTimer.start();
    }

    @Override
    public void testPhonePresence(TestPhoneVO testPhoneVO) {

    }

    @Override
    public void testVerification() {
        // Forwards the entered code. Registration also passes the "id" extra, which is 0 if
        // missing. The screen finishes in every mode, so Back skips code entry.
        if (type == 0) {
            startActivity(new Intent(this, RegisterActivity.class).putExtra("phone", phone).putExtra("code", mEdVerification.getInputContent()).putExtra("id", getIntent().getIntExtra("id", 0)));
        } else if (type == 1) {
            startActivity(new Intent(this, ForgetPasswordActivity.class).putExtra("phone", phone).putExtra("code", mEdVerification.getInputContent()));
        }
        finish();
    }

    @Override
    public void mergeAccount(int userId) {
        WinToast.toast(this, R.string.bind_success);
        // Signs in right after the merge with openId as both name and password. The helper hashes
        // the password before sending it.
        getToken(openId, openId);
    }

    @Override
    public void getSign(String userSig) {
        // As in the token step, USERID is read back from preferences. It was written in getToken
        // with apply().
        loginNim(AppContext.getInstance().getSharedPreferences().getString("USERID", ""), userSig);
    }

    /**
     * Builds a password-grant token request. It remembers the username and the hashed password so
     * the token callback can save them.
     */
    private void getToken(String userName, String passWord) {
        mAccountNumber = userName;
        pass = EncryptUtils.md5(passWord);
        HashMap<String, Object> map = new HashMap<>();
        map.put("username", userName);
        map.put("password", pass);
        map.put("grant_type", "password");
        tokenPresenter.getToken(map);
    }

    @Override
    public void getToken(TokenBean tokenBean) {
        // Token fields are saved before the profile is loaded. ACCESS_TOKEN carries the "Bearer "
        // prefix.
        edit = AppContext.getInstance().getSharedPreferences().edit();
        edit.putString("ACCESS_TOKEN", "Bearer " + tokenBean.getAccess_token());
        edit.putString("TOKEN_TYPE", tokenBean.getToken_type());
        edit.putString("REFRESH_TOKEN", tokenBean.getRefresh_token());
        edit.putString("USERID", tokenBean.getUserId());
        edit.putString("INTENT_USERNAME", mAccountNumber);
        edit.putString("INTENT_PASSWORD", pass);
        edit.apply();
        // Integer.parseInt throws NumberFormatException if the user id is not a plain decimal
        // number.
        uip.getUserInfo(Integer.parseInt(tokenBean.getUserId()));
    }

    @Override
    public void getUserInfo(UserInfoVO userInfoVO) {
        // Only profile fields are written here, because getToken has already saved the token
        // fields.
        edit = AppContext.getInstance().getSharedPreferences().edit();
        edit.putString("USERTYPE", userInfoVO.getUserType());
        edit.putString("CITYID", userInfoVO.getCityId() + "");
        edit.putString("userInfo", new Gson().toJson(userInfoVO));
        edit.putInt("noReadNumber", userInfoVO.getSystemMsgNoReadNumber());
        edit.apply();
        if (userInfoVO.getCityId() > 0) {
            EventBus.getDefault().post(userInfoVO);
            NoReadNumber noReadNumber = new NoReadNumber();
            noReadNumber.setNumber(userInfoVO.getSystemMsgNoReadNumber());
            EventBus.getDefault().post(noReadNumber);
            // Requests the chat signature with the profile's id. The result arrives in getSign.
            vcp.getSign(userInfoVO.getId());
        } else {
            // Unlike the chat path, this branch finishes the screen right away.
            startActivity(new Intent(this, PerfectInformationActivity.class).putExtra("promotioncode", userInfoVO.getCode()));
            finish();
        }
    }

    private void loginNim(final String identifier, final String usersig) {
        // The loading dialog covers only the chat login, and each callback hides it.
        showLoadingDialog(getString(R.string.data_loading));
        LoginInfo info = new LoginInfo(identifier, usersig);
        // Logs in through AuthService directly instead of NimUIKit. Success records the account
        // only in AppCache and the isLogin flag, not through Preferences.
        AbortableFuture<LoginInfo> loginRequest = NIMClient.getService(AuthService.class).login(info);
        loginRequest.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                AppCache.setAccount(identifier);
                SharedPreferences.Editor edit = AppContext.getInstance().getSharedPreferences().edit();
                edit.putBoolean("isLogin", true);
                edit.apply();
                hideLoadingDialog();
                WinToast.toast(VerificationActivity.this, R.string.logon_success);
                startActivity(new Intent(VerificationActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onFailed(int code) {
                hideLoadingDialog();
                WinToast.toast(VerificationActivity.this, "登录失败，请稍后重试");
            }

            @Override
            public void onException(Throwable exception) {
                hideLoadingDialog();
                WinToast.toast(VerificationActivity.this, "登录失败，请稍后重试");
            }
        });
    }
}
