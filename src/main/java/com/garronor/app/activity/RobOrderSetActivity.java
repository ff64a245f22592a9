/*
 * Shows a paged list of open orders the user can grab or give up, and reads the current city once
 * for the header. initData asks for location and storage permissions and starts the location
 * client only once they are held. It then builds the adapter and presenter and loads page 1.
 * Pull-to-refresh and load-more both go through the presenter, which answers via getSingleOrders,
 * giveUpOrders and userJoin. page is shared between these paths and is rolled back when a
 * load-more returns nothing.
 */
package com.garronor.app.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.garronor.app.GarroNorApplication;
import com.garronor.app.R;
import com.garronor.app.activity.presenter.RobOrderSetPresenter;
import com.garronor.app.activity.view.RobOrderSetView;
import com.garronor.app.bean.SingleOrdersVO;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.utils.TimeUtil;
import com.garronor.app.widget.SwipeInheritRefreshLayout;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.DateUtil;
import com.lanrotro.baselibrary.widget.RefreshLayout;
import com.zhy.adapter.abslistview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

public class RobOrderSetActivity extends
        BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SwipeInheritRefreshLayout.OnLoadListener,
        RobOrderSetView,RefreshLayout.OnLoadListener{

    private LinearLayout mLlTopLeft;
    private TextView tv_top_title,tv_location;
    /**
     * Backs the adapter directly, so every change here must be followed by notifyDataSetChanged.
     */
    private List<SingleOrdersVO> list = new ArrayList<>();
    private RefreshLayout swipeRefreshLayout;
    private ListView listView;
    private RobOrdersAdapter adapter;

    private LinearLayout ll_top_right;
    private TextView tv_top_right;

    private RobOrderSetPresenter rosp;
    /**
     * Last page requested. It is 1 after a refresh, raised by onLoad, and lowered again when that
     * page comes back empty.
     */
    private int page = 1;
    private RelativeLayout rl_set;
    private TextView image, tv_job;
    /**
     * Created only in mapLocation, so it stays null when permission is denied.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption = null;
    private GarroNorApplication garroNorApplication;
    private BaseLoader baseLoader;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rob_order_set;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        baseLoader = new BaseLoader();
        tv_location = (TextView) findViewById(R.id.tv_location);
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        ll_top_right = (LinearLayout) findViewById(R.id.ll_top_right);
        tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        rl_set = (RelativeLayout) findViewById(R.id.rl_set);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) findViewById(R.id.listView);
        image = (TextView) findViewById(R.id.image);
        tv_job = (TextView) findViewById(R.id.tv_job);
        // Makes rl_set take focus when the screen opens, so no other view in the layout starts out
        // focused.
        rl_set.setFocusable(true);
        rl_set.setFocusableInTouchMode(true);
        rl_set.requestFocus();
    }

    @Override
    protected void initListener() {
        mLlTopLeft.setOnClickListener(this);
        tv_job.setOnClickListener(this);
        ll_top_right.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadListener(this);
    }

    @Override
    protected void initData() {
        garroNorApplication = (GarroNorApplication) getApplication();
        // All three permissions must already be held for location to start at once. Otherwise all
        // three are requested, and location starts only from the grant callback. On denial the
        // city label keeps its layout text, while the order list still loads below.
        if (PermissionsUtil.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission
                .READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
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
            }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest
                    .permission.WRITE_EXTERNAL_STORAGE);
        }
        mLlTopLeft.setVisibility(View.VISIBLE);
        tv_top_right.setText("历史订单");
        tv_top_title.setVisibility(View.VISIBLE);
        tv_top_title.setText("抢单");
        adapter = new RobOrdersAdapter(this, R.layout.item_rob_order, list);
        listView.setAdapter(adapter);
        // The presenter must exist before onRefresh, which uses it straight away to load page 1.
        rosp = new RobOrderSetPresenter(this, this);
        onRefresh();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.tv_job:
                startActivity(new Intent(RobOrderSetActivity.this, RobOrderActivity.class));
                break;
            case R.id.ll_top_right:
                startActivity(new Intent(RobOrderSetActivity.this, OrderServiceActivity.class));
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always asks for page 1, and its response replaces the whole list.
        page = 1;
        rosp.getSingleOrders(page, true);
    }

    @Override
    public void onLoad() {
        // Moves to the next page before the result is known, and getSingleOrders takes it back if
        // that page is empty. After page 2, an empty page 3 leaves page at 2, so the next pull-up
        // asks for 3 again.
        page++;
        rosp.getSingleOrders(page, false);
    }

    @Override
    public void getSingleOrders(List<SingleOrdersVO> singleOrdersList, boolean isRefresh) {//刷新是true
        // A refresh replaces the list and stops the refresh spinner, while load-more appends and
        // stops the load footer. An empty refresh leaves the list empty.
        if (isRefresh) {
            swipeRefreshLayout.setRefreshing(false);
            list.clear();
        } else {
            if (singleOrdersList.size() <= 0) {
                page--;
            }
            swipeRefreshLayout.setLoading(false);
        }
        list.addAll(singleOrdersList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Drops the given order's row. The order itself is passed, since another removal or a refresh
     * may have moved the position its row was bound at.
     */
    @Override
    public void giveUpOrders(SingleOrdersVO item) {
        list.remove(item);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void userJoin(SingleOrdersVO item) {
        WinToast.toast(this, R.string.grab_single_success);

        // After a successful grab, a location-reporting service may be started for this order's
        // agreement time. This happens only when both TimeUtil comparisons pass and the hour
        // difference TimeUtil reports is at most 2.
        String time = item.getAgreementTime();

        if (TimeUtil.compareTwoTime(time, TimeUtil.getNowTime()) && !(TimeUtil.compareTwoTime2(time, TimeUtil.getNowTime())) && Double.parseDouble(TimeUtil.getTimeDifferenceHour(time, TimeUtil.getNowTime())) <= 2) {
            // The application keeps the started intent, so while one is recorded a later grab
            // starts no second service.
            if (garroNorApplication.getServiceIntent() == null) {
                Intent intent = new Intent();
                intent.setAction("com.garronor.app.service.UpdateServiceLocationService");
                intent.putExtra("time", time);
                // Setting the package makes this action-only intent explicit, which Android
                // requires for starting services from API 21 on.
                intent.setPackage(getApplicationContext().getPackageName());
                startService(intent);
                garroNorApplication.setServiceIntent(intent);
            }
        }
        // The grabbed order leaves the list in the same way as a given-up one.
        list.remove(item);
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts high-accuracy location updates every 2 seconds, and the listener stops them after the
     * first successful fix, so the city is read once. Failed fixes leave updates running, so the
     * client keeps retrying at that interval.
     */
    private void mapLocation() {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(mLocationListener);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置定位参数
        mLocationOption.setInterval(2 * 1000);
        mlocationClient.setLocationOption(mLocationOption);
//启动定位
        mlocationClient.startLocation();
    }

    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    // Stopping here means the client runs only until the first good fix.
                    mlocationClient.stopLocation();
                    //定位成功回调信息，设置相关消息
                    amapLocation.getLocationType();
                    amapLocation.getLatitude();
                    amapLocation.getLongitude();
                    amapLocation.getAccuracy();
                    tv_location.setText(amapLocation.getCity());
                } else {
                    // On failure only the label and the log change. Updates keep running, and a
                    // later success overwrites the label.
                    tv_location.setText("定位失败");
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" +
                            amapLocation.getErrorInfo());
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any presenter request still pending. The location client exists only if
        // mapLocation ran, hence the null check.
        rosp.cancelCall();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * Binds one order per row and routes the give-up and grab buttons to the presenter. Rows are
     * removed only when the presenter calls back.
     */
    private class RobOrdersAdapter extends CommonAdapter<SingleOrdersVO> {

        public RobOrdersAdapter(Context context, int layoutId, List<SingleOrdersVO> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(com.zhy.adapter.abslistview.ViewHolder viewHolder, final SingleOrdersVO item, final int
                position) {
            Glide.with(RobOrderSetActivity.this).load(item.getFace()).into((ImageView) viewHolder.getView(R.id
                    .iv_person));
            viewHolder.setText(R.id.tv_nickname, item.getNickName());
            TextView tv_age = viewHolder.getView(R.id.tv_age);
            // Sex "0" clears any icon, so a recycled row does not keep an old one. "1" shows
            // boy_icon_d and any other value shows gril_icon_d. Bounds are set because
            // setCompoundDrawables draws each drawable with the bounds it already has.
            if (item.getSex().equals("0")) {
                Drawable drawable = getResources().getDrawable(R.drawable.boy_icon_d);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_age.setCompoundDrawables(null, null, null, null);
            } else if (item.getSex().equals("1")) {
                Drawable drawable = getResources().getDrawable(R.drawable.boy_icon_d);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_age.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.gril_icon_d);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_age.setCompoundDrawables(drawable, null, null, null);
            }
            viewHolder.setText(R.id.tv_active, item.getTypeName() + "  " + item.getShopName());
            viewHolder.setText(R.id.tv_address, item.getAddress());
            viewHolder.setText(R.id.tv_peoples, "需求：" + item.getPeoples() + "人");
            viewHolder.setText(R.id.tv_age, "" + item.getAge());
            // Shows the agreement time as month-day hour:minute, followed by the order duration
            // formatted by DateUtil.toTimeStr.
            viewHolder.setText(R.id.tv_date, DateUtil.dateFormat(item.getAgreementTime(), "MM-dd HH:mm") + " " +
                    DateUtil.toTimeStr(item.getOrderDuration()));
            viewHolder.setText(R.id.tv_price, "金额：" + item.getPrice() + "/人");
            viewHolder.setOnClickListener(R.id.iv_person, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the video screen for the order's user, passing their user id under the
                    // key "id".
                    startActivity(new Intent(RobOrderSetActivity.this, VideoActivity.class).putExtra
                            ("id", item.getUserId()));
                }
            });
            viewHolder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the order back so the presenter can report which row to drop.
                    rosp.giveUpOrders(item.getOrderId(), item);
                }
            });
            viewHolder.setOnClickListener(R.id.tv_rob, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // As with give-up, the order itself is passed, so userJoin can remove that
                    // exact row.
                    rosp.userJoin(item.getOrderId(), item);
                }
            });
        }
    }
}
