/*
 * Shows one store from the serializable "model" extra: a photo carousel, rating, price per person,
 * distance, address and phone, with "[]" in the rating, cost or tel fields treated as no value.
 * The commit button hands the store and the incoming "cityId" extra back to the caller as an OK
 * result and closes the screen, and the back area just closes it. The phone row dials the number
 * once CALL_PHONE is granted, asking for it first or sending the user to this app's system
 * settings page. initViews reads model, and initData and the click paths use it, so it must be in
 * the intent.
 */
package com.garronor.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.bean.AddressListVO;
import com.garronor.app.utils.Utils;
import com.garronor.app.view.RatingBar;
import com.garronor.app.view.flashview.FlashView;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺详情
 */

public class StoreDetailsActivity extends BaseActivity {

    /**
     * Request code that ties the CALL_PHONE request in processClick to its answer in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    private LinearLayout mLlTopLeft;
    private TextView tv_top_title;
    private FlashView iv_video_img;
    private List<String> imgList = new ArrayList<String>();
    /**
     * Store shown on this screen; it is also returned unchanged as the result on commit.
     */
    private AddressListVO.PoisBean model;
    /**
     * Fallback image from the "url" extra, shown only when the store has no photos.
     */
    private String url;

    private LinearLayout ll_select;
    private TextView tv_name;
    private RatingBar rb;
    private TextView tv_person_price;
    private TextView tv_distance;
    private TextView tv_address;
    private TextView tv_phone;
    private RelativeLayout rl_phone;
    private Button btn_commit;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_store_details;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        model = (AddressListVO.PoisBean) getIntent().getSerializableExtra("model");

        iv_video_img = (FlashView) findViewById(R.id.iv_video_img);
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        ll_select = (LinearLayout) findViewById(R.id.ll_select);
        tv_name = (TextView) findViewById(R.id.tv_name);
        rb = (RatingBar) findViewById(R.id.rb);
        tv_person_price = (TextView) findViewById(R.id.tv_person_price);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        btn_commit = (Button) findViewById(R.id.btn_commit);
    }

    @Override
    protected void initListener() {
        mLlTopLeft.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra("url");
        mLlTopLeft.setVisibility(View.VISIBLE);
        tv_top_title.setVisibility(View.VISIBLE);
        tv_top_title.setText("店铺详情");
        // Cleared so the list holds only this store's images before the carousel gets it.
        imgList.clear();
        // Collects each photo URL in order for the carousel; with no photos the carousel instead
        // gets a one-item list holding the fallback url.
        if (model.getPhotos() != null && model.getPhotos().size() > 0) {
            for (int i = 0; i < model.getPhotos().size(); i++) {
                imgList.add(model.getPhotos().get(i).getUrl());
            }
            iv_video_img.setImageUris(imgList);
        }else{
            imgList.add(url);
            iv_video_img.setImageUris(imgList);
        }
        // A rating of "[]" means none and shows zero stars; any other text is parsed as a float,
        // e.g. "4.5" is passed on as 4.5f.
        if (model.getBiz_ext().getRating().equals("[]")) {
            rb.setStar(0);
        } else {
            rb.setStar(Float.parseFloat(model.getBiz_ext().getRating()));
        }
        tv_name.setText(model.getName());
        // The cost is formatted as ￥<cost>元/人, e.g. "80" becomes ￥80元/人; "[]" shows 暂无 instead.
        if (model.getBiz_ext().getCost().equals("[]")) {
            tv_person_price.setText("暂无");
        } else {
            tv_person_price.setText("￥" + model.getBiz_ext().getCost() + "元/人");
        }
        tv_distance.setText(model.getDistance());
        tv_address.setText(model.getAddress());
        // CallPhone reads the number back from this view, and dials it unless the model holds
        // the "[]" marker.
        if (model.getTel().equals("[]")) {
            tv_phone.setText("暂无");
        } else {
            tv_phone.setText(model.getTel());
        }
        Utils.setViewShadowImg(this, iv_video_img);
        Utils.setViewShadowMine(this,ll_select);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                this.finish();
                break;
            case R.id.btn_commit: // 提交
                // The intent only carries data back through setResult; naming OrderAddressActivity
                // here does not start it. The caller receives the store and the same cityId it
                // passed in.
                setResult(RESULT_OK, new Intent(this, OrderAddressActivity.class).putExtra("model", model).putExtra("cityId", getIntent().getStringExtra("cityId")));
                this.finish();
                break;
            case R.id.rl_phone:// 联系电话
                // Without the permission, a true rationale answer shows a toast and opens this
                // app's settings page; otherwise the system dialog is shown and its answer arrives
                // in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.CALL_PHONE)) {

                        WinToast.toast(getApplicationContext(),"请授权！");
                        // 跳转到系统设置权限页面
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package scheme with this app's name makes the settings screen open
                        // on this app's own detail page.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        // 申请权限
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    }
                } else {
                    CallPhone();
                }
                break;
        }
    }

    private void CallPhone() {
        // Dials the text shown in tv_phone, which initData filled from the model.
        String tel = tv_phone.getText().toString();
        // Either an empty label or the "[]" tel value shows a toast and starts no call.
        if(TextUtils.isEmpty(tel) || model.getTel().equals("[]")){
            WinToast.toast(getApplicationContext(),"号码不能为空！");
        }else{
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            // ACTION_CALL places the call directly, which is why CALL_PHONE has to be granted
            // before this runs.
            Uri data = Uri.parse("tel:" + tel);
            intent.setData(data);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only the first result is checked, since CALL_PHONE is the one permission requested
            // under this code.
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CallPhone();
                } else {
                    WinToast.toast(getApplicationContext(),"授权失败");
                }
            default:
                break;
        }
    }
}
