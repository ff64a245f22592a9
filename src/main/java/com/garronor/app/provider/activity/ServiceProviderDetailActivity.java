/*
 * Screen showing one service order to the provider, loaded by the order id passed in the intent.
 * initViews binds the widgets, initListener wires clicks and pull-to-refresh, and initData reads
 * the id, builds the presenter and starts the first load through onRefresh. The presenter answers
 * through getServerOrderInfo, which keeps the order in bean, fills every field and decides which
 * buttons and icons are visible. Clicks read that stored bean to open the profile, chat, map,
 * sign-in or cancel flows. The sign-in and cancel callbacks then patch bean and the views locally
 * rather than reloading.
 */
package com.garronor.app.provider.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.garronor.app.activity.VideoActivity;
import com.garronor.app.provider.bean.ServiceOrderDetailVO;
import com.garronor.app.provider.presenter.ServiceOrderDetailPresenter;
import com.garronor.app.provider.view.ServiceOrderDetailView;
import com.garronor.app.user.activity.GdMapActivity;
import com.garronor.app.utils.TimeUtil;
import com.garronor.app.utils.Utils;
import com.garronor.app.utils.nim.SessionHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.DateUtil;
import com.lanrotro.baselibrary.utils.GlideCircleImage;
import com.lanrotro.baselibrary.widget.RefreshLayout;

/**
 * 服务提供者接单详情
 */
public class ServiceProviderDetailActivity extends BaseActivity implements ServiceOrderDetailView, SwipeRefreshLayout.OnRefreshListener {

    private LinearLayout mLlTopLeft;
    private TextView mTvTopTitle;
    private RefreshLayout swipeRefreshLayout;
    private RoundedImageView mIvType;
    private LinearLayout mLlBackground;
    private TextView mTvType;
    private TextView mTvTypeContent;
    private ImageView mIvHead;
    private TextView mTvNickName;
    private ImageView mIvSex;
    private TextView mTvAge;
    private ImageView mIvChat;
    private ImageView mIvMap;
    private TextView mTvOrderName;
    private TextView mTvPrice;
    private TextView mTvAddress;
    private TextView mTvTime;
    private LinearLayout mLlEvaluate;
    private TextView mTvEvaluate;
    private View line;
    private LinearLayout mRlBottom;
    private TextView mTvCancel;
    private TextView mTvSure;
    /**
     * Order id from the "oid" extra, 0 when the extra is absent; it is sent again on every
     * refresh.
     */
    private int oid;
    /**
     * Latest order from the presenter, null until the first getServerOrderInfo call; the sign-in
     * and cancel callbacks change it in place.
     */
    private ServiceOrderDetailVO bean;
    private RelativeLayout mRlTop;
    /**
     * Presenter that performs the load, sign-in and cancel requests and reports back through the
     * ServiceOrderDetailView methods.
     */
    private ServiceOrderDetailPresenter sodp;
    private TextView mTvOrderStatue;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_provider_detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mIvType = (RoundedImageView) findViewById(R.id.iv_type);
        mLlBackground = (LinearLayout) findViewById(R.id.ll_background);
        mTvType = (TextView) findViewById(R.id.tv_type);
        mTvOrderStatue = (TextView) findViewById(R.id.tv_order_statue);
        mTvTypeContent = (TextView) findViewById(R.id.tv_type_content);
        mIvHead = (ImageView) findViewById(R.id.iv_head);
        mTvNickName = (TextView) findViewById(R.id.tv_nickname);
        mIvSex = (ImageView) findViewById(R.id.iv_sex);
        mTvAge = (TextView) findViewById(R.id.tv_age);
        mIvChat = (ImageView) findViewById(R.id.iv_chat);
        mIvMap = (ImageView) findViewById(R.id.iv_map);
        mTvOrderName = (TextView) findViewById(R.id.tv_order_name);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mLlEvaluate = (LinearLayout) findViewById(R.id.ll_evaluate);
        mTvEvaluate = (TextView) findViewById(R.id.tv_evaluate);
        line = findViewById(R.id.line2);
        mRlBottom = (LinearLayout) findViewById(R.id.rl_bottom);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvSure = (TextView) findViewById(R.id.tv_sure);
    }

    @Override
    protected void initListener() {
        setOnClick(mLlTopLeft);
        setOnClick(mIvChat);
        setOnClick(mTvCancel);
        setOnClick(mTvSure);
        setOnClick(mIvMap);
        setOnClick(mIvHead);
        setOnClick(mTvNickName);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        oid = getIntent().getIntExtra("oid", 0);
        mLlTopLeft.setVisibility(View.VISIBLE);
        mTvTopTitle.setVisibility(View.VISIBLE);
        mTvTopTitle.setText(R.string.order_details);
        Utils.setViewTopShadow(this, mRlTop, getResources().getDimension(R.dimen.dim10));
        Utils.setViewShadowImg(this, mIvType);
        Utils.setViewShadowMine(this, mLlBackground);
        Utils.setViewShadow(this, mTvSure,
                getResources().getDimension(R.dimen.dim10), getResources().getColor(R.color.orange),
                getResources().getColor(R.color.orange_55));
        Utils.setViewShadow(this, mTvCancel,
                getResources().getDimension(R.dimen.dim10), getResources().getColor(R.color.search_edit),
                getResources().getColor(R.color.search_edit_55));
        // The presenter must exist before onRefresh runs, because onRefresh calls it directly.
        sodp = new ServiceOrderDetailPresenter(this, this);
        // The list only supports pull-to-refresh here, with no paging.
        swipeRefreshLayout.disableLoadMore();
        // The first load goes through the same path as a manual pull, so the spinner shows on open
        // as well.
        onRefresh();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            // The avatar and the nickname lead to the same place: VideoActivity opened with the
            // order's user id.
            case R.id.iv_head:
            case R.id.tv_nickname:
                if (bean != null) {
                    startActivity(new Intent(this, VideoActivity.class).putExtra("id", bean.getUserId()));
                }
                break;
            case R.id.iv_chat:
                // The user id is turned into a string because that is the session id this helper
                // takes.
                SessionHelper.startP2PSession(this, bean.getUserId() + "");
                break;
            case R.id.iv_map:
                if (bean != null) {
                    // addressLocation is split on a comma with the first part read as longitude
                    // and the second as latitude; for "116.4,39.9" this gives LatLng(39.9, 116.4),
                    // since LatLng takes latitude first.
                    String[] latlng = bean.getAddressLocation().split(",");
                    startActivity(new Intent(ServiceProviderDetailActivity.this, GdMapActivity.class).
                            putExtra("oid", bean.getOrderId()).putExtra("userType", 1).
                            putExtra("latLng", new LatLng(Double.parseDouble(latlng[1]), Double.parseDouble(latlng[0]))).
                            putExtra("shopName", bean.getShopName()));
                }
                break;
            case R.id.tv_sure:
                if (bean != null) {
                    // Sign-in is sent with the record id from getId, not getOrderId; success comes
                    // back through serverUserSetSignin.
                    sodp.serverUserSetSignin(bean.getId());
                }
                break;
            case R.id.tv_cancel:
                if (bean != null) {
                    // The presenter shows the cancel dialog for this record id.
                    sodp.showOrderDialog(this, bean.getId());
                }
                break;
        }

    }

    @Override
    public void onRefresh() {
        // The spinner is switched on here and the layout is handed to the presenter together with
        // the order id.
        swipeRefreshLayout.setRefreshing(true);
        sodp.getServerOrderInfo(oid, swipeRefreshLayout);
    }

    @Override
    public void getServerOrderInfo(ServiceOrderDetailVO bean) {
        // Stored so the click handlers and the later sign-in and cancel callbacks work on this
        // order.
        this.bean = bean;
        Glide.with(this).load(bean.getTypeBigImage())
                .crossFade().into(mIvType);
        mTvType.setText(bean.getTypeName());
        int status = bean.getStatus();
        String statusStr = null;
        // Status codes 1 to 5 map to paid, in progress, done, reviewed and cancelled; any other
        // code leaves statusStr null, which TextView shows as empty text.
        if (status == 1) {
            statusStr = "已支付";
        } else if (status == 2) {
            statusStr = "进行中";
        } else if (status == 3) {
            statusStr = "已完成";
        } else if (status == 4) {
            statusStr = "已评价";
        } else if (status == 5) {
            statusStr = "已取消";
        }
        mTvOrderStatue.setText(statusStr);
        mTvTypeContent.setText(bean.getTypeSummary());
        Glide.with(this)
                .load(bean.getFace())
                .placeholder(R.drawable.bitmap_m)
                .transform(new GlideCircleImage(this))
                .crossFade()
                .into(mIvHead);
        mTvNickName.setText(bean.getNickName());
        mIvSex.setBackground(bean.getSex() == 1 ? getResources().getDrawable(R.drawable.boy_icon_d) :
                getResources().getDrawable(R.drawable.gril_icon_d));
        mTvAge.setText(bean.getAge());
        mTvOrderName.setText(bean.getShopName());
        mTvPrice.setText("¥" + bean.getPrice());
        mTvAddress.setText(bean.getAddress());
        String lengthTime;
        // For type code "10001" the length comes from getMinute; every other type uses
        // getOrderDuration.
        if (bean.getTypeCoding().equals("10001")) {
            lengthTime = DateUtil.toTimeStr(bean.getMinute());
        } else {
            lengthTime = DateUtil.toTimeStr(bean.getOrderDuration());
        }
        // The line joins the agreement time as "MM-dd HH:mm", the length, the head count and a
        // gender word chosen from sex (1 gives 男生, anything else 女生).
        mTvTime.setText(DateUtil.dateFormat(bean.getAgreementTime(), "MM-dd HH:mm") + " " + lengthTime + " " + bean.getPeoples() + "位" + (bean.getSex() == 1 ? "男生" : "女生"));
        // Map and chat appear only for status 1 or 2 with isWinning equal to 1; a cancelled or
        // finished order hides both.
        if (status < 3 && bean.getIsWinning() == 1) {
            mIvMap.setVisibility(View.VISIBLE);
            mIvChat.setVisibility(View.VISIBLE);
        } else {
            mIvMap.setVisibility(View.GONE);
            mIvChat.setVisibility(View.GONE);
        }
        // A commentStatus of 0 hides both the evaluation row and its divider. Otherwise 1 is a bad
        // review, 2 a neutral one, and any other value a good one, each with its own icon.
        if (bean.getCommentStatus() == 0) {
            mLlEvaluate.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
            String evaluateStr;
            Drawable evaluate;
            mLlEvaluate.setVisibility(View.VISIBLE);
            if (bean.getCommentStatus() == 1) {
                evaluate = getResources().getDrawable(R.drawable.deta_icon3);
                evaluateStr = "差评";
            } else if (bean.getCommentStatus() == 2) {
                evaluate = getResources().getDrawable(R.drawable.deta_icon2);
                evaluateStr = "中评";
            } else {
                evaluate = getResources().getDrawable(R.drawable.deta_icon1);
                evaluateStr = "好评";
            }
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size first; the icon is placed above the text.
            evaluate.setBounds(0, 0, evaluate.getMinimumWidth(), evaluate.getMinimumHeight());// 设置边界
            mTvEvaluate.setCompoundDrawables(null, evaluate, null, null);
            mTvEvaluate.setText(evaluateStr);
        }
        // The bottom bar shows only for status 1 or 2 with a type code other than "10001";
        // otherwise the bar and the map icon are hidden, even if the earlier check showed the map.
        if (status < 3 && !bean.getTypeCoding().equals("10001")) {
            mRlBottom.setVisibility(View.VISIBLE);
            try {
                // Sign-in shows only when three things hold: TimeUtil's value for the agreement
                // time is at most 60, the provider has not signed in, and isWinning is 1. If
                // TimeUtil throws, the trace is printed and the button keeps its previous
                // visibility.
                if (TimeUtil.getTimeExpend(bean.getAgreementTime()) <= 60 && bean.getServerIsSignin() == 0 && bean.getIsWinning() == 1) {
                    mTvSure.setVisibility(View.VISIBLE);
                } else {
                    mTvSure.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mRlBottom.setVisibility(View.GONE);
            mIvMap.setVisibility(View.GONE);
        }
    }

    @Override
    public void serverUserSetSignin() {
        WinToast.toast(this, "签到成功!");
        // The local copy is marked signed in and the button is hidden, so another tap cannot send
        // a second request; the next refresh replaces bean anyway.
        bean.setServerIsSignin(1);
        mTvSure.setVisibility(View.GONE);
    }

    @Override
    public void cancalUserJoinOrder() {
        // The order is marked cancelled locally, using the same status 5 and text that the load
        // mapping produces. The bottom bar and the map icon are hidden, while chat keeps whatever
        // visibility it had.
        bean.setStatus(5);
        mTvOrderStatue.setText("已取消");
        mRlBottom.setVisibility(View.GONE);
        mIvMap.setVisibility(View.GONE);
    }
}
