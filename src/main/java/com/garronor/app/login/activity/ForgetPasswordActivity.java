/*
 * Last step of a password reset. The phone number and verification code arrive as Intent extras,
 * and the user types only the new password. On confirm the password is checked, hashed and sent
 * with the phone and code through ForgetPasswordPresenter. The presenter's success callback,
 * forgetPassword, closes the screen, and onDestroy cancels the presenter's pending call.
 */
package com.garronor.app.login.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.login.presenter.ForgetPasswordPresenter;
import com.garronor.app.login.view.ForgetPasswordView;
import com.garronor.app.utils.Utils;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.EncryptUtils;
import com.lanrotro.baselibrary.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码
 */

public class ForgetPasswordActivity extends BaseActivity implements ForgetPasswordView{
    private TextView mTvPhone;
    private TextView mTvDetermine;
    private LinearLayout mLlTopLeft;
    /**
     * phone and code are read once in initData and sent unchanged in the reset request.
     */
    private String phone;
    private String code;
    private EditText mEdPassword;
    private ImageView mIvEye;
    private ForgetPasswordPresenter fpp;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mEdPassword = (EditText) findViewById(R.id.ed_password);
        mTvDetermine = (TextView) findViewById(R.id.tv_determine);
        mIvEye = (ImageView) findViewById(R.id.iv_eye);
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
        setOnClick(mTvDetermine);
        Utils.bindEditTextPwdMode(mEdPassword,mIvEye);
    }

    @Override
    protected void initData() {
        // Either extra is null if the launcher did not supply it, and the null is then shown and
        // sent as is.
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        mTvPhone.setText(phone);
        mLlTopLeft.setVisibility(View.VISIBLE);
        fpp = new ForgetPasswordPresenter(this,this);

        // The 500 ms delay pushes the keyboard request past initData, after the field has had time
        // to attach to the window.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                UiUtils.showSoftInputMethod(ForgetPasswordActivity.this, mEdPassword);
            }
        }, 500);
    }


    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.tv_determine:
                // A password needs at least 6 characters. For example "12345" (5) shows the toast
                // and sends nothing, while "123456" goes through.
                if (TextUtils.isEmpty(mEdPassword.getText().toString()) || mEdPassword.getText().length()<6){
                    WinToast.toast(this,R.string.ed_pass_new);
                    return;
                }
                Map<String,Object> map = new HashMap<>();
                map.put("mobile",phone);
                // Only the MD5 digest of the password goes into the request map, under the key
                // "password".
                map.put("password", EncryptUtils.md5(mEdPassword.getText().toString()));
                map.put("code",code);
                fpp.forgetPassword(map);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's request if the screen closes before the reply arrives.
        fpp.cancelCall();
    }

    @Override
    public void forgetPassword() {
        // Success callback from the presenter.
        finish();
    }
}
