/*
 * Sets a password for a phone number verified on the previous screen, registers the account and
 * signs the user in. The intent supplies uid, phone and code. The password, which must be at least
 * six characters, is sent MD5-hashed to RegisterPresenter. On success the new username and the
 * same hash request an OAuth token, which is stored with the credentials in shared preferences,
 * and the profile screen opens. getUserInfo and getSign form a second path: a user who already has
 * a city gets events posted, a signature requested and a NIM login that leads to MainActivity,
 * while one without a city goes to the profile screen with their promotion code.
 */
package com.garronor.app.login.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.activity.MainActivity;
import com.garronor.app.login.bean.RegisterBean;
import com.garronor.app.login.bean.TokenBean;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.login.presenter.RegisterPresenter;
import com.garronor.app.login.presenter.TokenPresenter;
import com.garronor.app.login.presenter.UserInfoPresenter;
import com.garronor.app.login.view.RegisterView;
import com.garronor.app.login.view.TokenView;
import com.garronor.app.login.view.UserInfoView;
import com.garronor.app.sysmsg.bean.NoReadNumber;
import com.garronor.app.utils.AppContext;
import com.garronor.app.utils.Utils;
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

public class RegisterActivity extends BaseActivity implements RegisterView,TokenView,UserInfoView{
    private LinearLayout mLlTopLeft;
    private TextView mTvPhone;
    private EditText mEdPassword;
    private ImageView mIvEye;
    private TextView mTvDetermine;
    private RegisterPresenter registerPresenter;
    private String verCode;
    /**
     * Defaults to 0 when the intent carries no "id"; it is sent as "uid".
     */
    private int id = 0;
    private TokenPresenter tokenPresenter;
    private String pass;
    private String phone;
    private UserInfoPresenter uip;
    /**
     * Shared by getToken and getUserInfo; each creates a fresh editor before writing.
     */
    private SharedPreferences.Editor edit;
    /**
     * Set in getToken so the token callback can store the username as INTENT_USERNAME.
     */
    private String mAccountNumber;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mLlTopLeft = findViewById(R.id.ll_top_left);
        mTvPhone = findViewById(R.id.tv_phone);
        mEdPassword = findViewById(R.id.ed_password);
        mTvDetermine = findViewById(R.id.tv_determine);
        mIvEye = findViewById(R.id.iv_eye);
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
        setOnClick(mTvDetermine);
        Utils.bindEditTextPwdMode(mEdPassword,mIvEye);
    }

    @Override
    protected void initData() {
        id = getIntent().getIntExtra("id", 0);
        phone = getIntent().getStringExtra("phone");
        verCode = getIntent().getStringExtra("code");
        registerPresenter = new RegisterPresenter(this, this);
        tokenPresenter = new TokenPresenter(this, this);
        uip = new UserInfoPresenter(this,this);
        mTvPhone.setText(phone);
        // Opens the soft keyboard on the password field 500 ms after initData runs, not at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //tip: mEdPassword must be an EditText
                UiUtils.showSoftInputMethod(RegisterActivity.this, mEdPassword);
            }
        }, 500);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                // Unlike the profile screen, the back arrow here simply closes the activity.
                finish();
                break;
            case R.id.tv_determine:
                // A password such as "abc" (length 3) fails the length test and shows the toast,
                // so nothing is sent.
                if (TextUtils.isEmpty(mEdPassword.getText().toString()) ||mEdPassword.getText().length()<6) {
                    WinToast.toast(this,R.string.ed_pass);
                }else {
                    HashMap map = new HashMap();
                    map.put("uid",id);
                    map.put("mobile",phone);
                    map.put("password", EncryptUtils.md5(mEdPassword.getText().toString()));
                    map.put("code",verCode);
                    registerPresenter.getRegister(map);
                }
                break;
        }
    }

    @Override
    public void getRegister(RegisterBean registerBean) {//注册回调
        // The username comes from the registration response; the raw password is passed again and
        // re-hashed in getToken, so the token request uses the same MD5 hash that was registered.
        getToken(registerBean.getUserName(),mEdPassword.getText().toString());
    }

    @Override
    public void getSign(String userSig) {

        // Signs in to NIM with the stored USERID and the signature from the presenter.
        loginNim(AppContext.getInstance().getSharedPreferences().getString("USERID", ""), userSig);
    }

    //获取Token
    private void getToken(String accountNumber,String password) {
        mAccountNumber= accountNumber;
        // The local hash shadows the field; it is copied into this.pass so the token callback can
        // persist it.
        final String pass = EncryptUtils.md5(password);
        HashMap map = new HashMap();
        map.put("username", accountNumber);
        map.put("password", pass);
        map.put("grant_type", "password");
        this.pass = pass;
        tokenPresenter.getToken(map);
    }

    @Override
    public void getToken(TokenBean tokenBean) {
            edit = AppContext.getInstance().getSharedPreferences().edit();
            // The token is stored with the "Bearer " prefix already attached, e.g. token abc is
            // saved as "Bearer abc".
            edit.putString("ACCESS_TOKEN","Bearer "+tokenBean.getAccess_token());
            edit.putString("TOKEN_TYPE",tokenBean.getToken_type());
            edit.putString("REFRESH_TOKEN",tokenBean.getRefresh_token());
            edit.putString("USERID",tokenBean.getUserId());
            edit.putString("INTENT_USERNAME",mAccountNumber);
            edit.putString("INTENT_PASSWORD", pass);
            edit.apply();
            // After the token, the profile screen always follows, with no promotioncode extra, so
            // its code field starts empty.
            startActivity(new Intent(this,PerfectInformationActivity.class));
            finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerPresenter.cancelCall();
        uip.cancelCall();
    }

    @Override
    public void getUserInfo(UserInfoVO userInfoVO) {
        edit = AppContext.getInstance().getSharedPreferences().edit();
        edit.putString("USERTYPE",userInfoVO.getUserType());
        edit.putString("CITYID",""+userInfoVO.getCityId());
        edit.putString("userInfo",new Gson().toJson(userInfoVO));
        edit.putInt("noReadNumber",userInfoVO.getSystemMsgNoReadNumber());
        edit.apply();
        // A city id above 0 means the profile is already complete, so login continues; 0 or less
        // sends the user to complete the profile.
        if (userInfoVO.getCityId()>0) {
            EventBus.getDefault().post(userInfoVO);
            // 通知未读消息
            NoReadNumber noReadNumber = new NoReadNumber();
            noReadNumber.setNumber(userInfoVO.getSystemMsgNoReadNumber());
            EventBus.getDefault().post(noReadNumber);
            registerPresenter.getSign(userInfoVO.getId());

        }else {
            // Passes the user's code so the profile screen can prefill the extension-code field.
            startActivity(new Intent(this,PerfectInformationActivity.class).putExtra("promotioncode",userInfoVO.getCode()));
            finish();
        }

    }

    /**
     * 登录网易云信IM
     */
    private void loginNim(final String identifier, final String usersig) {
        // Shows a loading dialog that every callback hides.
        showLoadingDialog(getString(R.string.data_loading));
        LoginInfo info = new LoginInfo(identifier, usersig);
        AbortableFuture<LoginInfo> loginRequest = NIMClient.getService(AuthService.class).login(info);

        loginRequest.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                AppCache.setAccount(identifier);
                SharedPreferences.Editor edit = AppContext.getInstance().getSharedPreferences().edit();
                edit.putBoolean("isLogin", true);
                edit.apply();
                hideLoadingDialog();
                WinToast.toast(RegisterActivity.this, R.string.logon_success);
                startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onFailed(int code) {
                hideLoadingDialog();
                WinToast.toast(RegisterActivity.this, "登录失败，请稍后重试");
            }

            @Override
            public void onException(Throwable exception) {
                hideLoadingDialog();
                WinToast.toast(RegisterActivity.this, "登录失败，请稍后重试");
            }
        });
    }
}
