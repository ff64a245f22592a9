/*
 * Lets the user pick an order location from a paged place search and returns the pick to the
 * caller. The stored user profile seeds the city. CityPresenter's getCity callback maps the city
 * label to a cityId and starts a refresh, and an AMap location fix may switch the city. Each
 * refresh goes from initList to OrderAddressPresenter, and getAddressList fills list for
 * AddressListAdapter. The label text, lat/lng and page are state that every search reads. A tapped
 * row opens StoreDetailsActivity, and a confirmed place is passed back with its cityId.
 */
package com.garronor.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.garronor.app.activity.bean.CitysVO;
import com.garronor.app.activity.presenter.OrderAddressPresenter;
import com.garronor.app.activity.view.OrderAddressView;
import com.garronor.app.base.CityPresenter;
import com.garronor.app.base.CityView;
import com.garronor.app.bean.AddressListVO;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.utils.AppContext;
import com.garronor.app.view.RatingBar;
import com.garronor.app.view.dialog.JudgeDialog;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.Tools;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

//选择订单地址
public class OrderAddressActivity extends BaseActivity implements CityView, OrderAddressView {

    private static final String TAG = "OrderAddressActivity";
    private TextView tv_top_title;
    private LinearLayout mLlTopLeft;

    private TextView tv_location;
    private String typeKeyWord;//地址类型;

    private List<AddressListVO.PoisBean> list = new ArrayList<>();
    private PullToRefreshListView plv;
    private EditText et_search;
    private AddressListAdapter adapter;
    /**
     * One-based result page. Pull-down resets it to 1 and pull-up raises it, and getAddressList
     * checks it to decide whether to replace rows or append them.
     */
    private int page = 1;
    /**
     * Starts from the profile's city id. A match in getCity or a declined city switch replaces it,
     * and it is forwarded to the details screen.
     */
    private String cityId;
    private CityPresenter cityPresenter;
    /**
     * Image URL from the launching intent. It is the cover for places without photos and is
     * forwarded to the details screen.
     */
    private String url;
    private OrderAddressPresenter oap;
    /**
     * Set only when the city picker is opened. onActivityResult clears it, and onRestart checks
     * it.
     */
    private boolean isUpdate = false;
    private UserInfoVO userInfoVO;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_address;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The stored "userInfo" profile must be present: its city id and name seed cityId and the
        // location label before any fix arrives.
        userInfoVO = new Gson().fromJson(AppContext.getInstance().getSharedPreferences().getString("userInfo", ""), UserInfoVO.class);
        cityId = "" + userInfoVO.getCityId();
        url = getIntent().getStringExtra("url");
        typeKeyWord = getIntent().getStringExtra("keyWord");
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_location.setText(userInfoVO.getCityName());
        plv = (PullToRefreshListView) findViewById(R.id.lv);
        et_search = (EditText) findViewById(R.id.et_search);
        // The keyboard's search action starts a list refresh, and initList then reads the typed
        // text. Other editor actions return false and keep their default handling.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    plv.setRefreshing();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initListener() {
        mLlTopLeft.setOnClickListener(this);
        tv_location.setOnClickListener(this);
        plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cleared so that coming back from the details screen does not trigger the reload
                // in onRestart. The position is reduced by one because PullToRefreshListView puts
                // a header row before the adapter rows.
                isUpdate = false;
                startActivityForResult(new Intent(OrderAddressActivity.this,
                        StoreDetailsActivity.class)
                        .putExtra("model", list.get(position - 1))
                        .putExtra("cityId", cityId)
                        .putExtra("url", url), 1008);
            }
        });
    }

    private void initList() {
        // With typeKeyWord "hotel" and the text "north" typed, the keyword sent is "hotel|north".
        // An empty box sends "hotel" alone. The location is sent as "lng,lat", longitude first,
        // and both stay 0.0 until a fix or a city pick sets them. The city sent is whatever the
        // label currently shows.
        String keyword;
        if (TextUtils.isEmpty(et_search.getText().toString())) {
            keyword = typeKeyWord;
        } else {
            keyword = typeKeyWord + "|" + et_search.getText().toString();
        }
        Log.v("关键字", keyword);
        oap.getAddressList(lng + "," + lat, keyword, tv_location.getText().toString(), page);
    }

    private void implementList() {
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        // Both paths go through initList.
        plv.setMode(PullToRefreshBase.Mode.BOTH);
        new Tools().init(plv);
        adapter = new AddressListAdapter(this, R.layout.item_order_address, list);
        plv.setAdapter(adapter);
        plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                initList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                initList();
            }
        });
    }

    @Override
    public void getAddressList(final AddressListVO bean) {
        // List and view changes from this callback are posted to the UI thread, so the presenter
        // can deliver results from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The refresh indicator is stopped first, so it ends on every outcome below.
                plv.onRefreshComplete();
                // bean is null when the request failed.
                if (bean != null && bean.getStatus() == 1) {
                    if (bean.getPois() != null && bean.getPois().size() > 0) {
                        // Only page 1 clears the rows, also when it comes back empty, since they
                        // belong to another search. A status other than 1, a failed request or an
                        // empty later page only shows a toast and keeps the current rows.
                        if (page == 1) {
                            list.clear();
                        }
                        list.addAll(bean.getPois());
                        adapter.notifyDataSetChanged();
                    } else {
                        if (page == 1) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                        WinToast.toast(getApplicationContext(), com.garronor.app.R.string.no_result);
                    }
                } else {
                    // The page that failed is asked for again on the next pull-up.
                    if (page > 1) {
                        page--;
                    }
                    WinToast.toast(getApplicationContext(), com.garronor.app.R.string.no_result);
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs before onActivityResult clears the flag. So returning from the city
        // picker refreshes the list, even when the user backs out without picking.
        if(isUpdate){
            plv.setRefreshing();
        }
    }


    @Override
    protected void initData() {
        oap = new OrderAddressPresenter(this, this);
        initCity();
        // The location fix starts only when all three permissions are held. If they are denied,
        // lat/lng stay 0.0 and row distances stay hidden, but the city list still loads.
        if (PermissionsUtil.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mapLocation();
        } else {
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permission) {
                    mapLocation();
                }

                @Override
                public void permissionDenied(@NonNull String[] permission) {
                    WinToast.toast(getApplicationContext(), "定位权限被拒绝!");
                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        mLlTopLeft.setVisibility(View.VISIBLE);
        tv_top_title.setVisibility(View.VISIBLE);
        tv_top_title.setText("订单地点");
        // Builds the adapter and the refresh listener that every later setRefreshing call depends
        // on.
        implementList();
    }

    @Override
    public void getCity(List<CitysVO> cityList) {
        // Every level-"2" city whose name contains the label text counts as a match; for example,
        // the label "Foo" matches "Foo City". Each match overwrites cityId and requests a refresh,
        // so the last match in list order decides cityId.
        for (int j = 0; j < cityList.size(); j++) {
            if (cityList.get(j).getLevels().equals("2") && cityList.get(j).getAreaName().contains(tv_location.getText().toString())) {
                Log.i(TAG, "getCity==>走几次");
                cityId = "" + cityList.get(j).getId();
                plv.setRefreshing();
            }
        }
    }

    private class AddressListAdapter extends CommonAdapter<AddressListVO.PoisBean> {

        public AddressListAdapter(Context context, int layoutId, List<AddressListVO.PoisBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder viewHolder, AddressListVO.PoisBean item, final int position) {
            // The first photo is used as the cover. A place with no photos shows the intent's url
            // instead.
            if (item.getPhotos() != null && item.getPhotos().size() > 0) {
                Glide.with(OrderAddressActivity.this).load(item.getPhotos().get(0).getUrl()).into((ImageView) viewHolder.getView(R.id.image_cover));
            } else {
                Glide.with(OrderAddressActivity.this).load(url).into((ImageView) viewHolder.getView(R.id.image_cover));
            }
            viewHolder.setText(R.id.tv_name, item.getName());
            // A cost of "[]" is shown as the no-price text. Any other value is shown as a
            // per-person price.
            if (item.getBiz_ext().getCost().equals("[]")) {
                viewHolder.setText(R.id.tv_person_price, "暂无");
            } else {
                viewHolder.setText(R.id.tv_person_price, "￥" + item.getBiz_ext().getCost() + "元/人");
            }
            viewHolder.setText(R.id.tv_food_type, item.getType());
            // Distance is shown only after a real fix, since currentLat/currentLng stay 0.0 until
            // the location listener sets them. A city pick does not change them.
            if(currentLat!=0.0 && currentLng!=0.0){
                LatLng p1 = new LatLng(currentLat, currentLng);
                // The place location is "lng,lat", so index 1 holds the latitude and index 0 the
                // longitude.
                String[] split = item.getLocation().split(",");
                LatLng p2 = new LatLng(Double.parseDouble(split[1]), Double.parseDouble(split[0]));
                // The int cast cuts the distance to whole metres, so rounding to two decimals
                // leaves it unchanged. For example, 1234.7 becomes 1234 and shows as "1.234KM",
                // 800 shows as "800.0m", and exactly 1000 still shows as "1000.0m".
                double distance = (int) AMapUtils.calculateLineDistance(p1, p2);
                distance = (new BigDecimal(distance).setScale(2, BigDecimal.ROUND_HALF_UP)).doubleValue();
                TextView mTvDistance = (TextView) viewHolder.getView(R.id.tv_distance);
                if (distance > 1000) {
                    mTvDistance.setText(distance / 1000 + "KM");
                } else {
                    mTvDistance.setText(distance + "m");
                }
                // The formatted distance is saved on the item, so the bean passed to the details
                // screen carries it.
                item.setDistance(mTvDistance.getText().toString());
            }
            RatingBar ratingBar = (RatingBar) viewHolder.getView(R.id.rb);
            if (item.getBiz_ext().getRating().equals("[]")) {
                ratingBar.setStar(0);
            } else {
                // Any rating other than "[]" must parse as a float.
                ratingBar.setStar(Float.parseFloat(item.getBiz_ext().getRating()));
            }
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.tv_location:
                // The flag makes onRestart refresh the list when the picker closes. A chosen city
                // comes back under request code 1007.
                isUpdate = true;
                Intent cityInt = new Intent(this, CityActivity.class).putExtra("mark", "order");
                startActivityForResult(cityInt, 1007);
                break;
        }
    }

    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;
    /**
     * lat/lng are the centre of each search and come from a fix or a city pick.
     * currentLat/currentLng come only from a fix and are used for row distances.
     */
    private double lat, lng;
    private double currentLat, currentLng;//当前的经纬度

    private void mapLocation() {
        // Each call creates a new client, and onDestroy releases it.
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(mLocationListener);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The interval is 2000 ms, but the listener stops the client after its first successful
        // fix, so only one fix is used.
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    //声明定位回调监听器
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        // The listener is assigned where the field is declared, so it already exists when
        // mapLocation installs it.
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // A null location or a failed fix is ignored, and the client keeps trying at the
                // set interval.
                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    //可在其中解析amapLocation获取相应内容。
                    mlocationClient.stopLocation();
                    lat = amapLocation.getLatitude();
                    lng = amapLocation.getLongitude();
                    currentLat = lat;
                    currentLng = lng;
                    // Every "市" is removed from the city name, so the label can be matched with
                    // contains against the profile city and the city list names.
                    tv_location.setText(amapLocation.getCity().replace("市", ""));
                    // The dialog appears only when the located city's label does not contain the
                    // profile city name. Accepting reloads the city list through initCity, and its
                    // getCity callback matches the new label, sets cityId and refreshes.
                    if (!tv_location.getText().toString().contains(userInfoVO.getCityName())) {
                        new JudgeDialog(OrderAddressActivity.this)
                                .setContent("是否切换到当前定位城市!")
                                .setPositiveListener(new JudgeDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(JudgeDialog dialog) {
                                        dialog.dismiss();
                                        initCity();
                                    }
                                })
                                .setNegativeListener(new JudgeDialog.OnNegativeListener() {
                                    @Override
                                    public void onClick(JudgeDialog dialog) {
                                        dialog.dismiss();
                                        // Declining keeps the profile's city for the label,
                                        // the searches and cityId, and reloads with it.
                                        tv_location.setText(userInfoVO.getCityName());
                                        cityId = "" + userInfoVO.getCityId();
                                        plv.setRefreshing();
                                    }
                                }).show();
                    }

                }
            }
        }
    };

    private void initCity() {
        cityPresenter = new CityPresenter(OrderAddressActivity.this, this);
        cityPresenter.getCity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁定位客户端，同时销毁本地定位服务。
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every result, whether or not a city was picked.
        isUpdate = false;
        if (requestCode == 1007 && resultCode == RESULT_OK) {
            if (mlocationClient != null) {
                // Stopping the client keeps a late fix from overwriting the city label and the
                // coordinates the user just chose.
                mlocationClient.stopLocation();
            }
            Bundle bundle = data.getBundleExtra("bundle");
            tv_location.setText(bundle.getString("name"));
            lat = bundle.getDouble("lat");
            lng = bundle.getDouble("lng");
            plv.setRefreshing();
        } else if (requestCode == 1008 && resultCode == RESULT_OK) {
            // This screen closes only when the details screen returns a place. The result carries
            // that place and the cityId sent back with it.
            if (data.getSerializableExtra("model") != null) {
                AddressListVO.PoisBean model = (AddressListVO.PoisBean) data.getSerializableExtra("model");
                setResult(RESULT_OK, new Intent(OrderAddressActivity.this, PublishOrderActivity.class).putExtra("model", model)
                        .putExtra("cityId", data.getStringExtra("cityId")));
                finish();
            }
        }
    }
}
