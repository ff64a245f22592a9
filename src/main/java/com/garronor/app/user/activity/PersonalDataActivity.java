/*
 * Shows the user profile cached in shared preferences and lets the user edit and save it. initData
 * decodes the JSON stored under "userInfo" and fills the form through setUserInfo. It also starts
 * the profession-list request and, when needed, the ID-verification request through the
 * presenters. The top-right button toggles between view and edit mode; in edit mode the wheel
 * pickers and the avatar picker write into the face, age, height, weight and profession fields.
 * Saving sends those values, with the text fields, to PerfectInformationPersenter. The presenters
 * answer through the three view callbacks, which update the screen and rewrite the cached JSON;
 * after a save they also push the avatar and name to the NIM user profile and post the bean on
 * EventBus.
 */
package com.garronor.app.user.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.garronor.app.bean.ProfessionsVO;
import com.garronor.app.constant.Config;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.login.presenter.PerfectInformationPersenter;
import com.garronor.app.login.presenter.ProfessionsPresenter;
import com.garronor.app.login.presenter.UploadHeadPresenter;
import com.garronor.app.login.view.PerfectInformationView;
import com.garronor.app.login.view.ProfessionsView;
import com.garronor.app.login.view.UploadHeadView;
import com.garronor.app.utils.AppContext;
import com.garronor.app.utils.Utils;
import com.garronor.app.utils.nim.UserUpdateHelper;
import com.garronor.app.widget.ImagePickerSet;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.DialogUtils;
import com.lanrotro.baselibrary.utils.GlideCircleImage;
import com.lanrotro.baselibrary.utils.SketchLengthFilter;
import com.lanrotro.baselibrary.utils.WheelViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人资料
 */
public class PersonalDataActivity extends BaseActivity implements ProfessionsView, PerfectInformationView, UploadHeadView {

    private RelativeLayout mRlTop;
    private LinearLayout mLlTopLeft;
    private TextView mTvTopTitle;
    private LinearLayout mLlTopRight;
    private TextView mTvTopRight;
    private LinearLayout mLlEssential;
    private LinearLayout mLlSex;
    private LinearLayout mLlLocation;
    private LinearLayout mLlEditState;
    private EditText mEtNick;
    private EditText mEtAutograph;
    private LinearLayout mLlEvaluate;
    private LinearLayout mLlPlatform;
    private ImageView mIvAuthenticationState;
    private TextView mTvAuthenticationState;
    private LinearLayout mLlAge;
    private TextView mTvAge;
    private LinearLayout mLlWeight;
    private TextView mTvWeight;
    private LinearLayout mLlOccupation;
    private TextView mTvOccupation;
    private RelativeLayout mRlHead;
    private ImageView mIvHead;
    private TextView mTvSex;
    private TextView mTvLocation;
    private TextView mTvPraise;
    private TextView mTvComments;
    private TextView mTvNegativeComment;
    private RatingBar mRbPartSkills;
    private TextView mTvPartSkillsFraction;
    private RatingBar mRbServiceAttitude;
    private TextView mTvServiceAttitudeFraction;
    private LinearLayout mLlHeight;
    private TextView mTvHeight;
    /**
     * False means the read-only view. The top-right click flips it to true, and only
     * updateUserInfo() sets it back to false.
     */
    private boolean isEditState = false;//默认不是编辑状态

    /**
     * Parallel lists filled together by getProfessions: occupations holds the display names fed to
     * the occupation wheel, and professionsList holds the beans used to map a chosen name back to
     * its id.
     */
    private List<ProfessionsVO> professionsList = new ArrayList<>();
    private List<String> occupations = new ArrayList<>();

    private PerfectInformationPersenter pip;
    /**
     * Form values sent on save. face holds the avatar path or address; it is loaded from the cache
     * and replaced by each uploadHead callback, and saving is refused while it is empty.
     */
    private String face;
    private int age;
    private int height;
    private int weight;
    private int profession;
    private UserInfoVO userInfoVO;
    private ProfessionsPresenter professionsPresenter;
    private UploadHeadPresenter uhPre;

    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Built on the first avatar tap and reused afterwards.
     */
    private Dialog mSelectDialog;
    /**
     * Output location for the current camera capture; it is recreated on each camera tap and read
     * back in onActivityResult under request code 1.
     */
    private Uri mUri;
    /**
     * Reset to 0 at the start of every click, so onRestart refreshes the verification status only
     * when the last click opened the platform authentication screen.
     */
    private int type = 0;//类型: 1: 平台认证

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_data;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mLlTopRight = (LinearLayout) findViewById(R.id.ll_top_right);
        mTvTopRight = (TextView) findViewById(R.id.tv_top_right);
        mLlEssential = (LinearLayout) findViewById(R.id.ll_essential);
        mLlSex = (LinearLayout) findViewById(R.id.ll_sex);
        mLlLocation = (LinearLayout) findViewById(R.id.ll_location);
        mLlEditState = (LinearLayout) findViewById(R.id.ll_edit_state);
        mEtNick = (EditText) findViewById(R.id.et_nick);
        mEtAutograph = (EditText) findViewById(R.id.et_autograph);
        mLlEvaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
        mLlPlatform = (LinearLayout) findViewById(R.id.ll_platform);
        mIvAuthenticationState = (ImageView) findViewById(R.id.iv_authentication_state);
        mTvAuthenticationState = (TextView) findViewById(R.id.tv_authentication_state);
        mLlAge = (LinearLayout) findViewById(R.id.ll_age);
        mTvAge = (TextView) findViewById(R.id.tv_age);
        mLlWeight = (LinearLayout) findViewById(R.id.ll_weight);
        mTvWeight = (TextView) findViewById(R.id.tv_weight);
        mLlOccupation = (LinearLayout) findViewById(R.id.ll_occupation);
        mTvOccupation = (TextView) findViewById(R.id.tv_occupation);
        mRlHead = (RelativeLayout) findViewById(R.id.rl_head);
        mIvHead = (ImageView) findViewById(R.id.iv_head);
        mTvSex = (TextView) findViewById(R.id.tv_sex);
        mTvLocation = (TextView) findViewById(R.id.tv_location);
        mLlHeight = (LinearLayout) findViewById(R.id.ll_height);
        mTvHeight = (TextView) findViewById(R.id.tv_height);
    }

    @Override
    protected void initListener() {
        // The platform row is not registered here; getUserIdCardAuthen attaches it only for the
        // unverified and failed states. The avatar row is attached only when entering edit mode.
        setOnClick(mLlTopLeft);
        setOnClick(mLlTopRight);
        setOnClick(mLlAge);
        setOnClick(mLlWeight);
        setOnClick(mLlHeight);
        setOnClick(mLlOccupation);
    }

    @Override
    protected void initData() {
        mLlTopLeft.setVisibility(View.VISIBLE);
        mTvTopTitle.setVisibility(View.VISIBLE);
        mTvTopTitle.setText(R.string.personal_data);

        Drawable drawable = getResources().getDrawable(R.drawable.nev_edit_icon_h);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvTopRight.setCompoundDrawables(null, null, drawable, null);

        Utils.setViewTopShadow(this, mRlTop, getResources().getDimension(R.dimen.dim10));
        Utils.setViewShadow(this, mLlEssential, getResources().getDimension(R.dimen.dim10),
                getResources().getColor(R.color.white), getResources().getColor(R.color.shadow));
        Utils.setViewShadow(this, mLlEvaluate, getResources().getDimension(R.dimen.dim10),
                getResources().getColor(R.color.white), getResources().getColor(R.color.shadow));
        Utils.setViewShadow(this, mLlPlatform, getResources().getDimension(R.dimen.dim10),
                getResources().getColor(R.color.white), getResources().getColor(R.color.shadow));

        mEtNick.setFilters(new InputFilter[]{new SketchLengthFilter()});//限制昵称长度

        // The profession list is requested right away so the occupation wheel has choices; until
        // getProfessions answers, that wheel gets an empty list.
        ImagePickerSet.initRadio();
        professionsPresenter = new ProfessionsPresenter(this, this);
        professionsPresenter.getProfessions();

        // Both presenters must exist before setUserInfo runs, because it may call
        // pip.getUserIdCardAuthen.
        pip = new PerfectInformationPersenter(this, this);
        uhPre = new UploadHeadPresenter(this, this);

        // Gson returns null for the empty default, so with no cached profile the form is left
        // blank and an empty bean stands in for the profile that the rows and the save read.
        userInfoVO = new Gson().fromJson(AppContext.getInstance().getSharedPreferences().getString("userInfo", ""), UserInfoVO.class);

        if (userInfoVO != null) {
            setUserInfo();
        } else {
            userInfoVO = new UserInfoVO();
        }
    }

    @Override
    protected void processClick(View v) {
        type = 0;
        switch (v.getId()) {
            case R.id.ll_top_left://返回
                finish();
                break;
            case R.id.ll_top_right://编辑\保存
                // Entering edit mode hides the read-only sex and location rows, shows the editable
                // rows, enables the text fields and makes the avatar tappable; nothing is sent
                // yet.
                if (!isEditState) {//编辑
                    isEditState = true;
                    mLlLocation.setVisibility(View.GONE);
                    mLlSex.setVisibility(View.GONE);
                    mLlEditState.setVisibility(View.VISIBLE);
                    mEtNick.setEnabled(true);
                    mEtAutograph.setEnabled(true);
                    setOnClick(mRlHead);
                    Drawable drawable = getResources().getDrawable(R.drawable.nev_ye1_icon_h);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTvTopRight.setCompoundDrawables(null, null, drawable, null);
                } else {//保存
                    // Saving requires an avatar and a nickname; if either is missing, a toast is
                    // shown and the screen stays in edit mode. Age, height, weight and profession
                    // go out as held in the fields, and the city id is resent unchanged from the
                    // cached profile.
                    if (TextUtils.isEmpty(face)) {
                        WinToast.toast(this, R.string.upload_head_image2);
                        return;
                    } else if (TextUtils.isEmpty(mEtNick.getText().toString())) {
                        WinToast.toast(this, R.string.et_nick);
                        return;
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("face", face);
                    map.put("nickName", mEtNick.getText().toString());
                    map.put("age", age);
                    map.put("height", height);
                    map.put("weight", weight);
                    map.put("profession", profession);
                    map.put("signature", mEtAutograph.getText().toString());
                    map.put("city", userInfoVO.getCityId());
                    // This branch does not leave edit mode. updateUserInfo(), the view callback,
                    // does that and stores the new values.
                    pip.updateUserInfo(map);
                }
                break;
            case R.id.ll_age:
                // The wheel opens on the current age, and the pick is stored in age and shown with
                // its unit. For example, picking 25 sets age to 25 and the row text to "25岁". The
                // value reaches the server only when the user saves.
                WheelViewUtils.showSingleWheel(this, Config.RANGE_AGE, Integer.valueOf(age), "岁", "年龄", new WheelViewUtils.OnWheelViewSeletedListener<Integer>() {
                    @Override
                    public void onWheelViewSelected(Integer left, Integer middle, Integer right, Integer hour, Integer minue) {
                        age = left;
                        mTvAge.setText(left + "岁");
                    }
                });
                break;
            case R.id.ll_height:
                // Same pattern as age: the pick is kept in height and shown as, for example,
                // "175cm".
                WheelViewUtils.showSingleWheel(this, Config.RANGE_HEIGHT, Integer.valueOf(height), "cm", "身高", new WheelViewUtils.OnWheelViewSeletedListener<Integer>() {
                    @Override
                    public void onWheelViewSelected(Integer left, Integer middle, Integer right, Integer hour, Integer minue) {
                        height = left;
                        mTvHeight.setText(left + "cm");
                    }
                });
                break;
            case R.id.ll_weight:
                // Same pattern for weight, shown as, for example, "60kg".
                WheelViewUtils.showSingleWheel(this, Config.RANGE_WEIGHT, Integer.valueOf(weight), "kg", "体重", new WheelViewUtils.OnWheelViewSeletedListener<Integer>() {
                    @Override
                    public void onWheelViewSelected(Integer left, Integer middle, Integer right, Integer hour, Integer minue) {
                        weight = left;
                        mTvWeight.setText(left + "kg");
                    }
                });
                break;
            case R.id.rl_head:
                permissionsRequest();
                break;
            case R.id.ll_occupation:
                // The wheel lists the names delivered by getProfessions and starts at the cached
                // profession name.
                WheelViewUtils.showSingleWheel(this, occupations, userInfoVO.getProfessionName(), "", getResources().getString(R.string.occupation), new WheelViewUtils.OnWheelViewSeletedListener<String>() {
                    @Override
                    public void onWheelViewSelected(String left, String middle, String right, String hour, String minue) {
                        // Maps the chosen name back to its id by scanning professionsList. If two
                        // entries share the name, the later id wins. If none matches, profession
                        // keeps its previous id while the row still shows the chosen name.
                        for (int i = 0; i < professionsList.size(); i++) {
                            if (left.equals(professionsList.get(i).getName())) {
                                profession = professionsList.get(i).getId();
                            }
                        }
                        mTvOccupation.setText(left);
                    }
                });
                break;
            case R.id.ll_platform://平台认证
                type = 1;
                startActivity(new Intent(this, PlatformAuthenticationActivity.class));
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // type is 1 only when the platform row was the last click, so this runs only on return
        // from PlatformAuthenticationActivity; the new status arrives in getUserIdCardAuthen.
        if (type == 1) {//如果是平台认证的话
            pip.getUserIdCardAuthen();
        }
    }

    /**
     * 申请权限
     */
    private void permissionsRequest() {
        // All three permissions must already be held to skip the request. Otherwise all three are
        // asked for together, and the picker opens from the grant callback.
        if (PermissionsUtil.hasPermission(PersonalDataActivity.this,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            setPhoto();
        } else {
            PermissionsUtil.requestPermission(PersonalDataActivity.this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permission) {
                    setPhoto();
                }

                @Override
                public void permissionDenied(@NonNull String[] permission) {
                    WinToast.toast(PersonalDataActivity.this, "获取相机权限失败!");
                }
            }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void setPhoto() {
        // Reuses the dialog built on the first call instead of creating a new one.
        if (mSelectDialog != null) {
            mSelectDialog.show();
        } else {
            View.OnClickListener firstListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 照相
                    mUri = Utils.createImagePathUri(PersonalDataActivity.this);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                    startActivityForResult(intent, 1);
                }
            };
            View.OnClickListener secondListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 选取照片
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                }
            };
            String firstBtn = getString(R.string.phtograph);
            String secondBtn = getString(R.string.select_from_album);
            mSelectDialog = DialogUtils.showThreeBtnDialog(PersonalDataActivity.this, "", firstBtn, secondBtn, "", firstListener, secondListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera writes to the stored mUri and returns no data, so only the result code is
        // checked; a cancelled capture uploads nothing.
        if (requestCode == 1 && resultCode != RESULT_CANCELED) {
            // Resolves the Uri to a file path before handing it to the upload presenter; the
            // uploaded result comes back through uploadHead(String).
            if (mUri != null) {
                String imagePath = Utils.getRealPathFromURI(mUri, PersonalDataActivity.this);
                Log.v("图片路径1", imagePath);
                uhPre.uploadHead(imagePath);
            }
        } else if (requestCode == 2) {
            // The gallery branch needs a returned Uri, so a pick that comes back with no data
            // uploads nothing.
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                String imagePath = Utils.getRealPathFromURI(uri, PersonalDataActivity.this);
                Log.v("图片路径2", imagePath);
                uhPre.uploadHead(imagePath);
            }
        }
    }

    private void setUserInfo() {
        // Copies the cached values into the fields that the save sends, so saving without changes
        // resends the cached profile; height is copied further down, together with weight.
        face = userInfoVO.getFace();
        age = userInfoVO.getAge();
        weight = userInfoVO.getWeight();
        profession = userInfoVO.getProfession();

        Glide.with(PersonalDataActivity.this)
                .load(userInfoVO.getFace())
                .placeholder(R.drawable.bitmap_m)
                .transform(new GlideCircleImage(this))
                .crossFade()
                .into(mIvHead);
        mEtNick.setText(userInfoVO.getNickname());
        // Sex codes: 1 is shown as male, 2 as female, and any other value as undisclosed.
        if (userInfoVO.getSex() == 1) {
            mTvSex.setText("男");
        } else if (userInfoVO.getSex() == 2) {
            mTvSex.setText("女");
        } else {
            mTvSex.setText("保密");
        }
        mTvLocation.setText(userInfoVO.getCityName());
        mTvAge.setText(userInfoVO.getAge() + "岁");
        mTvHeight.setText(userInfoVO.getHeight() + "cm");
        mTvWeight.setText(userInfoVO.getWeight() + "kg");
        weight = userInfoVO.getWeight();
        height = userInfoVO.getHeight();
        mTvOccupation.setText(userInfoVO.getProfessionName());
        mEtAutograph.setText(userInfoVO.getSignature());

        // Status 2 means verified, so the row is final and loses its click listener. For any other
        // cached status, the server is asked and getUserIdCardAuthen updates the row.
        int idCard = userInfoVO.getIsIdCardAuthen();
        if (idCard == 2) {//已认证
            mIvAuthenticationState.setImageDrawable(getResources().getDrawable(R.drawable.id_icon_active));
            mTvAuthenticationState.setText(R.string.identified_identity);
            mLlPlatform.setOnClickListener(null);
        } else {
            pip.getUserIdCardAuthen();
        }

        // User type "0" hides the rating section, and any other type shows it. Its views are
        // looked up only here because only this branch uses them.
        if (userInfoVO.getUserType().equals("0")) {//他是普通用户, 员工才可以评价
            mLlEvaluate.setVisibility(View.GONE);
        } else {//员工显示可以评价
            mLlEvaluate.setVisibility(View.VISIBLE);

            mTvPraise = (TextView) findViewById(R.id.tv_praise);//好评
            mTvComments = (TextView) findViewById(R.id.tv_comments);//中评
            mTvNegativeComment = (TextView) findViewById(R.id.tv_negative_comment);//差评
            mRbPartSkills = (RatingBar) findViewById(R.id.rb_part_skills);//技能评分
            mTvPartSkillsFraction = (TextView) findViewById(R.id.tv_part_skills_fraction);//技能评分分数
            mRbServiceAttitude = (RatingBar) findViewById(R.id.rb_service_attitude);//服务态度
            mTvServiceAttitudeFraction = (TextView) findViewById(R.id.tv_service_attitude_fraction);//服务态度评分

            // Each count shows "99+" above 99, "(+n)" for 1 to 99, and "(0)" for zero or below.
            // For example, 150 good ratings show "好评  (99+)" and 5 show "好评  (+5)".
            if (userInfoVO.getGoodNumber() > 99) {
                mTvPraise.setText("好评  (99+)");
            } else {
                mTvPraise.setText(userInfoVO.getGoodNumber() > 0 ? "好评  (+" + userInfoVO.getGoodNumber() + ")" : "好评  (0)");
            }
            if (userInfoVO.getInNumber() > 99) {
                mTvComments.setText("中评  (99+)");
            } else {
                mTvComments.setText(userInfoVO.getInNumber() > 0 ? "中评  (+" + userInfoVO.getInNumber() + ")" : "中评  (0)");
            }
            if (userInfoVO.getBadNumber() > 99) {
                mTvNegativeComment.setText("差评  (99+)");
            } else {
                mTvNegativeComment.setText(userInfoVO.getBadNumber() > 0 ? "差评  (+" + userInfoVO.getBadNumber() + ")" : "差评  (0)");
            }
            // The same score feeds both the star bar and the text label, which gets a "分" suffix.
            mRbPartSkills.setRating(userInfoVO.getCommentSkill());//技能评分
            mTvPartSkillsFraction.setText(userInfoVO.getCommentSkill() + "分");//技能评分的分数
            mRbServiceAttitude.setRating(userInfoVO.getCommentService());//服务态度评分
            mTvServiceAttitudeFraction.setText(userInfoVO.getCommentService() + "分");//服务态度评分的分数
        }
    }

    @Override
    public void getProfessions(List<ProfessionsVO> professionsVO) {
        // Appends rather than replaces, keeping occupations index-aligned with professionsList; a
        // second call would add duplicate entries.
        professionsList.addAll(professionsVO);
        for (int i = 0; i < professionsVO.size(); i++) {
            occupations.add(professionsVO.get(i).getName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests held by the profession and avatar-upload presenters when the screen
        // is destroyed.
        professionsPresenter.cancelCall();
        uhPre.cancelCall();
    }

    @Override
    public void updateUserInfo() {//更新用户信息
        // Returns the screen to read-only mode, undoing each step of the edit branch in
        // processClick.
        isEditState = false;
        mLlLocation.setVisibility(View.VISIBLE);
        mLlSex.setVisibility(View.VISIBLE);
        mLlEditState.setVisibility(View.GONE);
        mEtNick.setEnabled(false);
        mEtAutograph.setEnabled(false);
        mRlHead.setOnClickListener(null);
        Drawable drawable = getResources().getDrawable(R.drawable.nev_edit_icon_h);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvTopRight.setCompoundDrawables(null, null, drawable, null);

        // Folds the saved form values into the cached bean. The profession name is taken from the
        // row text, so it matches whatever the wheel last showed.
        userInfoVO.setFace(face);
        userInfoVO.setNickname(mEtNick.getText().toString());
        userInfoVO.setAge(age);
        userInfoVO.setHeight(height);
        userInfoVO.setWeight(weight);
        userInfoVO.setProfession(profession);
        userInfoVO.setProfessionName(mTvOccupation.getText().toString());
        userInfoVO.setSignature(mEtAutograph.getText().toString());

        // The avatar and nickname are also pushed to the NIM user profile.
        synchronizeNim();

        // Rewrites the same "userInfo" key that initData reads, so the next launch of this screen
        // shows the saved values. The bean is then posted on EventBus for any subscribers.
        SharedPreferences.Editor edit = AppContext.getInstance().getSharedPreferences().edit();
        edit.putString("userInfo", new Gson().toJson(userInfoVO));
        edit.apply();
        EventBus.getDefault().post(userInfoVO);
    }

    /**
     * 将信息同步到网易云
     */
    private void synchronizeNim() {
        // The loading dialog is hidden in both branches of the callback, so it closes whatever the
        // result. Only code 200 is logged as success, and the user sees no message either way.
        showLoadingDialog(getResources().getString(R.string.data_loading));
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>();

        fields.put(UserInfoFieldEnum.AVATAR, face);
        fields.put(UserInfoFieldEnum.Name, mEtNick.getText().toString());

        UserUpdateHelper.update(fields, new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                if (code == 200) {
                    Log.i("zzezh", "数据更新成功!");
                    hideLoadingDialog();
                } else {
                    Log.i("zzezh", "数据更新失败!");
                    hideLoadingDialog();
                }
            }
        });
    }

    @Override
    public void getUserIdCardAuthen(int code) {
        // The status is cached before the UI is updated, so a later setUserInfo skips the request
        // once the status is 2.
        userInfoVO.setIsIdCardAuthen(code);
        SharedPreferences.Editor edit = AppContext.getInstance().getSharedPreferences().edit();
        edit.putString("userInfo", new Gson().toJson(userInfoVO));
        edit.apply();

        // Status codes: 2 verified, 0 not verified, 1 in progress, 3 failed. Only 0 and 3 make the
        // row tappable to start verification; 2 removes the listener, 1 leaves the listener as it
        // was, and any other code changes only the cache.
        if (code == 2) {//已认证
            mLlPlatform.setOnClickListener(null);
            mIvAuthenticationState.setImageDrawable(getResources().getDrawable(R.drawable.id_icon_active));
            mTvAuthenticationState.setText(R.string.identified_identity);
        } else if (code == 0) {//未认证
            setOnClick(mLlPlatform);
            mIvAuthenticationState.setImageDrawable(getResources().getDrawable(R.drawable.id_icon));
            mTvAuthenticationState.setText(R.string.unidentified_identity);
        } else if (code == 1) {//认证中
            mIvAuthenticationState.setImageDrawable(getResources().getDrawable(R.drawable.id_icon_ing));
            mTvAuthenticationState.setText(R.string.identified_ing);
        } else if (code == 3) {//认证失败
            setOnClick(mLlPlatform);
            mIvAuthenticationState.setImageDrawable(getResources().getDrawable(R.drawable.id_icon_fail));
            mTvAuthenticationState.setText(R.string.identified_fail);
        }
    }

    @Override
    public void uploadHead(String path) {
        // face takes the path returned by the upload, not the local file. It is written to the
        // cache only after a save.
        face = path;
        Glide.with(PersonalDataActivity.this)
                .load(face)
                .placeholder(R.drawable.bitmap_m)
                .transform(new GlideCircleImage(this))
                .crossFade()
                .into(mIvHead);
        WinToast.toast(this, "头像上传成功");
    }
}
