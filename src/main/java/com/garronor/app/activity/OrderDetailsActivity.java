/*
 * Loads one order from the server by the "id" intent extra and lets the user act on it according
 * to the order's status string. initData starts a pull-to-refresh after 500 ms, and the refresh
 * listener calls getData; its response fills the header, binds one row per joined user and lets
 * getChanges set the status label and the bottom button text. The bottom button's click handler
 * chooses its action by that text. The checkboxes and like taps write into the join-list beans of
 * the shared orderDetailsVO, and the bottom button later reads those flags. Choosing winners,
 * confirming completion and commenting each show a loading dialog and, on success, call
 * setRefreshing to reload the order, and the reload's getData hides that dialog.
 */
package com.garronor.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.garronor.app.bean.CommonVO;
import com.garronor.app.bean.HomeTypeVO;
import com.garronor.app.bean.OrderDetailsVO;
import com.garronor.app.bean.UserSelectVO;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.user.activity.GdMapActivity;
import com.garronor.app.utils.AppContext;
import com.garronor.app.utils.TimeUtil;
import com.garronor.app.utils.Utils;
import com.garronor.app.utils.nim.SessionHelper;
import com.garronor.app.view.NoScrollListView;
import com.garronor.app.view.RatingBar;
import com.garronor.app.view.dialog.JudgeDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.DateUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for one order. Its only click target handled through processClick is the top-left back
 * area.
 */
public class OrderDetailsActivity extends BaseActivity {

    /**
     * Log tag for the status and error lines written by getData and the winner-selection call.
     */
    private static final String TAG = "OrderDetailsActivity";
    /**
     * Shared request helper for every call here except getType, which makes its own.
     */
    private BaseLoader baseLoader;
    /**
     * Order id from the intent, defaulting to 0 when the extra is absent. It is sent to
     * getOrderInfo and cancelOrder and passed to the map screen as "oid".
     */
    private int id;
    private PullToRefreshScrollView psv;
    private ImageView iv_video_img;
    private LinearLayout mLlTopLeft;
    private TextView tv_top_title;
    private TextView tv_active;
    private TextView tv_price;
    private TextView tv_type_name;
    private TextView tv_summary;
    private TextView tv_store_name;
    private LinearLayout ll_select;
    private NoScrollListView nlv;
    private TextView tv_order_bottom;
    /**
     * Last successful order response. Row bindings, getChanges and the bottom button read it, and
     * row clicks mutate the beans in its join list in place.
     */
    private OrderDetailsVO orderDetailsVO;
    /**
     * Comma-joined ids of the rows marked winning, rebuilt from scratch on each "确认选择" tap.
     */
    private String selectWin = "";
    /**
     * Comma-joined ids of the rows marked finished, rebuilt from scratch on each "确认完成" tap.
     */
    private String selectFinish = "";
    private TextView tv_status;
    /**
     * Choices of the open comment dialog. commentStatus is 3, 2 or 1, and both ratings start at 5
     * each time a dialog opens.
     */
    private int commentStatus = 3;
    private float commentSkill = 5;
    private float commentService = 5;

    @Override
    protected int getLayoutId() {
        // Layout inflated by the base activity; every findViewById below looks up views in it.
        return R.layout.activity_order_details;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Reads the order id before any request can be made, because getData sends this field.
        id = getIntent().getIntExtra("id", 0);
        baseLoader = new BaseLoader();
        psv = (PullToRefreshScrollView) findViewById(R.id.psv);
        iv_video_img = (ImageView) findViewById(R.id.iv_video_img);
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_active = (TextView) findViewById(R.id.tv_active);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_type_name = (TextView) findViewById(R.id.tv_type_name);
        tv_summary = (TextView) findViewById(R.id.tv_summary);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        ll_select = (LinearLayout) findViewById(R.id.ll_select);
        nlv = (NoScrollListView) findViewById(R.id.nlv);
        tv_order_bottom = (TextView) findViewById(R.id.tv_order_bottom);
        // The bottom button stays disabled until getChanges has set its label, so a tap before the
        // first load cannot reach a handler with no order data.
        tv_order_bottom.setEnabled(false);
        tv_status = (TextView) findViewById(R.id.tv_status);
    }

    @Override
    protected void initListener() {
        // Routes back-area taps to processClick, which closes the screen.
        mLlTopLeft.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mLlTopLeft.setVisibility(View.VISIBLE);
        tv_top_title.setVisibility(View.VISIBLE);
        // Sets the title to "订单" (order).
        tv_top_title.setText("订单");
        Utils.setViewShadowImg(this, iv_video_img);
        Utils.setViewShadowMine(this, ll_select);
        // Allows only a downward pull from the top, so the user can reload the order but gets no
        // load-more at the bottom.
        psv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        psv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //请求数据
                getData();
            }
        });
        // After 500 ms setRefreshing shows the refresh header and fires the listener above, so the
        // first getData runs through the same path as a manual pull.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                psv.setRefreshing();
            }
        }, 500);
    }

    /**
     * 获取订单详情
     */
    private void getData() {
        // Requests the order with the intent id. The later action handlers reload by calling
        // setRefreshing rather than calling this method directly.
        Call<OrderDetailsVO> call = baseLoader.getOrderInfo(id);
        call.enqueue(new Callback<OrderDetailsVO>() {
            @Override
            public void onResponse(Call<OrderDetailsVO> call, Response<OrderDetailsVO> response) {
                // Ends the pull animation before the body is checked, so a null or failed body
                // does not leave the header spinning.
                psv.onRefreshComplete();
                // A null body only hides the loading dialog: the header, list and bottom button
                // keep whatever the previous load set, and main is not revealed.
                if (response.body() != null) {
                    orderDetailsVO = response.body();
                    if (orderDetailsVO.isSuccess()) {
                        Log.i(TAG, "status==>" + orderDetailsVO.getResult().getStatus());
                        // Loads the type's large image into the header with Glide.
                        Glide.with(OrderDetailsActivity.this).load(orderDetailsVO.getResult().getTypeBigImage()).into(iv_video_img);
                        tv_type_name.setText(orderDetailsVO.getResult().getTypeName());
                        tv_summary.setText(orderDetailsVO.getResult().getTypeSummary());
                        //类型10001隐藏价格和店名 其它显示
                        if (orderDetailsVO.getResult().getTypeCoding().equals("10001")) {
                            tv_store_name.setVisibility(View.GONE);
                            tv_price.setVisibility(View.GONE);
                            // Builds the summary line from the agreement time formatted "MM-dd
                            // HH:mm", the duration text, the head count and getSexName. For
                            // example, 3 people with sex "2" end in "3位女性". Type 10001 takes its
                            // duration from getMinute, the other types take it from
                            // getOrderDuration.
                            tv_active.setText(DateUtil.dateFormat(orderDetailsVO.getResult().getAgreementTime(), "MM-dd HH:mm") + " " + DateUtil.toTimeStr(orderDetailsVO.getResult().getMinute()) + orderDetailsVO.getResult().getPeoples() + "位" + getSexName(orderDetailsVO.getResult().getSex()));
                        } else {
                            tv_price.setVisibility(View.VISIBLE);
                            tv_price.setText("￥" + orderDetailsVO.getResult().getPrice());
                            tv_store_name.setVisibility(View.VISIBLE);
                            tv_store_name.setText(orderDetailsVO.getResult().getShopName());
                            tv_active.setText(DateUtil.dateFormat(orderDetailsVO.getResult().getAgreementTime(), "MM-dd HH:mm") + " " + DateUtil.toTimeStr(orderDetailsVO.getResult().getOrderDuration()) + orderDetailsVO.getResult().getPeoples() + "位" + getSexName(orderDetailsVO.getResult().getSex()));
                        }
                        // The divider above the list appears only when at least one user has
                        // joined.
                        if (orderDetailsVO.getResult().getUserJoinList().size() > 0) {
                            findViewById(R.id.v_line).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.v_line).setVisibility(View.GONE);
                        }
                        // A new adapter is built on every load over the current join list, so each
                        // reload rebinds all rows against fresh beans from the server.
                        nlv.setAdapter(new CommonAdapter<OrderDetailsVO.ResultBean.UserJoinListBean>(OrderDetailsActivity.this, R.layout.item_order_details, orderDetailsVO.getResult().getUserJoinList()) {
                            @Override
                            protected void convert(ViewHolder viewHolder, OrderDetailsVO.ResultBean.UserJoinListBean item, int position) {
                                // Loads the joiner's avatar. Tapping it opens VideoActivity with
                                // that user's id under "id".
                                Glide.with(OrderDetailsActivity.this).load(item.getFace()).into((ImageView) viewHolder.getView(R.id.iv_home));
                                viewHolder.getView(R.id.iv_home).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(OrderDetailsActivity.this, VideoActivity.class).putExtra("id", item.getUserId()));
                                    }
                                });
                                viewHolder.setText(R.id.tv_nickname, item.getNickName());
                                TextView tv_age = (TextView) viewHolder.getView(R.id.tv_age);
                                tv_age.setText(item.getAge() + "");
                                Drawable drawable;
                                Drawable drawable1;
                                // Sex 0 clears the age icon, 1 shows the boy icon and any other
                                // value the girl icon. setBounds is needed because
                                // setCompoundDrawables draws nothing for a drawable without
                                // bounds.
                                if (item.getSex() == 0) {
                                    drawable = getResources().getDrawable(R.drawable.boy_icon_d);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    tv_age.setCompoundDrawables(null, null, null, null);
                                } else if (item.getSex() == 1) {
                                    drawable1 = getResources().getDrawable(R.drawable.boy_icon_d);
                                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                                    tv_age.setCompoundDrawables(drawable1, null, null, null);
                                } else {
                                    drawable1 = getResources().getDrawable(R.drawable.gril_icon_d);
                                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                                    tv_age.setCompoundDrawables(drawable1, null, null, null);
                                }
                                //喜欢
                                if (orderDetailsVO.getResult().getStatus().equals("1")) {
                                    // The like icon is shown only while the order status is "1".
                                    viewHolder.setVisible(R.id.iv_like, true);
                                } else {
                                    viewHolder.setVisible(R.id.iv_like, false);
                                }
                                // isCollocation 0 shows the empty heart and any other value shows
                                // the filled one.
                                if (item.getIsCollocation() == 0) {
                                    viewHolder.setImageResource(R.id.iv_like, R.drawable.user_like_n);
                                } else {
                                    viewHolder.setImageResource(R.id.iv_like, R.drawable.user_like_active);
                                }
                                viewHolder.setOnClickListener(R.id.iv_like, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Passes the row's current flag. getLike flips the bean
                                        // and this icon only after the server accepts the change,
                                        // so the next tap sends the opposite request.
                                        getLike(item.getIsCollocation(), item.getUserId(), viewHolder.getView(R.id.iv_like), item);
                                    }
                                });
                                //聊天、定位按钮
                                if (orderDetailsVO.getResult().getStatus().equals("2")) {
                                    // Status "2" swaps the chat icon for a location icon, and the
                                    // click below branches on the same test.
                                    viewHolder.setImageResource(R.id.iv_chat, R.drawable.loact_icon1);
                                } else {
                                    viewHolder.setImageResource(R.id.iv_chat, R.drawable.selected_icon1);
                                }
                                viewHolder.setOnClickListener(R.id.iv_chat, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //进行中查看位置，其它进入聊天界面
                                        if (orderDetailsVO.getResult().getStatus().equals("2")) {
                                            String startTime = orderDetailsVO.getResult().getAgreementTime();
                                            // When compareTwoTime2 reports true for the agreement
                                            // time against now, the order is treated as expired
                                            // and only a toast shows.
                                            if (TimeUtil.compareTwoTime2(startTime, TimeUtil.getNowTime())) { //订单失效
                                                WinToast.toast(OrderDetailsActivity.this, "当前订单已失效");
                                            } else if (Double.parseDouble(TimeUtil.getTimeDifferenceHour(startTime, TimeUtil.getNowTime())) <= 2) {
                                                // Opens the map screen with the intent order id as
                                                // "oid", the agreement time and userType 0.
                                                startActivity(new Intent(OrderDetailsActivity.this, GdMapActivity.class)
                                                        .putExtra("oid", id)
                                                        .putExtra("startTime", startTime)
                                                        .putExtra("userType", 0));
                                            } else {
                                                WinToast.toast(OrderDetailsActivity.this, "订单开始前两小时可以查看服务者位置");
                                            }
                                        } else {
                                            // In every status but "2" this button opens a
                                            // one-to-one chat with the joiner, whose user id is
                                            // passed as a string.
                                            SessionHelper.startP2PSession(OrderDetailsActivity.this, item.getUserId() + "");
                                        }
                                    }
                                });
                                //评论按钮
                                TextView tv_comment = viewHolder.getView(R.id.tv_comment);
                                // The comment label is visible only when the status is "3" or "4".
                                // Its click listener below is still attached in the other statuses
                                // but cannot be reached while the label is gone.
                                if (orderDetailsVO.getResult().getStatus().equals("3") || orderDetailsVO.getResult().getStatus().equals("4")) {
                                    tv_comment.setVisibility(View.VISIBLE);
                                    // A cancelled join (isCancel 1) shows "已取消" with the same
                                    // right-hand icon as an unrated row.
                                    if (item.getIsCancel() == 1) {
                                        Drawable drawable2 = getResources().getDrawable(R.drawable.selected_icon25);
                                        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                                        tv_comment.setText("已取消");
                                        tv_comment.setCompoundDrawables(null, null, drawable2, null);
                                    } else {
                                        // commentStatus 0 means not yet rated and shows "未评价". The
                                        // values 1, 2 and any other value each pick their own
                                        // icon, but all three show "已评价".
                                        if (item.getCommentStatus() == 0) {
                                            drawable1 = getResources().getDrawable(R.drawable.selected_icon25);
                                            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                                            tv_comment.setText("未评价");
                                        } else if (item.getCommentStatus() == 1) {
                                            drawable1 = getResources().getDrawable(R.drawable.selected_icon3_d);
                                            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                                            tv_comment.setText("已评价");
                                        } else if (item.getCommentStatus() == 2) {
                                            drawable1 = getResources().getDrawable(R.drawable.selected_icon2_d);
                                            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                                            tv_comment.setText("已评价");
                                        } else {
                                            drawable1 = getResources().getDrawable(R.drawable.selected_icon_d);
                                            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                                            tv_comment.setText("已评价");
                                        }
                                        // Puts the chosen icon on the right of the label.
                                        tv_comment.setCompoundDrawables(null, null, drawable1, null);
                                    }
                                } else {
                                    tv_comment.setVisibility(View.GONE);
                                }
                                tv_comment.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Only a row with commentStatus 0 opens the dialog, and it
                                        // passes the join row's id, not the order id. A rated row
                                        // shows a toast instead.
                                        if (item.getCommentStatus() == 0) {//未评论，拉评论框
                                            commentDialog(item.getId());
                                        } else {//已评论不能修改
                                            WinToast.toast(getApplicationContext(), "已评价过!");
                                        }
                                    }
                                });
                                //选择服务者
                                CheckBox cb_bid = viewHolder.getView(R.id.cb_bid);
                                // Only status "1" lets the user pick winners, and only status "2"
                                // lets them tick finished participants. Every other status hides
                                // the checkbox. A recycled row drops the previous item's
                                // listener before setChecked, so binding writes into no item.
                                cb_bid.setOnCheckedChangeListener(null);
                                if (orderDetailsVO.getResult().getStatus().equals("1")) {
                                    cb_bid.setVisibility(View.VISIBLE);
                                    // The checkbox reads "中标" (winning bid) and starts from the
                                    // server's isWinning flag.
                                    cb_bid.setText("中标");
                                    if (item.getIsWinning() == 1) {
                                        cb_bid.setChecked(true);
                                    } else {
                                        cb_bid.setChecked(false);
                                    }
                                    // Uses a click listener, not a change listener, so only user
                                    // taps write isWinning. The setChecked calls above run before
                                    // it during binding and change no bean.
                                    cb_bid.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            boolean checked = ((CheckBox) v).isChecked();
                                            if (checked) {
                                                item.setIsWinning(1);
                                            } else {
                                                item.setIsWinning(0);
                                            }
                                        }
                                    });
                                } else if (orderDetailsVO.getResult().getStatus().equals("2")) {
                                    cb_bid.setVisibility(View.VISIBLE);
                                    // The checkbox reads "已完成" (finished) and starts from the
                                    // server's isFinish flag. setChecked runs while no change
                                    // listener is attached.
                                    cb_bid.setText("已完成");
                                    if (item.getIsFinish() == 1) {
                                        cb_bid.setChecked(true);
                                    } else {
                                        cb_bid.setChecked(false);
                                    }
                                    // Writes the bean whenever the box's checked state changes
                                    // after binding.
                                    cb_bid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                            if (isChecked) {
                                                item.setIsFinish(1);
                                            } else {
                                                item.setIsFinish(0);
                                            }
                                        }
                                    });
                                    // A user tap fires both this and the change listener above.
                                    // Both write the same value, so isFinish matches the box
                                    // either way.
                                    cb_bid.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            boolean checked = ((CheckBox) v).isChecked();
                                            if (checked) {
                                                item.setIsFinish(1);
                                            } else {
                                                item.setIsFinish(0);
                                            }
                                        }
                                    });
                                } else {
                                    // Hides the checkbox in every status other than "1" and "2".
                                    cb_bid.setVisibility(View.GONE);
                                }
                            }
                        });
                        //页面设置
                        getChanges(orderDetailsVO.getResult());
                        //底部按钮功能
                        tv_order_bottom.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Chooses the action by comparing the button's current text, so
                                // these literals must stay identical to the ones set in
                                // getChanges.
                                if (tv_order_bottom.getText().toString().equals("确认选择")) {
                                    // Rebuilt from the beans' isWinning flags on each tap. For
                                    // example, ticked rows with ids 12 and 15 give "12,15," and
                                    // the trim below makes it "12,15".
                                    selectWin = "";
                                    for (int i = 0; i < orderDetailsVO.getResult().getUserJoinList().size(); i++) {
                                        if (orderDetailsVO.getResult().getUserJoinList().get(i).getIsWinning() == 1) {
                                            selectWin = selectWin + orderDetailsVO.getResult().getUserJoinList().get(i).getId() + ",";
                                        }
                                    }
                                    // An empty string means no row was ticked, so a toast shows
                                    // and no request is sent.
                                    if (selectWin.equals("")) {
                                        WinToast.toast(getApplicationContext(), "您还未选择服务者!");
                                    } else {
                                        // Drops the trailing comma. This is reached only when at
                                        // least one id was appended, so the string is never empty
                                        // here.
                                        selectWin = selectWin.substring(0, selectWin.length() - 1);
                                        showLoadingDialog(getString(R.string.data_loading));
                                        // Sends the order id from the response, not the intent id,
                                        // with the winning join ids.
                                        Call<UserSelectVO> call = baseLoader.getUserChooseServer(orderDetailsVO.getResult().getId(), selectWin);
                                        call.enqueue(new Callback<UserSelectVO>() {
                                            @Override
                                            public void onResponse(Call<UserSelectVO> call, Response<UserSelectVO> response) {
                                                if (response.body() != null) {
                                                    UserSelectVO userSelectVO = response.body();
                                                    if (userSelectVO.isSuccess()) {
                                                        // On success the loading dialog is left open.
                                                        // setRefreshing reloads the order, and getData hides
                                                        // the dialog when that response arrives.
                                                        psv.setRefreshing();

                                                    } else {
                                                        hideLoadingDialog();
                                                        WinToast.toast(getApplicationContext(), userSelectVO.getMsg());
                                                    }
                                                } else {
                                                    hideLoadingDialog();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<UserSelectVO> call, Throwable t) {
                                                Log.i(TAG, "error==>" + t.getMessage());
                                                hideLoadingDialog();
                                            }
                                        });
                                    }
                                } else if (tv_order_bottom.getText().toString().equals("确认完成")) {
                                    // Same pattern as the winner selection, using each bean's
                                    // isFinish flag.
                                    selectFinish = "";
                                    for (int i = 0; i < orderDetailsVO.getResult().getUserJoinList().size(); i++) {
                                        if (orderDetailsVO.getResult().getUserJoinList().get(i).getIsFinish() == 1) {
                                            selectFinish = selectFinish + orderDetailsVO.getResult().getUserJoinList().get(i).getId() + ",";
                                        }
                                    }
                                    if (selectFinish.equals("")) {
                                        WinToast.toast(getApplicationContext(), "您还未确认已完成的服务者!");
                                    } else {
                                        selectFinish = selectFinish.substring(0, selectFinish.length() - 1);
                                        showLoadingDialog(getString(R.string.data_loading));
                                        // Argument order here is finished ids first, then the
                                        // order id.
                                        Call<CommonVO> call = baseLoader.getUpdateOrderStatus(selectFinish, orderDetailsVO.getResult().getId());
                                        call.enqueue(new Callback<CommonVO>() {
                                            @Override
                                            public void onResponse(Call<CommonVO> call, Response<CommonVO> response) {
                                                if (response.body() != null) {
                                                    CommonVO commonVO = response.body();
                                                    if (commonVO.isSuccess()) {
                                                        // Reloads through the refresh path, which also hides
                                                        // the loading dialog.
                                                        psv.setRefreshing();
                                                    } else {
                                                        hideLoadingDialog();
                                                        WinToast.toast(getApplicationContext(), commonVO.getMsg());
                                                    }
                                                } else {
                                                    hideLoadingDialog();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<CommonVO> call, Throwable t) {
                                                hideLoadingDialog();
                                            }
                                        });
                                    }
                                } else if (tv_order_bottom.getText().toString().equals("再来一单")) {
                                    // Looks for a type list cached as JSON in shared preferences,
                                    // and falls back to the network fetch in getType when nothing
                                    // is cached.
                                    String typeList = AppContext.getInstance().getSharedPreferences().getString("typeList", "");
                                    if (!TextUtils.isEmpty(typeList)) {
                                        HomeTypeVO homeTypeVO = new Gson().fromJson(typeList, HomeTypeVO.class);
                                        // Every type whose coding equals the order's starts an
                                        // activity carrying that type as "model":
                                        // VideoChatActivity for 10001 and PublishOrderActivity for
                                        // the others. No match starts nothing.
                                        for (int i = 0; i < homeTypeVO.getResult().size(); i++) {
                                            if (orderDetailsVO.getResult().getTypeCoding().equals(homeTypeVO.getResult().get(i).getTypeCoding())) {
                                                if (homeTypeVO.getResult().get(i).getTypeCoding().equals("10001")) {
                                                    startActivity(new Intent(OrderDetailsActivity.this, VideoChatActivity.class).putExtra("model", homeTypeVO.getResult().get(i)));
                                                } else {
                                                    startActivity(new Intent(OrderDetailsActivity.this, PublishOrderActivity.class).putExtra("model", homeTypeVO.getResult().get(i)));
                                                }
                                            }
                                        }
                                    } else {
                                        getType(orderDetailsVO.getResult().getTypeCoding());
                                    }
                                } else if (tv_order_bottom.getText().toString().equals("取消")) {
                                    // "取消" asks for confirmation first. Only the positive button
                                    // calls cancelOrder, with the intent order id.
                                    new JudgeDialog(OrderDetailsActivity.this)
                                            .setContent("是否取消该订单?")
                                            .setPositiveListener(new JudgeDialog.OnPositiveListener() {
                                                @Override
                                                public void onClick(JudgeDialog dialog) {
                                                    dialog.dismiss();
                                                    cancelOrder(id);
                                                }
                                            })
                                            .setNegativeListener(new JudgeDialog.OnNegativeListener() {
                                                @Override
                                                public void onClick(JudgeDialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                }
                            }
                        });
                        // The main container is made visible only here, after a response reports
                        // success.
                        hideLoadingDialog();
                        findViewById(R.id.main).setVisibility(View.VISIBLE);
                    } else {
                        // The server refused the request, so its message is shown and the
                        // previously shown data stays as it was.
                        hideLoadingDialog();
                        WinToast.toast(OrderDetailsActivity.this, orderDetailsVO.getMsg());
                    }
                } else {
                    hideLoadingDialog();

                }
            }

            @Override
            public void onFailure(Call<OrderDetailsVO> call, Throwable t) {
                // Network failure stops the pull animation and hides any loading dialog, with no
                // message to the user.
                psv.onRefreshComplete();
                hideLoadingDialog();

            }
        });
    }

    @Override
    protected void processClick(View v) {
        // Only the back area is registered for clicks through this method, and it closes the
        // screen.
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
        }
    }


    /**
     * Maps the required-sex code: "1" gives 男性, "2" gives 女性, and any other string gives 不限性别.
     * equals is called on sexType itself, so it must not be null.
     */
    private String getSexName(String sexType) {
        //性别要求（1男,2女,其它不限）
        return sexType.equals("2") ? "女性" : (sexType.equals("1") ? "男性" : "不限性别");
    }

    /**
     * 页面列表随改变
     *
     * @param result
     */
    private void getChanges(OrderDetailsVO.ResultBean result) {
        //状态标签
        if (result.getStatus().equals("0")) {
            // Status codes "0" to "6" each have their own label. Any other value, including an
            // unknown code, shows "审核未通过".
            tv_status.setText("未支付");
        } else if (result.getStatus().equals("1")) {
            tv_status.setText("已支付");
        } else if (result.getStatus().equals("2")) {
            tv_status.setText("进行中");
        } else if (result.getStatus().equals("3")) {
            tv_status.setText("待评价");
        } else if (result.getStatus().equals("4")) {
            tv_status.setText("已评价");
        } else if (result.getStatus().equals("5")) {
            tv_status.setText("已取消");
        } else if (result.getStatus().equals("6")) {
            tv_status.setText("待审核");
        } else {
            tv_status.setText("审核未通过");
        }
        //底部按钮文字
        if (result.getStatus().equals("0")) {
            // Button text by status: "0", "6" and any unknown status give "取消"; "1" gives "确认选择";
            // "2" gives "确认完成"; "3", "4" and "5" give "再来一单".
            tv_order_bottom.setText("取消");
        } else if (result.getStatus().equals("1")) {
            tv_order_bottom.setText("确认选择");
        } else if (result.getStatus().equals("2")) {
            tv_order_bottom.setText("确认完成");
        } else if (result.getStatus().equals("3")) {
            tv_order_bottom.setText("再来一单");
        } else if (result.getStatus().equals("4")) {
            tv_order_bottom.setText("再来一单");
        } else if (result.getStatus().equals("5")) {
            tv_order_bottom.setText("再来一单");
        } else if (result.getStatus().equals("6")) {
            tv_order_bottom.setText("取消");
        } else {
            tv_order_bottom.setText("取消");
        }
        //类型10001无底部按钮
        if (result.getTypeCoding().equals("10001")) {
            // Type 10001 hides the bottom button, whatever the status.
            tv_order_bottom.setVisibility(View.GONE);
        } else {
            tv_order_bottom.setVisibility(View.VISIBLE);
        }
        //按钮可用状态
        if (result.getStatus().equals("1")) {
            // In status "1" the button is enabled only when someone has joined, and is greyed with
            // text2 otherwise. This reads the field orderDetailsVO, which holds the same result
            // object getData passed in.
            if (orderDetailsVO.getResult().getUserJoinList().size() > 0) {
                tv_order_bottom.setEnabled(true);
                tv_order_bottom.setBackgroundColor(getResources().getColor(R.color.orange));
            } else {
                tv_order_bottom.setEnabled(false);
                tv_order_bottom.setBackgroundColor(getResources().getColor(R.color.text2));
            }
        } else {
            // Every other status enables the button in orange.
            tv_order_bottom.setEnabled(true);
            tv_order_bottom.setBackgroundColor(getResources().getColor(R.color.orange));
        }
    }

    /**
     * 点击喜欢和取消喜欢
     *
     * @param like      喜欢状态
     * @param uid       服务者id
     * @param imageView 喜欢图标
     * @param item      单独item
     */
    private void getLike(int like, int uid, final ImageView imageView, final OrderDetailsVO.ResultBean.UserJoinListBean item) {
        Call<CommonVO> call;
        // A current flag of 1 sends a remove request, and any other value sends an add request.
        if (like == 1) {
            call = baseLoader.deleteUserCollection(uid);
            call.enqueue(new Callback<CommonVO>() {
                @Override
                public void onResponse(Call<CommonVO> call, Response<CommonVO> response) {
                    if (response.body() != null) {
                        CommonVO commonVO = response.body();
                        if (commonVO.isSuccess()) {
                            // Updating the bean keeps the flag in step with the icon for the next
                            // tap and for any later rebind of this row.
                            item.setIsCollocation(0);
                            imageView.setImageResource(R.drawable.user_like_n);
                        } else {
                            hideLoadingDialog();
                            WinToast.toast(getApplicationContext(), commonVO.getMsg());
                        }
                    } else {
                        hideLoadingDialog();
                    }
                }

                @Override
                public void onFailure(Call<CommonVO> call, Throwable t) {
                    hideLoadingDialog();
                }
            });
        } else {
            call = baseLoader.addUserCollection(uid);
            call.enqueue(new Callback<CommonVO>() {
                @Override
                public void onResponse(Call<CommonVO> call, Response<CommonVO> response) {
                    if (response.body() != null) {
                        CommonVO commonVO = response.body();
                        if (commonVO.isSuccess()) {
                            // After a successful add the bean becomes 1 and the filled heart is
                            // shown.
                            item.setIsCollocation(1);
                            imageView.setImageResource(R.drawable.user_like_active);
                        } else {
                            hideLoadingDialog();
                            WinToast.toast(getApplicationContext(), commonVO.getMsg());
                        }
                    } else {
                        hideLoadingDialog();
                    }
                }

                @Override
                public void onFailure(Call<CommonVO> call, Throwable t) {
                    hideLoadingDialog();
                }
            });
        }
    }

    /**
     * 评论及打分框
     */
    private void commentDialog(final int id) {
        // The id parameter is the join-row id passed from the list and hides the order-id field.
        // Each dialog starts from what the sheet shows: 好评, 5 and 5.
        commentStatus = 3;
        // The skill and service ratings restart at 5 for each dialog. The listeners below
        // overwrite them as the bars move.
        commentSkill = 5;
        commentService = 5;
        // Bottom-sheet style dialog, sized and anchored further down.
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_comment_layout, null);
        RadioGroup rg = contentView.findViewById(R.id.rg);
        RadioButton tv_one = contentView.findViewById(R.id.tv_one);
        RadioButton tv_two = contentView.findViewById(R.id.tv_two);
        RadioButton tv_three = contentView.findViewById(R.id.tv_three);
        TextView tv_job_point = contentView.findViewById(R.id.tv_job_point);
        TextView tv_service_point = contentView.findViewById(R.id.tv_service_point);
        RatingBar rb_job = contentView.findViewById(R.id.rb_job);
        // Keeps commentSkill and the skill score text in step with the bar.
        rb_job.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                commentSkill = ratingCount;
                tv_job_point.setText(commentSkill + "");
            }
        });
        RatingBar rb_service = contentView.findViewById(R.id.rb_service);
        // Keeps commentService and the service score text in step with the bar.
        rb_service.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                commentService = ratingCount;
                tv_service_point.setText(commentService + "");
            }
        });
        // tv_one maps to 3, tv_two to 2 and tv_three to 1. An id matching none of them leaves the
        // previous value.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == tv_one.getId()) {
                    commentStatus = 3;
                } else if (checkedId == tv_two.getId()) {
                    commentStatus = 2;
                } else if (checkedId == tv_three.getId()) {
                    commentStatus = 1;
                }
            }
        });
        // Submitting closes the sheet first, then posts the join row id with the chosen status and
        // both float ratings.
        contentView.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //提交评论
                bottomDialog.dismiss();
                showLoadingDialog(getResources().getString(R.string.data_loading));
                Map<String, Object> map = new HashMap<>();
                map.put("id", id);
                map.put("commentStatus", commentStatus);
                map.put("commentSkill", commentSkill);
                map.put("commentService", commentService);
                Call<CommonVO> call = baseLoader.addUserJoinComment(map);
                call.enqueue(new Callback<CommonVO>() {
                    @Override
                    public void onResponse(Call<CommonVO> call, Response<CommonVO> response) {
                        if (response.body() != null) {
                            CommonVO commonVO = response.body();
                            if (commonVO.isSuccess()) {
                                // Success reloads the order, which turns this row's label into
                                // "已评价" and hides the loading dialog.
                                psv.setRefreshing();
                            } else {
                                hideLoadingDialog();
                                WinToast.toast(getApplicationContext(), commonVO.getMsg());
                            }
                        } else {
                            hideLoadingDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonVO> call, Throwable t) {
                        hideLoadingDialog();
                    }
                });
            }
        });
        // Cancelling only closes the sheet. The next commentDialog call resets the choices again.
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        // Must come before getLayoutParams: the view was inflated with a null parent, and it gets
        // layout params only once it is set as the dialog's content.
        bottomDialog.setContentView(contentView);
        bottomDialog.setCanceledOnTouchOutside(true);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Stretches the sheet to the full screen width in pixels.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        // Anchors the dialog window to the bottom of the screen.
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.show();
    }


    /**
     * 取消订单
     *
     * @param oid
     */
    private void cancelOrder(int oid) {
        // Shows a loading dialog for the cancel request.
        showLoadingDialog(getResources().getString(R.string.data_loading));
        Call<CommonVO> call = baseLoader.cancelOrder(oid);
        call.enqueue(new Callback<CommonVO>() {
            @Override
            public void onResponse(Call<CommonVO> call, Response<CommonVO> response) {
                if (response.body() != null) {
                    CommonVO commonVO = response.body();
                    // On success the screen closes. The other outcomes hide the loading dialog
                    // and, when the server gives a message, toast it.
                    if (commonVO.isSuccess()) {
                        //订单取消成功
                        finish();
                    } else {
                        hideLoadingDialog();
                        WinToast.toast(getApplicationContext(), commonVO.getMsg());
                    }
                } else {
                    hideLoadingDialog();
                }

            }

            @Override
            public void onFailure(Call<CommonVO> call, Throwable t) {
                hideLoadingDialog();
            }
        });
    }

    /**
     * 获取类型
     */
    private void getType(final String typeCode) {
        // Fetches the type list when none is cached. It uses a local loader that shadows the
        // field.
        showLoadingDialog(getResources().getString(R.string.data_loading));
        BaseLoader baseLoader = new BaseLoader();
        Call<HomeTypeVO> callType = baseLoader.getType();
        callType.enqueue(new Callback<HomeTypeVO>() {
            @Override
            public void onResponse(Call<HomeTypeVO> call, Response<HomeTypeVO> response) {
                // Hides the loading dialog before the body is checked, so every response path
                // clears it. A null body then does nothing further.
                hideLoadingDialog();
                if (response.body() != null) {
                    HomeTypeVO homeTypeVO = response.body();
                    if (homeTypeVO.isSuccess()) {
                        for (int i = 0; i < homeTypeVO.getResult().size(); i++) {
                            // Same matching as the cached path: every entry with the order's type
                            // coding opens VideoChatActivity for 10001 and PublishOrderActivity
                            // for the others.
                            if (typeCode.equals(homeTypeVO.getResult().get(i).getTypeCoding())) {
                                if (homeTypeVO.getResult().get(i).getTypeCoding().equals("10001")) {
                                    startActivity(new Intent(OrderDetailsActivity.this, VideoChatActivity.class).putExtra("model", homeTypeVO.getResult().get(i)));
                                } else {
                                    startActivity(new Intent(OrderDetailsActivity.this, PublishOrderActivity.class).putExtra("model", homeTypeVO.getResult().get(i)));
                                }
                            }
                        }
                    } else {
                        WinToast.toast(getApplicationContext(), homeTypeVO.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<HomeTypeVO> call, Throwable t) {
                hideLoadingDialog();
                // Network failure shows the generic network-error string.
                WinToast.toast(getApplicationContext(), R.string.neterror);
            }
        });
    }

}
