/*
 * Lets the user order a video chat of the type passed in the "model" extra: it shows the type's
 * name, image and per-minute price, and takes a city and a sex choice before sending the order.
 * The city starts as "0". It is matched from a one-shot location fix against CityPresenter's city
 * list and can be replaced by picking a city in CityActivity; whichever path sets cityId last
 * wins. The radio group keeps sexType, and the commit button sends both values with the type id,
 * then opens VideoSearchActivity with the new order on success.
 */
package com.garronor.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.garronor.app.activity.bean.CitysVO;
import com.garronor.app.base.CityPresenter;
import com.garronor.app.base.CityView;
import com.garronor.app.bean.HomeTypeVO;
import com.garronor.app.bean.OrderResultVO;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.utils.AppContext;
import com.garronor.app.utils.Utils;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoChatActivity extends BaseActivity implements CityView{

    private static final String TAG = "VideoChatActivity";

    private LinearLayout mLlTopLeft;
    private ImageView iv_video_img;
    private TextView tv_type_name;
    private RelativeLayout rl_address;
    private TextView tv_address;
    private TextView tv_video_price;
    /**
     * Starts at 2 until the radio group reports a change; only the two known buttons change it.
     */
    private int sexType = 2;// 1为帅哥、2为美女
    private RadioGroup rg;
    private RadioButton rb_boy;
    private RadioButton rb_girl;
    private Button btn_commit;
    private BaseLoader baseLoader;
    private HomeTypeVO.ResultBean model;
    /**
     * Sent as the order's city; "0" stays until a location match or a picked city replaces it.
     */
    private String cityId = "0";
    private Call call;
    private CityPresenter cityPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_chat;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        model = (HomeTypeVO.ResultBean) getIntent().getSerializableExtra("model");

        baseLoader = new BaseLoader();
        iv_video_img = (ImageView) findViewById(R.id.iv_video_img);
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        tv_type_name = (TextView) findViewById(R.id.tv_type_name);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_video_price = (TextView) findViewById(R.id.tv_video_price);
        rg = (RadioGroup) findViewById(R.id.rg);
        rb_boy = (RadioButton) findViewById(R.id.rb_boy);
        rb_girl = (RadioButton) findViewById(R.id.rb_girl);
        btn_commit = (Button) findViewById(R.id.btn_commit);
    }

    @Override
    protected void initListener() {
        mLlTopLeft.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == rb_boy.getId()) {
                    sexType = 1;
                } else if (checkedId == rb_girl.getId()) {
                    sexType = 2;
                }
            }
        });
        btn_commit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mLlTopLeft.setVisibility(View.VISIBLE);
        tv_type_name.setText(model.getName());
        // The per-minute price is read from shared preferences under "VIDEOMONEY", falling back to
        // 200 when that key is not stored.
        tv_video_price.setText("每分钟" + AppContext.getInstance().getSharedPreferences().getInt("VIDEOMONEY", 200) + "旮旯币,3分钟起聊");
        Glide.with(this)
                .load(model.getBigImages())
                .placeholder(R.drawable.normal_bg)
                .error(R.drawable.normal_bg)
                .into(iv_video_img);
        // Location starts only when all three permissions are held; if the request is denied a
        // toast is shown and cityId keeps its value.
        if (PermissionsUtil.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mapLocation();
        } else {
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    mapLocation();
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                    WinToast.toast(getApplicationContext(), "定位权限被拒绝!");
                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption = null;

    private void mapLocation() {
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(mLocationListener);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The listener stops the client after the first successful fix, so only one city is taken
        // from it.
        mLocationOption.setInterval(0);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * This field initializer runs when the activity is constructed, so the listener already exists
     * when mapLocation hands it to the client.
     */
    AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // On success the label shows the city with its "市" removed, and getCity later
                // matches against that text; on error the label becomes 不限地区 and no city list is
                // fetched.
                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    mlocationClient.stopLocation();
                    tv_address.setText(amapLocation.getCity().replace("市", ""));// 设置当前定位的城市
                    // The presenter reports back through getCity on this activity, which is passed
                    // in as the CityView.
                    cityPresenter = new CityPresenter(VideoChatActivity.this, VideoChatActivity.this);
                    cityPresenter.getCity();// 获取城市列表
                } else {
                    tv_address.setText("不限地区");
                }
            }
        }
    };

    @Override
    public void getCity(List<CitysVO> cityList) {
        // Checks each level "2" entry whose area name contains the shown city text. With several
        // matches the last one in the list sets cityId, and with none cityId keeps its previous
        // value.
        for (int j = 0; j < cityList.size(); j++) {
            if (cityList.get(j).getLevels().equals("2")&&cityList.get(j).getAreaName().contains(tv_address.getText().toString())) {
                cityId = "" + cityList.get(j).getId();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the permissions were refused and mapLocation never
        // created the client.
        if(null != mlocationClient){
            mlocationClient.onDestroy();
        }
    }

    @Override
    protected void processClick(View v) {

        switch (v.getId()) {
            case R.id.ll_top_left:
                this.finish();
                break;
            case R.id.rl_address:// 城市切换
                // Request code 1006 is what onActivityResult checks; "video" is passed to
                // CityActivity under "mark".
                startActivityForResult(new Intent(this, CityActivity.class).putExtra("mark", "video"), 1006);
                break;
            case R.id.btn_commit:// 提交
                // Order parameters: the chosen city, the chat type's id, sexType, isAnonymous
                // fixed at 0 and peoples fixed at 1.
                HashMap<String, Object> map = new HashMap<>();
                map.put("city", cityId);
                map.put("type", model.getId());
                map.put("sex", sexType);
                map.put("isAnonymous", 0);
                map.put("peoples", 1);

                showLoadingDialog(getResources().getString(R.string.data_loading));
                call = baseLoader.getOrderResult(map);
                call.enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        // The dialog is hidden first, so every response path, including a null
                        // body, closes it.
                        hideLoadingDialog();
                        if (response.body() != null) {
                            OrderResultVO orderResultVO = (OrderResultVO) response.body();
                            if (orderResultVO.isSuccess()) {
                                WinToast.toast(getApplicationContext(),"成功生成订单!");
                                // The order id and the returned user list are passed on, and this
                                // screen closes so that back does not return to the form.
                                startActivity(new Intent(VideoChatActivity.this, VideoSearchActivity.class).putExtra("oid",orderResultVO.getResult().getOid()).putExtra("model", (Serializable) orderResultVO.getResult().getUserList()));
                                finish();
                            } else {
                                // Return code "1000001" goes to Utils.showService with the server
                                // message and 2 instead of a plain toast; other failures just show
                                // the message as a toast.
                                if (orderResultVO.getReturncode()!=null&&orderResultVO.getReturncode().equals("1000001")){
                                    Utils.showService(VideoChatActivity.this,orderResultVO.getMsg(),2);
                                }else{
                                    WinToast.toast(getApplicationContext(), orderResultVO.getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        hideLoadingDialog();
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked city overrides both the label and cityId; the result must carry a bundle under
        // "bundle" holding "name" and "id".
        if (requestCode == 1006 && resultCode == RESULT_OK) {
            Bundle bundle = data.getBundleExtra("bundle");
            tv_address.setText(bundle.getString("name"));
            cityId = bundle.getString("id");
            Log.i(TAG, "cityId==>" + cityId);
            Log.i(TAG, "tv_address==>" + bundle.getString("name"));
        }
    }

    /**
     * Turns a flag into the 1 or 0 form used by the isAnonymous order field.
     */
    private int getAnonymous(boolean anonymous) {
        return anonymous ? 1 : 0;
    }
}
