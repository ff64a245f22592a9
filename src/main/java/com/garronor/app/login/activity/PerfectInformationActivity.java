/*
 * Collects the profile that a newly registered user must complete (avatar, nickname, promotion
 * code and city) and then finishes signing in. An avatar comes from the camera or gallery, is
 * shown locally and is uploaded through UploadHeadPresenter, whose uploadHead callback sets
 * faceUrl. Save validates the fields and sends them to PerfectInformationPersenter. On success,
 * updateUserInfo asks SignPresenter for the user record. getUserInfo caches it, posts EventBus
 * events and fetches a signature through BaseLoader, and loginNim uses that signature to sign in
 * to NIM before opening MainActivity. Back navigation is blocked, so the screen can only be left
 * through a successful sign-in.
 */
package com.garronor.app.login.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.garronor.app.activity.CityActivity;
import com.garronor.app.activity.MainActivity;
import com.garronor.app.bean.ProfessionsVO;
import com.garronor.app.bean.SignVO;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.login.presenter.PerfectInformationPersenter;
import com.garronor.app.login.presenter.SignPresenter;
import com.garronor.app.login.presenter.UploadHeadPresenter;
import com.garronor.app.login.view.PerfectInformationView;
import com.garronor.app.login.view.ProfessionsView;
import com.garronor.app.login.view.SignView;
import com.garronor.app.login.view.UploadHeadView;
import com.garronor.app.sysmsg.bean.NoReadNumber;
import com.garronor.app.utils.AppContext;
import com.garronor.app.utils.Utils;
import com.garronor.app.utils.nim.AppCache;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.DialogUtils;
import com.lanrotro.baselibrary.utils.GlideCircleImage;
import com.lanrotro.baselibrary.utils.SketchLengthFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PerfectInformationActivity extends BaseActivity implements PerfectInformationView,ProfessionsView,UploadHeadView,SignView {
    private LinearLayout mLlTopLeft;
    private ImageView mIvHead;
    private EditText mEtNickName;
    private EditText mEdExtensionCode;
    private RelativeLayout mRlCity;
    private TextView mTvCity;
    private TextView mTvPreservation;
    /**
     * Names and full records filled by getProfessions; occupations holds the names in the same
     * order as professionsList.
     */
    private List<String> occupations = new ArrayList<>();
    private List<ProfessionsVO> professionsList = new ArrayList<>();
    /**
     * Comes from the launching intent and is shown in the extension-code field when the screen
     * opens.
     */
    private String promotioncode;
    /**
     * Built once by setPhoto and reused on later avatar taps.
     */
    private Dialog mSelectDialog;
    /**
     * The file the camera writes to; it is set before the capture intent starts so that request
     * code 1 can read it back.
     */
    private Uri mUri;
    /**
     * Set only by the CityActivity result and sent as "city"; the save check looks at mTvCity's
     * text instead.
     */
    private String cityId;
    private  PerfectInformationPersenter perfectInformationPersenter;
    private UploadHeadPresenter uhPre;
    /**
     * Holds either a prefilled third-party avatar URL or the path from a finished upload; save
     * refuses to proceed while it is empty.
     */
    private String faceUrl;
    private SignPresenter signPresenter;
    /**
     * Kept so onDestroy can cancel the signature request if it is still running.
     */
    private Call callSign;
    private BaseLoader baseLoader;
    /**
     * Request code for city selection; it is kept distinct from the camera (1) and gallery (2)
     * codes that onActivityResult also handles.
     */
    public static final int CITY_SELECT = 101;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_perfect_information;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        baseLoader = new BaseLoader();
        mLlTopLeft = findViewById(R.id.ll_top_left);
        mIvHead = findViewById(R.id.iv_head);
        mEtNickName = findViewById(R.id.et_nickname);
        mEdExtensionCode = findViewById(R.id.ed_extension_code);
        mRlCity = findViewById(R.id.rl_city);
        mTvCity = findViewById(R.id.tv_city);
        mTvPreservation = findViewById(R.id.tv_preservation);
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
        setOnClick(mIvHead);
        setOnClick(mRlCity);
        setOnClick(mTvCity);
        setOnClick(mTvPreservation);
    }

    @Override
    protected void initData() {
        promotioncode = getIntent().getStringExtra("promotioncode");
        mLlTopLeft.setVisibility(View.VISIBLE);
        uhPre= new UploadHeadPresenter(this,this);
        perfectInformationPersenter = new PerfectInformationPersenter(this,this);
        signPresenter = new SignPresenter(this,this);
        InputFilter[] filters = {new SketchLengthFilter()};
        mEtNickName.setFilters(filters);

        // A stored third-party avatar and name, when present, prefill the avatar and nickname;
        // when the URL is empty nothing is prefilled.
        String threeUrl = AppContext.getInstance().getSharedPreferences().getString("threeUrl", "");
        String threeName = AppContext.getInstance().getSharedPreferences().getString("threeName", "");
        if (TextUtils.isEmpty(threeUrl)) {

        }else {
            Glide.with(this).load(threeUrl).transform(new GlideCircleImage(this)).into(mIvHead);
            faceUrl = threeUrl;
            mEtNickName.setText(threeName);
            // Moves the cursor to the end of the prefilled name.
            mEtNickName.setSelection(mEtNickName.getText().length());
            // Clears both keys after use, so later visits to this screen read "" and start without
            // the prefill.
            SharedPreferences.Editor editor = AppContext.getInstance().getSharedPreferences().edit();
            editor.putString("threeUrl","");
            editor.putString("threeName","");
            editor.apply();
        }
        mEdExtensionCode.setText(promotioncode);
    }


    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                // The back arrow does not close the screen; it only shows a toast asking the user
                // to complete the profile.
                WinToast.toast(this,"请完善个人信息");
                break;
            case R.id.iv_head:
                permissionsRequest();
                break;
            case R.id.tv_preservation:
                // Checks run in a fixed order (avatar, nickname, code, city), and only the first
                // missing field gets a toast.
                if (TextUtils.isEmpty(faceUrl)) {
                    WinToast.toast(this,R.string.upload_head_image2);
                }else if (TextUtils.isEmpty(mEtNickName.getText().toString())){
                    WinToast.toast(this,R.string.et_nick);
                }else if (TextUtils.isEmpty(mEdExtensionCode.getText().toString())){
                    WinToast.toast(this,R.string.ed_extension_code);
                }else if (TextUtils.isEmpty(mTvCity.getText().toString())){
                    WinToast.toast(this,R.string.city_select_pl);
                }else {
                    HashMap map = new HashMap();
                    map.put("face",faceUrl);
                    map.put("nickName",mEtNickName.getText().toString());
                    map.put("city",cityId);
                    map.put("promotioncode",mEdExtensionCode.getText().toString());
                    perfectInformationPersenter.updateUserInfo(map);
                }
                break;
            case R.id.rl_city:
            case R.id.tv_city:
                startActivityForResult(new Intent(this,CityActivity.class),CITY_SELECT); //city选择意图
                break;
        }
    }

    private void permissionsRequest() {
        // All three permissions must already be held to open the picker directly; otherwise they
        // are requested, a grant opens the picker and a denial shows a toast.
        if (PermissionsUtil.hasPermission(this, Manifest.permission.CAMERA
                , Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            setPhoto();
        } else {
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    // 权限获取成功后选择照片
                    setPhoto();
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                    // 失败提示
                    WinToast.toast(PerfectInformationActivity.this, "获取相机权限失败!");
                }
            }, Manifest.permission.CAMERA
                    , Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    //选择相册和拍照
    private void setPhoto() {
        // The second and later taps just re-show the cached dialog, so the listeners below are
        // created only once.
        if (mSelectDialog != null) {
            mSelectDialog.show();
        } else {
            // 第一个按钮点击监听 弹出对话框时 最上面的按钮 拍照
            View.OnClickListener firstListener=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //创建路径
                    mUri = Utils.createImagePathUri(PerfectInformationActivity.this);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                    startActivityForResult(intent, 1);
                }
            };

            // 第二个按钮点击监听 弹出对话框时 第二个按钮 选择相册
            View.OnClickListener secondListener=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                }
            };
            String firstBtn=getString(R.string.phtograph);
            String secondBtn=getString(R.string.select_from_album);
            // The center and cancel button labels are passed as empty strings; only the capture
            // and album buttons carry text.
            String centerBtn="";
            String cancel="";
            mSelectDialog= DialogUtils.showThreeBtnDialog(this,centerBtn,firstBtn,secondBtn,cancel
                    ,firstListener,secondListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // CityActivity returns a "bundle" extra holding "name" for display and "id" for the
        // request.
        if (requestCode == CITY_SELECT && resultCode == Activity.RESULT_OK) { //城市选择
            if (data != null) {
                Bundle bundle = data.getBundleExtra("bundle");
                mTvCity.setText(bundle.getString("name"));
                cityId = bundle.getString("id");
            }
        } else if (requestCode == 1 && resultCode != RESULT_CANCELED) { // 拍照返回的结果
            if (mUri != null) {
                String imagePath = Utils.getRealPathFromURI(mUri, this);
                // The local image is shown straight away, but faceUrl changes only when the upload
                // callback arrives.
                Glide.with(this).load(imagePath).transform(new GlideCircleImage(this)).into(mIvHead);
                uhPre.uploadHead(imagePath);
            }
        } else if (requestCode == 2) { // 选择图库返回的结果
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                String imagePath = Utils.getRealPathFromURI(uri, this);
                Glide.with(this).load(imagePath).transform(new GlideCircleImage(this)).into(mIvHead);
                uhPre.uploadHead(imagePath);
            }
        }
    }

    @Override
    public void getProfessions(List<ProfessionsVO> professionsVO) {
        // Appends without clearing, so each call adds to what the lists already hold.
        professionsList.addAll(professionsVO);
        for (int i = 0; i < professionsVO.size(); i++) {
            occupations.add(professionsVO.get(i).getName());
        }

    }

    @Override
    public void uploadHead(String path) {
        // Replacing faceUrl with the uploaded path is what lets the save check pass.
        faceUrl = path;
        WinToast.toast(this,"头像上传成功");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests from all three presenters and the signature call, so no
        // callback runs after the activity is gone.
        perfectInformationPersenter.cancelCall();
        uhPre.cancelCall();
        signPresenter.cancelCall();
        if (callSign != null) {
            callSign.cancel();
        }
    }

    @Override
    public void updateUserInfo() {
        // Called after the profile update succeeds; it loads the full user record for the USERID
        // stored at token time, parsed to an int.
        signPresenter.getUserInfo(Integer.parseInt(AppContext.getInstance().getSharedPreferences().getString("USERID","")));
    }

    @Override
    public void getUserIdCardAuthen(int code) {//认证
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so it only shows the reminder toast; other
        // keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            WinToast.toast(this,"请完善个人信息");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void getUserInfo(UserInfoVO userInfoVO) {
        // Caches city id, user type, the whole record as JSON and the unread count for other
        // screens to read.
        SharedPreferences.Editor edit = AppContext.getInstance().getSharedPreferences().edit();
        edit.putString("CITYID",userInfoVO.getCityId()+"");
        edit.putString("USERTYPE",userInfoVO.getUserType());
        edit.putString("userInfo",new Gson().toJson(userInfoVO));
        edit.putInt("noReadNumber",userInfoVO.getSystemMsgNoReadNumber());
        edit.apply();
        // Subscribers get the user record first and then a separate unread-count event built from
        // the same value.
        EventBus.getDefault().post(userInfoVO);
        // 通知未读消息
        NoReadNumber noReadNumber = new NoReadNumber();
        noReadNumber.setNumber(userInfoVO.getSystemMsgNoReadNumber());
        EventBus.getDefault().post(noReadNumber);
        // Requests the NIM signature for the stored USERID.
        callSign = baseLoader.getSign(AppContext.getInstance().getSharedPreferences().getString("USERID", ""));
        callSign.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // A null body only hides the dialog. A successful body stores SIGTOKEN and starts
                // the NIM login, and a failed one shows the server's message.
                if (response.body() != null) {
                    SignVO signVO = (SignVO) response.body();
                    if (signVO.isSuccess()) {
                        SharedPreferences.Editor edit = AppContext.getInstance().getSharedPreferences().edit();
                        edit.putString("SIGTOKEN",signVO.getResult().getSig());
                        edit.apply();
                        loginNim(AppContext.getInstance().getSharedPreferences().getString("USERID", ""), signVO.getResult().getSig());
                    }else {
                        hideLoadingDialog();
                        WinToast.toast(getApplicationContext(),signVO.getMsg());
                    }
                }else {
                    hideLoadingDialog();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoadingDialog();
                // A call cancelled in onDestroy also ends here; the toast is suppressed for it.
                if (!call.isCanceled()) {
                    WinToast.toast(getApplicationContext(),R.string.neterror);
                }
            }
        });

    }

    /**
     * 登录网易云信IM
     */
    private void loginNim(final String identifier, final String usersig) {
        // The account is the stored USERID and the token is the signature just fetched.
        LoginInfo info = new LoginInfo(identifier, usersig);
        AbortableFuture<LoginInfo> loginRequest = NIMClient.getService(AuthService.class).login(info);

        loginRequest.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // On success the account is recorded, isLogin is set to true, MainActivity opens
                // and this screen finishes so it leaves the back stack.
                AppCache.setAccount(identifier);
                SharedPreferences.Editor edit = AppContext.getInstance().getSharedPreferences().edit();
                edit.putBoolean("isLogin", true);
                edit.apply();
                hideLoadingDialog();
                WinToast.toast(PerfectInformationActivity.this, R.string.logon_success);
                startActivity(new Intent(PerfectInformationActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onFailed(int code) {
                // On failure the user stays on this screen and can press save to run the whole
                // chain again.
                hideLoadingDialog();
                WinToast.toast(PerfectInformationActivity.this, "登录失败，请稍后重试");
            }

            @Override
            public void onException(Throwable exception) {
                hideLoadingDialog();
                WinToast.toast(PerfectInformationActivity.this, "登录失败，请稍后重试");
            }
        });
    }
}
