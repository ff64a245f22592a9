/*
 * Runs a staged identity-verification screen: the ID card front and back are scanned, a
 * handheld-card photo comes from the camera or the album, and a liveness capture can be compared
 * with the scanned front. Each capture returns through onActivityResult, which shows the image and
 * hands it to a presenter. The presenters' callbacks (updatePhoto with a type, uploadHead) fill
 * the facadeCard, identityCard and handheldPhoto fields. processClick checks those fields in order
 * before allowing the next step or the final submit. Two background threads fetch SDK licences by
 * device UUID and report back on the main thread, through runOnUiThread or mHandler.
 */
package com.garronor.app.user.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.garronor.app.base.QiNiuPhotoUpdatePresenter;
import com.garronor.app.base.QiNiuPhotoUpdateView;
import com.garronor.app.login.presenter.UploadHeadPresenter;
import com.garronor.app.login.view.UploadHeadView;
import com.garronor.app.storage.FileUploadManager;
import com.garronor.app.user.bean.IDCardVO;
import com.garronor.app.user.presenter.IDCardFaceComparePresenter;
import com.garronor.app.user.presenter.PlatformAuthenticationPresenter;
import com.garronor.app.user.view.IDCardFaceCompareView;
import com.garronor.app.user.view.PlatformAuthenticationView;
import com.garronor.app.utils.ConUtil;
import com.garronor.app.utils.Utils;
import com.garronor.app.widget.ImagePickerSet;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 平台认证
 */
public class PlatformAuthenticationActivity extends BaseActivity implements QiNiuPhotoUpdateView,
        UploadHeadView, PlatformAuthenticationView, IDCardFaceCompareView {
    /**
     * Created on the first setPhoto call and reused afterwards, so the camera and album listeners
     * are attached only once.
     */
    private Dialog mSelectDialog;
    public static final int REQUEST_CODE_SELECT = 102;
    /**
     * The camera capture (1) and the album pick (2) use literal request codes, which must stay
     * distinct from these two constants and from each other for the branches in onActivityResult
     * to work.
     */
    private static final int PAGE_INTO_LIVENESS = 100;                  //活体检测页面
    private static final int INTO_IDCARDSCAN_PAGE = 101;                //身份证扫描页面
    private RelativeLayout mRlTop,mRlSample;
    private LinearLayout mLlTopLeft;
    private TextView mTvTopTitle;
    private LinearLayout mLlTopRight,
            mLlFacadeCard,                 //身份证正面照片
            mLlIdentityCard,               //身份证反面照片
            mLlHandheldPhoto,              //持证照片
            mLlCameraAuthentication;       //相机认证照片
    private TextView mTvTopRight;
    private ImageView mIvCameraAuthentication,      //相机照片图片
            mIvFacadeCard,           //身份证正面照片View
            mIvIdentityCard,         //身份证反面照片View
            mIvHandheldPhoto;        //手持照片View
    private PlatformAuthenticationPresenter pap;
    private QiNiuPhotoUpdatePresenter qpup;
    private IDCardFaceComparePresenter IDCardFaceCP;                    //身份证人脸比对
    private UploadHeadPresenter uhPre;
    private String facadeCard;             //身份证正面照片路径
    private String identityCard;           //身份证反面照片路径
    private String handheldPhoto;                //持证照片URL
    /**
     * Output file URI for the camera intent, set just before the capture starts and read back in
     * the requestCode 1 branch; it stays null if no capture was launched.
     */
    private Uri mUri;
    /**
     * Raw bytes of the front scan, kept so a later liveness result can be Base64-encoded and
     * compared against it; it stays null until a front scan succeeds.
     */
    private byte[] idcardPositiveBmp;
    private boolean isLiving = false;
    private String uuid;
    private IDCardVO idCardVO;
    /**
     * Written only on the main thread by authState; until the background licence check in
     * network() finishes it stays false, so front and back scan taps show the failure toast.
     */
    private boolean isSuccess = false;                      //是否网络授权成功

    @Override
    protected int getLayoutId() {
        return R.layout.activity_platform_authentication;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mLlTopRight = (LinearLayout) findViewById(R.id.ll_top_right);
        mTvTopRight = (TextView) findViewById(R.id.tv_top_right);
        mLlFacadeCard = (LinearLayout) findViewById(R.id.ll_facade_card);
        mLlIdentityCard = (LinearLayout) findViewById(R.id.ll_identity_card);
        mLlHandheldPhoto = (LinearLayout) findViewById(R.id.ll_handheld_photo);
        mLlCameraAuthentication = (LinearLayout) findViewById(R.id.ll_camera_authentication);
        mRlSample = (RelativeLayout) findViewById(R.id.rl_sample);
        mIvCameraAuthentication = (ImageView) findViewById(R.id.iv_camera_authentication);
        mIvFacadeCard = (ImageView) findViewById(R.id.iv_facade_card);
        mIvIdentityCard = (ImageView) findViewById(R.id.iv_identity_card);
        mIvHandheldPhoto = (ImageView) findViewById(R.id.iv_handheld_photo);
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
        setOnClick(mLlTopRight);
        setOnClick(mLlCameraAuthentication);
        setOnClick(mLlFacadeCard);
        setOnClick(mLlIdentityCard);
        setOnClick(mLlHandheldPhoto);
    }

    @Override
    protected void initData() {
        // Starts the ID card licence fetch first, so the background check can run while the rest
        // of the screen is being set up.
        network();
        mLlTopLeft.setVisibility(View.VISIBLE);
        mTvTopTitle.setVisibility(View.VISIBLE);
        mTvTopTitle.setText(R.string.personal_data);
        // Both upload tokens are prepared up front, because the presenters below may upload as
        // soon as the first scan returns.
        FileUploadManager.getInstance().initToken();
        FileUploadManager.getInstance().initTokenPrivate();

        Drawable rightDrawableAdapter = getResources().getDrawable(R.drawable.nev_ye1_icon_h);
        rightDrawableAdapter.setBounds(0, 0, rightDrawableAdapter.getMinimumWidth(),
                rightDrawableAdapter.getMinimumHeight());
        mTvTopRight.setCompoundDrawables(null, null, rightDrawableAdapter, null);

        Utils.setViewTopShadow(this, mRlTop, getResources().getDimension(R.dimen.dim10));

        Utils.setViewShadow(this, mLlFacadeCard, getResources().getDimension(R.dimen.dim10),
                getResources().getColor(R.color.white), getResources().getColor(R.color.shadow));

        Utils.setViewShadow(this, mLlIdentityCard, getResources().getDimension(R.dimen.dim10),
                getResources().getColor(R.color.white), getResources().getColor(R.color.shadow));

        Utils.setViewShadow(this, mLlHandheldPhoto, getResources().getDimension(R.dimen.dim10),
                getResources().getColor(R.color.white), getResources().getColor(R.color.shadow));

        Utils.setViewShadow(this, mLlCameraAuthentication, getResources().getDimension(R.dimen.dim10),
                getResources().getColor(R.color.white), getResources().getColor(R.color.shadow));

        Utils.setViewShadow(this, mRlSample, getResources().getDimension(R.dimen.dim10),
                getResources().getColor(R.color.white), getResources().getColor(R.color.shadow));

        // network() has already set uuid, so this repeats the same lookup; the liveness licence
        // fetch in netWorkWarranty reads this field.
        uuid = ConUtil.getUUIDString(this);

        ImagePickerSet.initRadio();
        // Each presenter takes this activity twice, as context and as its view, so its results
        // come back through the callback methods at the end of the class.
        qpup = new QiNiuPhotoUpdatePresenter(this, this);
        pap = new PlatformAuthenticationPresenter(this, this);
        uhPre = new UploadHeadPresenter(this, this);
        IDCardFaceCP = new IDCardFaceComparePresenter(this, this);

    }

    @Override
    protected void processClick(View v) {
        // Steps must be done in order (front, back, handheld photo, liveness), and each case
        // toasts the first missing earlier step instead of proceeding.
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.ll_facade_card:
                faceCard(0);
                break;
            case R.id.ll_identity_card:
                if (TextUtils.isEmpty(facadeCard)){
                    WinToast.toast(this, "请上传身份证正面照片");
                }else {
                    faceCard(1);
                }
                break;
            case R.id.ll_handheld_photo:
                if (TextUtils.isEmpty(facadeCard)){
                    WinToast.toast(this, "请上传身份证正面照片");
                }else if (TextUtils.isEmpty(identityCard)){
                    WinToast.toast(this, "请上传身份证反面照片");
                }else{
                    permissionsRequest();
                }
                break;
            case R.id.ll_camera_authentication:
                if (TextUtils.isEmpty(facadeCard)){
                    WinToast.toast(this, "请上传身份证正面照片");
                }else if (TextUtils.isEmpty(identityCard)){
                    WinToast.toast(this, "请上传身份证反面照片");
                }else if (TextUtils.isEmpty(handheldPhoto)){
                    WinToast.toast(this, "请上传手持身份证照片");
                }else{
                    faceCard(2);
                }
                break;
            case R.id.ll_top_right:
                IDCardFaceCP.idCardAndFaceCompare(null, null);
                if (TextUtils.isEmpty(facadeCard)){
                    WinToast.toast(this, "请上传身份证正面照片");
                }else if (TextUtils.isEmpty(identityCard)){
                    WinToast.toast(this, "请上传身份证反面照片");
                }else if (TextUtils.isEmpty(handheldPhoto)){
                    WinToast.toast(this, "请上传手持身份证照片");
                }else{
                    // The submit map carries only the three stored upload results; the liveness
                    // image and idCardVO are not part of it.
                    Map<String, Object> map = new HashMap<>();
                    map.put("idCardPositiveImg", facadeCard);
                    map.put("idCardOppositeImg", identityCard);
                    map.put("peopleIdCardImg", handheldPhoto);
                    pap.userAuthen(map);
                }
                break;
        }
    }

    /**
     * 申请权限
     */
    private void permissionsRequest() {
        // Camera permission is needed for capture, and the storage permissions for writing the
        // output file and resolving its real path.
        if (PermissionsUtil.hasPermission(this, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            setPhoto();
        } else {
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    setPhoto();
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                    WinToast.toast(PlatformAuthenticationActivity.this, "获取相机权限失败!");
                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * 选择拍照
     */
    private void setPhoto() {
        // Once built, the dialog is only shown again, so the listeners below are created once per
        // activity instance.
        if (mSelectDialog != null) {
            mSelectDialog.show(); // 直接显示
            return;
        }
        // 拍照
        View.OnClickListener firstListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh file URI is made for each capture, so a retake never reads a stale mUri.
                mUri = Utils.createImagePathUri(PlatformAuthenticationActivity.this);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                startActivityForResult(intent, 1);
            }
        };
        // 从相册里进行选取
        View.OnClickListener secondListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The pick result arrives as data.getData(), unlike the camera path, which reads
                // the file through mUri.
                startActivityForResult(intent, 2);
            }
        };
        String firstBtn = getString(R.string.phtograph);
        String secondBtn = getString(R.string.select_from_album);
        String thirdBtn = "";
        // The third button text is empty, and only two listeners are supplied, for capture and
        // album.
        mSelectDialog = DialogUtils.showThreeBtnDialog(this, "", firstBtn,
                secondBtn, thirdBtn, firstListener, secondListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The liveness activity returns a serialized map of image byte arrays under "images"; only
        // "image_best" is used, for display and the face comparison.
        if (requestCode == PAGE_INTO_LIVENESS && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            Map<String, byte[]> images = (Map<String, byte[]>) bundle.getSerializable("images");
            bundle.getString("delta");
            if (images != null && images.size() > 0) {
                // If the map is non-empty but lacks "image_best", nothing happens and no failure
                // toast is shown.
                if (images.containsKey("image_best")) {
                    byte[] imageBest = images.get("image_best");
                    if (imageBest != null && imageBest.length > 0) {
                        Bitmap headedImg = BitmapFactory.decodeByteArray(imageBest, 0, imageBest.length);

                        // The comparison needs the front scan bytes, so a liveness run before any
                        // front scan only shows the image. Base64 flag 0 is DEFAULT, which inserts
                        // line breaks into the encoded text.
                        if (idcardPositiveBmp != null) {
                            //进行人脸比对
                            IDCardFaceCP.idCardAndFaceCompare(new String(Base64.encode(idcardPositiveBmp, 0)),
                                    new String(Base64.encode(imageBest, 0)));
                        }
                        mIvCameraAuthentication.setImageBitmap(headedImg);
                        isLiving = true;
                    } else {
                        WinToast.toast(this, "活体检测失败");
                    }
                }
            } else {
                WinToast.toast(this, "活体检测失败");
            }

        } else if (requestCode == INTO_IDCARDSCAN_PAGE && resultCode == RESULT_OK) {
            //获取身份证照片
            byte[] headArray = data.getByteArrayExtra("idcardImg");
            // headArray is decoded without a null check, so a successful scan result is expected
            // to always carry "idcardImg".
            Bitmap idCardBit = BitmapFactory.decodeByteArray(headArray, 0,
                    headArray.length);
            // A missing "side" extra reads as 0 and is treated as the front; any other value is
            // handled as the back.
            int side = data.getIntExtra("side", 0);
            if (side == 0) {
                // Only the front side is kept as bytes and sent for text analysis, whose result
                // arrives later in getIdCardInformation.
                idcardPositiveBmp = headArray;
                IDCardFaceCP.idCardAnalysis(new String(Base64.encode(idcardPositiveBmp, 0)));
                mIvFacadeCard.setImageBitmap(idCardBit);
                // The last argument is the side; it comes back as the type in updatePhoto and
                // decides which path field gets set.
                qpup.uploadPhoto(idCardBit, "", 0);
            } else {
                mIvIdentityCard.setImageBitmap(idCardBit);
                qpup.uploadPhoto(idCardBit, "", 1);
            }
        } else if (requestCode == 1 && resultCode != RESULT_CANCELED) {
            // 调用相机拍照
            if (mUri != null) {
                // Reached whenever the camera was not cancelled, and the image is shown with Glide
                // before the upload result arrives in uploadHead.
                String path = Utils.getRealPathFromURI(mUri, this);
                Glide.with(this).load(path).into(mIvHandheldPhoto);
                uhPre.uploadHead(path);
            }
        } else if (requestCode == 2 && data != null && data.getData() != null) {
            // 从相册中选择图片
            Uri uri = data.getData();
            // This branch does not check resultCode, only that the returned data carries a URI.
            String path = Utils.getRealPathFromURI(uri,this);
            Glide.with(this).load(path).into(mIvHandheldPhoto);
            uhPre.uploadHead(path);
        }
    }

    private void network(){
        // The device UUID identifies this install to the licence server for both the ID card
        // licence and the liveness licence.
        uuid = ConUtil.getUUIDString(this);

        // The network licence fetch runs off the main thread, and its outcome is passed to the
        // main thread through UIAuthState.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Manager manager = new Manager(PlatformAuthenticationActivity.this);
                IDCardQualityLicenseManager idCardLicenseManager = new IDCardQualityLicenseManager(PlatformAuthenticationActivity.this);
                manager.registerLicenseManager(idCardLicenseManager);
                manager.takeLicenseFromNetwork(uuid);
                // Success is judged only by the cached licence check returning a positive value
                // after the fetch, not by the fetch call itself.
                if (idCardLicenseManager.checkCachedLicense() > 0) {

                    UIAuthState(true);
                } else {
                    UIAuthState(false);
                }
            }
        });
        thread.start();
    }

    /**
     * Moves the result onto the UI thread, so both the isSuccess field and the toast are handled
     * on the main thread.
     */
    private void UIAuthState(final boolean isSuccess) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                authState(isSuccess);
            }
        });
    }

    private void authState(boolean isSuccess) {
        if (isSuccess) {
            this.isSuccess = true;
            Log.v("授权", "成功");
        } else {
            this.isSuccess = false;
            WinToast.toast(this, "联网授权失败！请检查网络或找服务商");
        }
    }

    /**
     * 扫描身份证或活体检测
     */
    private void faceCard(final int type){
        // type 0 scans the front, 1 the back, and 2 starts liveness; only camera permission is
        // checked here, not storage.
        boolean hasPermission = PermissionsUtil.hasPermission(this, Manifest.permission.CAMERA);
        if (hasPermission) {
            // Liveness fetches its own licence on each tap instead of relying on isSuccess, which
            // reflects only the ID card licence.
            if (type == 2){
                netWorkWarranty();
            }else{
                if (!isSuccess) {
                    WinToast.toast(this, "联网授权失败！请检查网络或找服务商");
                }else {
                    // The side travels to the scanner as an extra and is read back from the result
                    // as "side" to decide front or back.
                    Intent idcardintent = new Intent(this, IDCardScanActivity.class);
                    idcardintent.putExtra("side", type);
                    idcardintent.putExtra("isvertical", false);
                    startActivityForResult(idcardintent, INTO_IDCARDSCAN_PAGE);
                }
            }

        }else {
            // The granted branch repeats the logic above, because the permission result arrives
            // later in a callback.
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    if (type == 2){
                        netWorkWarranty();
                    }else{
                        if (!isSuccess) {
                            WinToast.toast(PlatformAuthenticationActivity.this, "联网授权失败！请检查网络或找服务商");
                        }else {
                            Intent idcardintent = new Intent(PlatformAuthenticationActivity.this, IDCardScanActivity.class);
                            idcardintent.putExtra("side", type);
                            idcardintent.putExtra("isvertical", false);
                            startActivityForResult(idcardintent, INTO_IDCARDSCAN_PAGE);
                        }
                    }

                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                    WinToast.toast(PlatformAuthenticationActivity.this, "获取相机权限失败!");
                }
            }, Manifest.permission.CAMERA);
        }
    }

    /**
     * 做网络授权
     */
    private void netWorkWarranty() {
        // Each liveness tap starts a new thread and a new licence fetch, and the result is posted
        // to mHandler as message 1 or 2.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Manager manager = new Manager(PlatformAuthenticationActivity.this);
                LivenessLicenseManager licenseManager = new LivenessLicenseManager(PlatformAuthenticationActivity.this);
                manager.registerLicenseManager(licenseManager);
                manager.takeLicenseFromNetwork(uuid);
                if (licenseManager.checkCachedLicense() > 0) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }
        });
        thread.start();
    }

    /**
     * Created during construction on the main thread, this handler uses the main looper, so
     * starting the liveness activity here runs on the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:     //如果授权成功
                    Log.v("授权", "成功");
                    startActivityForResult(new Intent(PlatformAuthenticationActivity.this, LivenessActivity.class), PAGE_INTO_LIVENESS);
                    break;
                case 2:
                    WinToast.toast(PlatformAuthenticationActivity.this, R.string.meglive_auth_failed);
                    break;
            }
        }
    };

    @Override
    public void updatePhoto(String path, int type) {
        // The type passed to uploadPhoto decides the field: 0 fills facadeCard and 1 fills
        // identityCard. Any other value sets nothing, but the success toast still shows.
        if (type == 0){
            facadeCard = path;
        }else if (type == 1){
            identityCard = path;
        }
        WinToast.toast(this, "图片上传成功");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the photo-upload and face-compare presenters are cancelled here; the licence
        // threads are left running.
        qpup.cancelCall();
        IDCardFaceCP.cancelCall();
    }

    @Override
    public void uploadHead(String url) {
        // The handheld-photo URL arrives here from uhPre, and a non-empty value unlocks the
        // liveness step and submission in processClick.
        handheldPhoto = url;
        WinToast.toast(this, "图片上传成功");
    }

    @Override
    public void updatePhoto() {
        // The no-argument callback shows the submit-success toast and closes the screen.
        WinToast.toast(this, "身份认证提交成功");
        finish();
    }

    @Override
    public void getIdCardInformation(IDCardVO idCardVO) {
        // The card details are stored but not read by any code shown here.
        this.idCardVO = idCardVO;
    }
}
