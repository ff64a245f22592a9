/*
 * Shows the referral screen, and which of its two layouts appears depends on the user's
 * identity-verification status. initData reads the cached user JSON from shared preferences and
 * asks RecommendFriendsPresenter for that status. getUserIdCardAuthen writes the status back and
 * inflates one stub. Status 2 requests referral data, and getUserCodeInfo turns it into a
 * registration URL, a QR code, colored text and a pie chart. Any other status asks
 * SystemConfigPresenter for a config whose Base64 value getConfig loads as HTML. The enlarged QR
 * dialog saves a snapshot on long press, and sharing goes through UMShareAPI.
 */
package com.garronor.app.user.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.user.bean.RecommendFriendsVO;
import com.garronor.app.user.bean.SystemConfigVO;
import com.garronor.app.user.presenter.RecommendFriendsPresenter;
import com.garronor.app.user.presenter.SystemConfigPresenter;
import com.garronor.app.user.view.RecommendFirendsView;
import com.garronor.app.user.view.SystemConfigView;
import com.garronor.app.utils.AppContext;
import com.garronor.app.utils.Utils;
import com.garronor.app.view.PieChatView;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lanrotro.baselibrary.alipay.HttpUrlUtil;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecommendFriendsActivity extends BaseActivity implements RecommendFirendsView, SystemConfigView {

    private RelativeLayout mRlTop;
    private LinearLayout mLlTopLeft;
    private TextView mTvTopTitle;
    private ViewStub mVsFriends;
    private ViewStub mVsJurisdiction;
    /**
     * These views sit inside the two view stubs and stay null until getUserIdCardAuthen inflates
     * the matching stub.
     */
    private TextView mTvExtensionCode;
    private ImageView mIvQrCode;
    private TextView mTvImmediateRecommendation;
    private TextView mTvNumber;
    private PieChatView pieChatView;
    private WebView mWvContent;
    private TextView mTvToAuthenticate;

    private RecommendFriendsPresenter rfp;
    private SystemConfigPresenter scp;
    /**
     * Registration link built in getUserCodeInfo. Both the QR dialog and the share action read it,
     * so they depend on that callback having run.
     */
    private String url;
    private String code;

    private UserInfoVO userInfoVO;
    /**
     * kindsMap and colors are parallel lists: the count at index i is drawn in the color at index
     * i, and only positive counts are added to either.
     */
    private List<Integer> kindsMap = new ArrayList<>();
    private ArrayList<Integer> colors = new ArrayList<>();
    /**
     * Each callback toasts the platform name followed by the matching outcome string, and onStart
     * shows nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            WinToast.toast(RecommendFriendsActivity.this, share_media + getResources().getString(R.string.share_success));
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            WinToast.toast(RecommendFriendsActivity.this, share_media + getResources().getString(R.string.share_error));
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            WinToast.toast(RecommendFriendsActivity.this, share_media + getResources().getString(R.string.share_cancel));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_friends;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRlTop = findViewById(R.id.rl_top);
        mLlTopLeft = findViewById(R.id.ll_top_left);
        mTvTopTitle = findViewById(R.id.tv_top_title);
        mVsFriends = findViewById(R.id.vs_friends);
        mVsJurisdiction = findViewById(R.id.vs_jurisdiction);
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
    }

    @Override
    protected void initData() {
        mLlTopLeft.setVisibility(View.VISIBLE);
        mTvTopTitle.setVisibility(View.VISIBLE);
        mTvTopTitle.setText(R.string.recommend);

        Utils.setViewTopShadow(this, mRlTop, getResources().getDimension(R.dimen.dim15));
        // The cached "userInfo" JSON must be present: with the empty default, Gson returns null,
        // and getUserIdCardAuthen later writes into this object.
        userInfoVO = new Gson().fromJson(AppContext.getInstance().getSharedPreferences().getString("userInfo", ""), UserInfoVO.class);
        rfp = new RecommendFriendsPresenter(this, this);
        rfp.getUserIdCardAuthen();
        scp = new SystemConfigPresenter(this, this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.iv_qr_code:
                // The QR is regenerated from url at a separate dimension for the enlarged dialog
                // rather than scaling the inline bitmap.
                int wh = (int) getResources().getDimension(R.dimen.dim400);
                final Bitmap bitmap = Utils.generateBitmap(url, wh, wh);
                final Dialog dialog = new AlertDialog.Builder(this).create();
                // The dialog is shown first, and only then is its window restyled and given the
                // custom view, which replaces the default alert content.
                dialog.show();
                Window window = dialog.getWindow();
                window.setWindowAnimations(R.style.DialogOutAndInStyle);
                window.setBackgroundDrawableResource(R.color.transparent);
                View view = View.inflate(this, R.layout.qr_code_enlarge, null);
                final LinearLayout mLlBackground = view.findViewById(R.id.ll_background);
                final TextView mTvCode = view.findViewById(R.id.tv_code);
                final ImageView mIvCode = view.findViewById(R.id.iv_code);
                final TextView mTvHint = view.findViewById(R.id.tv_hint);
                mTvCode.setText(code);
                mIvCode.setImageBitmap(bitmap);
                mLlBackground.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The hint is cleared before the snapshot so its text is not drawn into the saved
                // image; saveBitmap sets it back on its success and both failure paths.
                mLlBackground.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mTvHint.setText("");
                        saveBitmap(v, mTvHint);
                        // Returning true consumes the long press, so the click listener does not
                        // also fire and dismiss the dialog.
                        return true;
                    }
                });
                window.setContentView(view);
                break;
            case R.id.tv_immediate_recommendation:
                Utils.share(this, getResources().getString(R.string.welcome_garronor), getResources().getString(R.string.share_content), R.mipmap.app_logo, url, umShareListener);
                break;
            case R.id.tv_to_authenticate:
                // Finishing here means a later return needs a fresh launch, and that launch asks
                // for the verification status again.
                startActivity(new Intent(this, PlatformAuthenticationActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Draws the view at its current laid-out size, so it needs a view with non-zero width and
     * height; Bitmap.createBitmap rejects a zero size.
     */
    public Bitmap createViewBitmap(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    public void saveBitmap(View v, TextView mTvHint) {
        Bitmap bmp = createViewBitmap(v);
        // The folder is named after the app name string at the external storage root, and mkdir
        // creates only that single level.
        File appDir = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The current millisecond count plus ".jpg" gives each save its own file name.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mTvHint.setText(R.string.long_press);
            WinToast.toast(this, "图片保存失败");
            return;
        } catch (IOException e) {
            e.printStackTrace();
            mTvHint.setText(R.string.long_press);
            WinToast.toast(this, "图片保存失败");
            return;
        }
        // The media-scanner broadcast is sent only after a successful write, so that galleries
        // pick up the new file.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
        mTvHint.setText(R.string.long_press);
        WinToast.toast(this, "图片保存为" + file.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs the activity result forwarded to deliver share callbacks to
        // umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // scp and rfp are both used here, so initData must have created them before the activity
        // is destroyed.
        UMShareAPI.get(this).release();
        scp.cancelCall();
        rfp.cancelCall();
    }

    @Override
    public void getUserCodeInfo(RecommendFriendsVO bean) {
        // The code is appended as a query parameter, e.g. code "AB12" gives HTTP_USER_URL +
        // "Reg.aspx?code=AB12", and the same string is shared and encoded as the QR.
        url = HttpUrlUtil.HTTP_USER_URL + "Reg.aspx?code=" + bean.getCode();
        code = bean.getCode();
        SpannableStringBuilder builder1 = new SpannableStringBuilder("推广码: " + bean.getCode());
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.text));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.orange));
        // The prefix is five characters including the trailing space. 0..4 colors the label and
        // colon, and 4..end colors the space and the code. With code "AB12" the orange span is
        // 4..9.
        builder1.setSpan(foregroundColorSpan1, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder1.setSpan(foregroundColorSpan2, 4, builder1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvExtensionCode.setText(builder1);
        int wh = (int) getResources().getDimension(R.dimen.dim350);
        Bitmap bitmap = Utils.generateBitmap(url, wh, wh);
        mIvQrCode.setImageBitmap(bitmap);

        // The number shown is the sum of the three contact counts, e.g. 2 + 0 + 3 gives "5".
        String number = String.valueOf(bean.getFirstContact() + bean.getSecondContact() + bean.getThirdContact());
        SpannableStringBuilder builder2 = new SpannableStringBuilder("你一共推荐了" + number + "个人");
        ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(getResources().getColor(R.color.text));
        ForegroundColorSpan foregroundColorSpan4 = new ForegroundColorSpan(getResources().getColor(R.color.orange));
        ForegroundColorSpan foregroundColorSpan5 = new ForegroundColorSpan(getResources().getColor(R.color.text));
        // The fixed lead-in is six characters and the trailing word two. With number "12", text
        // color covers 0..6, orange covers 6..8 and text color covers 8..10.
        builder2.setSpan(foregroundColorSpan3, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder2.setSpan(foregroundColorSpan4, 6, 6 + number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder2.setSpan(foregroundColorSpan5, 6 + number.length(), 6 + number.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvNumber.setText(builder2);

        // Zero counts are skipped, so counts 2, 0, 3 give kindsMap [2, 3] with colors [contacts_1,
        // contacts_3], keeping each slice tied to its contact level.
        if (bean.getFirstContact() > 0) {
            kindsMap.add(bean.getFirstContact());
            colors.add(getResources().getColor(R.color.contacts_1));
        }
        if (bean.getSecondContact() > 0) {
            kindsMap.add(bean.getSecondContact());
            colors.add(getResources().getColor(R.color.contacts_2));
        }
        if (bean.getThirdContact() > 0) {
            kindsMap.add(bean.getThirdContact());
            colors.add(getResources().getColor(R.color.contacts_3));
        }
        // If all three counts are zero the chart is hidden instead of being drawn empty.
        if (kindsMap.size() > 0) {
            pieChatView.setVisibility(View.VISIBLE);
            pieChatView.setDataMap(kindsMap);
            pieChatView.setColors(colors);
            pieChatView.setMinAngle(1);
            pieChatView.startDraw();
        } else {
            pieChatView.setVisibility(View.GONE);
        }
    }

    @Override
    public void getUserIdCardAuthen(int code) {
        // The status is written back into the same "userInfo" preference that initData read.
        userInfoVO.setIsIdCardAuthen(code);
        SharedPreferences.Editor edit = AppContext.getInstance().getSharedPreferences().edit();
        edit.putString("userInfo", new Gson().toJson(userInfoVO));
        edit.apply();
        if (code == 2) {
            rfp.getUserCodeInfo();
            // A ViewStub can be inflated only once, so this callback must arrive once per
            // activity; the lookups follow because these views do not exist before inflation.
            mVsFriends.inflate();
            mTvExtensionCode = findViewById(R.id.tv_extension_code);
            mIvQrCode = findViewById(R.id.iv_qr_code);
            mTvImmediateRecommendation = findViewById(R.id.tv_immediate_recommendation);
            mTvNumber = findViewById(R.id.tv_number);
            pieChatView = findViewById(R.id.pieChatView);
            // Click handlers for the share button and the QR image are registered here because
            // those views exist only after the stub is inflated.
            setOnClick(mTvImmediateRecommendation);
            setOnClick(mIvQrCode);
            Utils.setViewShadow(this, mTvImmediateRecommendation, getResources().getDimension(R.dimen.dim10), getResources().getColor(R.color.orange), getResources().getColor(R.color.orange_55));
        } else {
            // Every status other than 2 shows the notice layout, and the config text fills its
            // WebView through getConfig.
            scp.getConfig(scp.REALNAMEAUTHENTICATION);
            mVsJurisdiction.inflate();
            mWvContent = findViewById(R.id.wv_content);
            mTvToAuthenticate = findViewById(R.id.tv_to_authenticate);
            if (code == 0) {
                // Only statuses 0 and 3 make the button clickable. Status 1 gets restyled,
                // non-clickable text, and any other value keeps the layout's default button.
                setOnClick(mTvToAuthenticate);
                mTvToAuthenticate.setText(R.string.unidentified_identity);
            } else if (code == 1) {
                mTvToAuthenticate.setText(R.string.identified_ing);
                mTvToAuthenticate.setBackgroundColor(getResources().getColor(R.color.background));
                mTvToAuthenticate.setTextColor(getResources().getColor(R.color.orange));
            } else if (code == 3) {
                setOnClick(mTvToAuthenticate);
                mTvToAuthenticate.setText(R.string.identified_fail);
            }
        }
    }

    @Override
    public void getConfig(List<SystemConfigVO> systemConfigList) {
        // Only the first config entry is used; its value is Base64-decoded and turned into a
        // string with the platform default charset.
        String value = new String(Base64.decode(systemConfigList.get(0).getValue(), Base64.DEFAULT));
        // A null base URL loads the decoded HTML as inline data.
        mWvContent.loadDataWithBaseURL(null, value, "text/html", "utf-8", null);
    }
}
