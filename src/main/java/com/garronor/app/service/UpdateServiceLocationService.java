/*
 * Runs in the background once started with a "time" extra: it checks location and storage
 * permissions, then starts a high-accuracy AMap location client that first polls every 10 minutes.
 * Each successful fix is uploaded through AddUserPositionPresenter, whose success comes back to
 * addUserPosition here. After each upload, TimeUtil compares startTime with the current time and
 * the result either changes the polling interval or stops location. onDestroy stops and releases
 * the client if one was created.
 */
package com.garronor.app.service;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.garronor.app.GarroNorApplication;
import com.garronor.app.service.presenter.AddUserPositionPresenter;
import com.garronor.app.service.view.AddUserPositionView;
import com.garronor.app.utils.TimeUtil;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.lanrotro.baselibrary.dialog.WinToast;

/**
 * Acts both as the location listener, so fixes arrive in onLocationChanged, and as the presenter's
 * view, so upload results come back to addUserPosition.
 */
public class UpdateServiceLocationService extends Service implements AMapLocationListener, AddUserPositionView {

    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    private AddUserPositionPresenter aupp;
    /**
     * Taken from the starting intent and read again on every fix to choose the next polling
     * interval.
     */
    private String startTime;
    //10分钟更新一次
    private int intervalTime = 10 * 60 * 1000;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command overwrites startTime and builds a new presenter before location
        // starts.
        startTime = intent.getStringExtra("time");
        Log.v("服务时间", "" + startTime);
        // The service is passed as both the view that receives callbacks and the Context for
        // network checks and toasts.
        aupp = new AddUserPositionPresenter(this, this);
        //检测权限
        if (PermissionsUtil.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Permissions are already held, so location starts at once.
            setLocation();
        } else {
            // The request is asynchronous, so location starts only from permissionGranted. On
            // denial only a toast is shown and mlocationClient stays null.
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    setLocation();
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                    WinToast.toast(GarroNorApplication.getContext(), "定位权限被拒绝!");
                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so startTime is restored.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        //权限被拒绝时定位客户端未创建
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    //设置定位信息
    private void setLocation() {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(intervalTime);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    //定位回调
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                double lat = amapLocation.getLatitude();
                double lon = amapLocation.getLongitude();
                // Longitude goes first to match the presenter's (lng, lat) parameter order, and
                // every successful fix is uploaded before the interval is reconsidered.
                aupp.addUserPosition(lon + "", lat + "");
                // When compareTwoTime2 returns true, the else branch below stops location without
                // changing the interval.
                boolean isToday = TimeUtil.compareTwoTime2(startTime, TimeUtil.getNowTime());
                if (!isToday) {
                    // The hour difference selects the next interval. For example, 0.4 falls into
                    // the "> 0.3" branch and gives 3 minutes, and 0.1 reaches the ">= 0" branch,
                    // which stops location. A negative value matches no branch, so the current
                    // interval is kept.
                    double time = Double.parseDouble(TimeUtil.getTimeDifferenceHour(startTime, TimeUtil.getNowTime()));
                    if (time >= 1) {
                        intervalTime = 10 * 60 * 1000;
                    } else if (time > 0.5) {
                        intervalTime = 5 * 60 * 1000;
                    } else if (time > 0.3) {
                        intervalTime = 3 * 60 * 1000;
                    } else if (time > 0.2) {
                        intervalTime = 2 * 60 * 1000;
                    } else if (time >= 0) {
                        mlocationClient.stopLocation();
                    }
                    Log.v("定位服务时间1", "" + intervalTime);
                    // Runs for every branch, including the one that stopped location, and
                    // reapplies the previous interval in that case.
                    mLocationOption.setInterval(intervalTime);
                } else {
                    Log.v("定位服务时间2", "" + intervalTime);
                    mlocationClient.stopLocation();
                }
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void addUserPosition() {
        // A successful upload is only logged.
        Log.v("地址更新", "成功");
    }
}
