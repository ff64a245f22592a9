/*
 * Shows a map that either tracks the server locations for an order or points to one shop, chosen
 * by the userType intent extra. The location client sends a fix every 2 s to onLocationChanged.
 * The first successful fix centres the camera. It then either asks the presenter for server
 * locations (userType 0) or drops a single marker at the passed latLng. Presenter results come
 * back through getServerLocation, which redraws the markers and fits the camera, while runnable
 * keeps re-fetching on the interval picked by setIntervalTime. list and mMarkerList share indexes,
 * so getInfoWindow can find the record behind a marker.
 */
package com.garronor.app.user.activity;

import android.Manifest;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.garronor.app.user.bean.MapServerLocationVO;
import com.garronor.app.user.presenter.MapServiceLocationPresenter;
import com.garronor.app.user.view.MapServiceLocationView;
import com.garronor.app.utils.TimeUtil;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.GlideCircleImage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图
 */

public class GdMapActivity extends BaseActivity implements MapServiceLocationView, AMap.InfoWindowAdapter, AMapLocationListener {

    /**
     * MapView needs the activity lifecycle forwarded to it: onCreate in initViews, then onResume,
     * onPause, onSaveInstanceState and onDestroy below.
     */
    private MapView mMapView;
    private AMap aMap;
    private UiSettings mUiSettings;
    /**
     * mLatLng holds the device's latest successful fix and stays null until one arrives;
     * lineLatLng is the single shop position passed in the intent when userType is not 0.
     */
    private LatLng mLatLng, lineLatLng;
    /**
     * Recreated before each render; setMarker adds to it, so it must be non-null before setMarker
     * runs.
     */
    private LatLngBounds.Builder boundsBuilder;
    /**
     * Stays null when the permissions are denied, which is why onDestroy checks it before stopping
     * it.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    private ImageView mIvLocation;
    private Animation rotate;
    private MapServerLocationVO bean;
    /**
     * Server locations from the last response, indexed the same way as mMarkerList.
     */
    private List<MapServerLocationVO> list = new ArrayList<>();
    /**
     * oid, intervalTime, msp, handler and runnable belong to each screen, so a second map screen
     * neither changes nor cancels the polling of an earlier one. intervalTime starts at
     * 1000 * 60 * 5 = 300000 ms (5 min).
     */
    private int oid, intervalTime = 1000 * 60 * 5;
    private MapServiceLocationPresenter msp;
    /**
     * Cleared after the first successful fix, so the camera move and the initial load happen once;
     * later fixes only refresh mLatLng.
     */
    private boolean isFirst = true;
    private int userType;
    /**
     * mMarkerList keeps the markers now on the map so the next response can remove them;
     * markerOptionList collects options for one batch addMarkers call.
     */
    private List<Marker> mMarkerList = new ArrayList<>();
    private ArrayList<MarkerOptions> markerOptionList = new ArrayList<>();
    private LinearLayout mLlTopLeft;
    private TextView mTvTopTitle;
    /**
     * Created on the thread that builds the activity, so runnable and its reposts run on that
     * thread too.
     */
    private Handler handler = new Handler();
    /**
     * Polls the server locations, then re-posts itself. Polling continues until
     * handler.removeCallbacks runs in onDestroy or on an expired order. Each repost reads
     * intervalTime again, so changes made by setIntervalTime apply from the next cycle.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            msp.getServerLocation(oid);
            handler.postDelayed(this, intervalTime);
        }
    };
    private String startTime;
    private String shopName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gdmap;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mMapView = (MapView) findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        mIvLocation = (ImageView) findViewById(R.id.iv_location);
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
        setOnClick(mIvLocation);
    }

    @Override
    protected void initData() {
        // Both extras default to 0 when missing, so a missing userType takes the polling branch.
        oid = getIntent().getIntExtra("oid", 0);
        userType = getIntent().getIntExtra("userType", 0);
        if (userType == 0) {
            startTime = getIntent().getStringExtra("startTime");
            // Schedules the first poll intervalTime ms later; msp is assigned at the end of this
            // method, before that delayed run can fire on the same thread.
            setIntervalTime(true);
        } else {
            lineLatLng = getIntent().getParcelableExtra("latLng");
            shopName = getIntent().getStringExtra("shopName");
        }
        mLlTopLeft.setVisibility(View.VISIBLE);
        mTvTopTitle.setVisibility(View.VISIBLE);
        mTvTopTitle.setText(R.string.map);
        setMapStyle();
        // Location and both storage permissions are checked as one set. Location starts only once
        // all of them are held or granted. On denial no client is created and no fix arrives, so
        // for userType 0 the first fetch waits for the polling runnable.
        if (PermissionsUtil.hasPermission(GdMapActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            setLocation();
        } else {
            PermissionsUtil.requestPermission(GdMapActivity.this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permission) {
                    setLocation();
                }

                @Override
                public void permissionDenied(@NonNull String[] permission) {
                    WinToast.toast(GdMapActivity.this, "定位权限被拒绝!");
                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        msp = new MapServiceLocationPresenter(GdMapActivity.this, this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left://返回
                finish();
                break;
            case R.id.iv_location://重新定位
                // The icon stays in its rotated end state until getServerLocation clears the
                // animation when the response arrives.
                rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
                rotate.setFillAfter(true);  //如果为true,动画结束后，控件停在结束位置上
                mIvLocation.startAnimation(rotate);
                msp.getServerLocation(oid);
                break;
        }
    }

    /**
     * 地图配置
     */
    private void setMapStyle() {
        // The map object is fetched once and reused on later calls.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        // Routes info window drawing to getInfoWindow below.
        aMap.setInfoWindowAdapter(this);
        mUiSettings = aMap.getUiSettings();
        aMap.setMyLocationEnabled(true);
        aMap.showIndoorMap(true);
        mUiSettings.setZoomControlsEnabled(false);   //禁止显示地图的缩放按钮。
        mUiSettings.setCompassEnabled(true);    //在地图上显示当前设备角度变化时方向的指南针。
        mUiSettings.setLogoPosition(0); //设置Logo位置
        mUiSettings.setAllGesturesEnabled(true);
        //          缩放级别, 放大操作
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        setupLocationStyle();//自定义定位小蓝点
    }

    /**
     * 坐标定位
     */
    private void setLocation() {
        // Fixes are requested in high-accuracy mode every 2000 ms and delivered to
        // onLocationChanged on this activity.
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    /**
     * Queues a marker option with the location icon and widens boundsBuilder to cover it. The
     * marker appears only when the caller passes markerOptionList to addMarkers, and the caller
     * must create boundsBuilder first.
     */
    private void setMarker(LatLng latLng) {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.loact_icon2)));
        markerOptionList.add(markerOption);
        boundsBuilder.include(markerOption.getPosition());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Stops location updates, releases the map, cancels the presenter's call and removes any
        // queued poll, so runnable is not run again after the screen closes.
        super.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mMapView.onDestroy();
        msp.cancelCall();
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * One inflated view is shared by every marker, and each call rewrites its contents for the
     * marker asked for.
     */
    View infoWindow = null;

    @Override
    public View getInfoWindow(Marker marker) {
        // Finds the marker's index in mMarkerList and, for userType 0, reads the record at the
        // same index in list. If no marker matches, the shared view is returned as it is, which is
        // null until a first match has inflated it.
        for (int i = 0; i < mMarkerList.size(); i++) {
            if (marker.equals(mMarkerList.get(i))) {
                if (aMap != null) {
                    if (infoWindow == null) {
                        infoWindow = LayoutInflater.from(this).inflate(R.layout.pop_map_layout, null);
                    }
                    ImageView mIvHead = (ImageView) infoWindow.findViewById(R.id.iv_head);
                    TextView name = (TextView) infoWindow.findViewById(R.id.tv_distance);
                    if (userType == 0) {
                        bean = list.get(i);
                        Glide.with(this)
                                .load(bean.getFace())
                                .placeholder(R.drawable.bitmap_m)
                                .transform(new GlideCircleImage(this))
                                .crossFade()
                                .into(mIvHead);
                        LatLng serviceLatLng = new LatLng(Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLng()));
                        String distance = null;
                        if (mLatLng != null) {
                            // calculateLineDistance gives metres. Above 1000 the value is shown in
                            // km with two decimals: 1534.2 becomes 1.5342 and then "1.53km". The
                            // ".00" pattern drops a leading zero, so 0.5 m shows as ".50m".
                            float lineDistance = AMapUtils.calculateLineDistance(mLatLng, serviceLatLng);
                            if (lineDistance > 1000) {
                                lineDistance = lineDistance / 1000;
                                DecimalFormat decimalFormat = new DecimalFormat(".00");
                                distance = decimalFormat.format(lineDistance) + "km";
                            } else {
                                DecimalFormat decimalFormat = new DecimalFormat(".00");
                                distance = decimalFormat.format(lineDistance) + "m";
                            }
                        }
                        name.setText(bean.getNickName() + "距您" + distance);
                    } else {
                        // In shop mode the avatar is hidden and only the shop name is shown.
                        mIvHead.setVisibility(View.GONE);
                        name.setText(shopName);
                    }
                }
            }
        }
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void getServerLocation(List<MapServerLocationVO> mapLocationList) {
        // Stops the relocate button spin started in processClick.
        if (rotate != null) {
            mIvLocation.clearAnimation();
        }
        // Old markers are taken off the map before the lists that track them are cleared.
        for (int i = 0; i < mMarkerList.size(); i++) {
            mMarkerList.get(i).remove();
        }
        list.clear();
        list.addAll(mapLocationList);
        markerOptionList.clear();
        mMarkerList.clear();
        boundsBuilder = new LatLngBounds.Builder();
        // The user's position, once a fix has set it, is included so the fitted view shows the user
        // and every server location. A poll or the relocate button can fetch before any fix.
        if (mLatLng != null) {
            boundsBuilder.include(mLatLng);
        }
        for (int i = 0; i < list.size(); i++) {
            MapServerLocationVO serverLocation = list.get(i);
            setMarker(new LatLng(Double.parseDouble(serverLocation.getLat()), Double.parseDouble(serverLocation.getLng())));
        }
        // addMarkers returns markers in the same order as markerOptionList. That keeps mMarkerList
        // aligned with list for getInfoWindow.
        mMarkerList = aMap.addMarkers(markerOptionList, true);
        for (int i = 0; i < mMarkerList.size(); i++) {
            mMarkerList.get(i).showInfoWindow();
        }
        // 50 is the padding around the fitted bounds. With no fix and no server location there is
        // nothing to fit.
        if (mLatLng != null || list.size() > 0) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50));
        }
        // false only updates the interval: runnable already reposts itself, and posting it again
        // would queue a second loop.
        setIntervalTime(false);
    }

    /**
     * The parameter shadows the isFirst field. When compareTwoTime2 of startTime and now returns
     * true, the order counts as expired: a toast shows and queued polls are removed. Otherwise the
     * gap from getTimeDifferenceHour picks the interval: above 1 gives 300000 ms, above 0.5 gives
     * 120000 ms, above 0.2 gives 60000 ms. For example, 0.75 gives 120000. At 0.2 or below,
     * intervalTime keeps its last value.
     */
    private void setIntervalTime(boolean isFirst) {
        if (TimeUtil.compareTwoTime2(startTime, TimeUtil.getNowTime())) {
            WinToast.toast(GdMapActivity.this, "当前订单已失效");
            handler.removeCallbacks(runnable);
        } else {
            String timeDifferenceHour = TimeUtil.getTimeDifferenceHour(startTime, TimeUtil.getNowTime());
            double time = Double.parseDouble(timeDifferenceHour);
            if (time > 1) {
                intervalTime = 1000 * 60 * 5;
            } else if (time > 0.5) {
                intervalTime = 1000 * 60 * 2;
            } else if (time > 0.2) {
                intervalTime = 1000 * 60;
            }
            // Only the call from initData starts the polling loop.
            if (isFirst) {
                handler.postDelayed(runnable, intervalTime);
            }
        }
    }

    //定位改变
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Each successful fix refreshes mLatLng, which getInfoWindow uses for distances and
        // getServerLocation uses for bounds; failed fixes are ignored.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                //定位成功回调信息，设置相关消息
                mLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                if (isFirst) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(mLatLng));
                    if (userType == 0) {
                        msp.getServerLocation(oid);
                    } else {
                        // Shop mode fits the camera to the user and the shop, shows the shop's
                        // info window and hides the relocate button; runnable is never posted in
                        // this mode.
                        boundsBuilder = new LatLngBounds.Builder();
                        boundsBuilder.include(mLatLng);
                        setMarker(lineLatLng);
                        mMarkerList = aMap.addMarkers(markerOptionList, true);
                        mMarkerList.get(0).showInfoWindow();
                        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50));
                        mIvLocation.setVisibility(View.GONE);
                    }
                    isFirst = false;
                }
            }
        }
    }

    /**
     * 自定义定位蓝点
     */
    private void setupLocationStyle() {
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromResource(R.drawable.my_location));
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.myLocationType(5);
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
    }
}
