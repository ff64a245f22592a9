/*
 * Phone-number entry for both phone login and third-party registration. After the format checks,
 * the number goes to TestPhonePresenter unless the agreement was already accepted. testPhone then
 * opens SignActivity for a known number, shows a binding prompt in the third-party flow, or opens
 * AgreementActivity for a result when the number is unknown. Accepting the agreement, or a
 * RegisterBean event with id 1, requests a code through VerificationPresenter, and verification
 * then opens VerificationActivity. The third-party extras id, openId and threeType come from
 * LoginActivity.threeResult.
 */
package com.garronor.app.login.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.login.bean.RegisterBean;
import com.garronor.app.login.bean.TestPhoneVO;
import com.garronor.app.login.presenter.TestPhonePresenter;
import com.garronor.app.login.presenter.VerificationPresenter;
import com.garronor.app.login.view.TestPhoneView;
import com.garronor.app.login.view.VerificationView;
import com.garronor.app.utils.AppContext;
import com.garronor.app.utils.DoubleHitRefreshUtil;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.BizLogicUtils;
import com.lanrotro.baselibrary.utils.UiUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 登录输入手机号
 */

public class LoginPhoneActivity extends BaseActivity implements TestPhoneView,VerificationView{

    /**
     * Request code (101) used to recognize the AgreementActivity result in onActivityResult.
     */
    private int AGREEMENT = 101;
    private LinearLayout mLlTopLeft;
    private EditText mEdPhone;
    private TextView mTvNext;
    /**
     * Set only from the agreement result; once true, Next skips the phone test and requests a code
     * directly.
     */
    private boolean isConsentAgreement = false;
    private TestPhonePresenter tpp;
    private VerificationPresenter vp;
    /**
     * 0, the default, means plain phone login; a value above 0 means the third-party registration
     * flow.
     */
    private int id = 0;
    private int threeType = 0;
    private String openId;
    private SharedPreferences.Editor edit;
    /**
     * Set by a RegisterBean with id 1; it makes verification pass type 2 instead of 0.
     */
    private boolean isMerge =false;
    private String threeNickName;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_phone;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        mEdPhone = (EditText) findViewById(R.id.ed_phone);
        mTvNext = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
        setOnClick(mTvNext);
    }

    @Override
    protected void initData() {
        // Registration is needed to receive RegisterBean in onMessageEvent, and onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        id = getIntent().getIntExtra("id", 0);
        openId = getIntent().getStringExtra("openId");
        threeType = getIntent().getIntExtra("threeType", 0);
        threeNickName = AppContext.getInstance().getSharedPreferences().getString("threeName","");
        tpp = new TestPhonePresenter(this,this);
        vp = new VerificationPresenter(this,this);
        // Pre-fills only a valid phone number. The third-party uid that LoginActivity saves under
        // the same key fails checkPhoneNum and is skipped.
        String nickName = AppContext.getInstance().getSharedPreferences().getString("INTENT_USERNAME", "");
        if (BizLogicUtils.checkPhoneNum(nickName)){
            mEdPhone.setText(nickName);
            // Puts the cursor after the pre-filled digits.
            mEdPhone.setSelection(mEdPhone.getText().length());
        }

        new Handler().postDelayed(new Runnable() {
            public void run() {
                UiUtils.showSoftInputMethod(LoginPhoneActivity.this, mEdPhone);
            }
        }, 500);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.tv_next:
                if (TextUtils.isEmpty(mEdPhone.getText().toString())){
                    WinToast.toast(this,R.string.ed_phone);
                    return;
                }
                if (!BizLogicUtils.checkPhoneNum(mEdPhone.getText().toString())){
                    WinToast.toast(this,R.string.error_format_phone);
                    return;
                }
                if (isConsentAgreement) {
                    vp.getCode(mEdPhone.getText().toString(), 0,"");
                }else {
                    tpp.testPhone(mEdPhone.getText().toString());
                }
                break;
        }
    }



    @Override
    public void testPhone(TestPhoneVO bean) {
        // A true status takes the registered-number paths. A false status opens the agreement
        // screen for a result.
        if (bean.isStatus()){
            if (id>0){
                if (threeType ==3 ){//QQ三方注册
                    if (!bean.isIsBindQQId()){//是否绑定了QQ
                        DoubleHitRefreshUtil hitRefreshUtil = new DoubleHitRefreshUtil();
                        // This prompt's outcome is not handled here; onMessageEvent reacts to
                        // RegisterBean events.
                        hitRefreshUtil.showPromptDialog(this,"","",getResources().getString(R.string.binding_hint),true,getResources().getString(R.string.bind_account));
                    }else {
                        WinToast.toast(this,R.string.three_qq_hint);
                    }
                }
                if (threeType ==2){//微信三方注册
                    if (!bean.isIsBindWeiXinId()){
                        DoubleHitRefreshUtil hitRefreshUtil = new DoubleHitRefreshUtil();
                        hitRefreshUtil.showPromptDialog(this,"","",getResources().getString(R.string.binding_hint),true,getResources().getString(R.string.bind_account));
                    }  else {
                        WinToast.toast(this,R.string.three_hint);
                    }
                }

            }else {
                // Plain phone login with a known number goes straight to SignActivity, and this
                // screen closes.
                startActivity(new Intent(this,SignActivity.class).putExtra("phone",mEdPhone.getText().toString()));
                finish();
            }
        }else {
            startActivityForResult(new Intent(this,AgreementActivity.class),AGREEMENT);
        }
    }

    @Subscribe
    public void onMessageEvent(RegisterBean bean){
        // id 1 merges the third-party account into this number by requesting a code with threeType
        // and the nickname. Any other id saves the number and goes to SignActivity.
        if (bean.getId()==1){
            isMerge = true;
            vp.getCode(mEdPhone.getText().toString(), threeType,threeNickName);
        }else {
            edit = AppContext.getInstance().getSharedPreferences().edit();
            edit.putString("INTENT_USERNAME",mEdPhone.getText().toString());
            edit.apply();
            startActivity(new Intent(this,SignActivity.class).putExtra("phone",mEdPhone.getText().toString()));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Disagree also returns RESULT_OK, so agreementState decides the outcome. Back from the
        // agreement screen returns RESULT_CANCELED and is ignored here.
        if (requestCode == AGREEMENT && resultCode == RESULT_OK) {
            Bundle bundle = data.getBundleExtra("bundle");
            // A false value leaves Next running the phone test again on the next tap.
            isConsentAgreement = bundle.getBoolean("agreementState");
            if (isConsentAgreement) {
                vp.getCode(mEdPhone.getText().toString(), 0,"");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tpp.cancelCall();
        vp.cancelCall();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void testPhonePresence(TestPhoneVO testPhoneVO) {
    }

    @Override
    public void verification() {
        // type is 2 for the merge flow and 0 otherwise; VerificationActivity receives it with the
        // third-party extras.
        int type = 0;
        if (isMerge){
            type =2;
        }else {
            type = 0;
        }
        startActivity(new Intent(this,VerificationActivity.class).putExtra("phone",mEdPhone.getText().toString()).putExtra("type",type).putExtra("threeType",threeType).putExtra("openId",openId).putExtra("id",id).putExtra("nickName",threeNickName));
        finish();
    }
}
