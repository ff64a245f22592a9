/*
 * Shows one tab of a paged order list in a pull-to-refresh list and lets each row cancel the
 * order, order again, chat, rate a participant or open its details. The tab is chosen by the
 * "position" argument. Every load goes through initList, which reads the shared page counter. Pull
 * down, resume, a successful cancel and a successful rating all set page to 1 before calling it.
 * Pull up increments page first, and a failed load steps it back. Load, cancel and rating requests
 * are all stored in callList, so onPauseLazy cancels whichever of them was stored last.
 */
package com.garronor.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.garronor.app.activity.OrderDetailsActivity;
import com.garronor.app.activity.PublishOrderActivity;
import com.garronor.app.activity.VideoActivity;
import com.garronor.app.activity.VideoChatActivity;
import com.garronor.app.bean.CommonVO;
import com.garronor.app.bean.HomeTypeVO;
import com.garronor.app.bean.OrderListVO;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.utils.AppContext;
import com.garronor.app.utils.nim.SessionHelper;
import com.garronor.app.view.RatingBar;
import com.garronor.app.view.dialog.JudgeDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.Tools;
import com.shizhefei.fragment.LazyFragment;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.DateUtil;
import com.lanrotro.baselibrary.utils.LoadingDialog;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lazily created fragment whose fields are shared between the lifecycle callbacks, the pull
 * listeners and the Retrofit callbacks, so page and list must be read together with the call that
 * changed them.
 */
public class OrderLayerFragment extends LazyFragment {
    private PullToRefreshListView lv;
    private BaseLoader baseLoader;
    private Call callList;
    /**
     * Wraps the same list object, so initList only mutates list and calls notifyDataSetChanged to
     * redraw.
     */
    private OrderAdapter adapter;
    /**
     * Passed to the adapter by reference. Replacing this field with a new list would leave the
     * adapter on the old one.
     */
    private List<OrderListVO.ResultBean> list = new ArrayList<>();
    /**
     * One-based page number, sent as a string together with the fixed page size "10".
     */
    private int page = 1;
    /**
     * Taken from the "position" argument and passed as the first parameter of getOrderList to
     * select this tab's orders.
     */
    private String status;
    private LoadingDialog mLoadingDialog;
    /**
     * Same starting values as commentDialog resets to: commentStatus 3 and 5.0 for both ratings.
     */
    private int commentStatus = 3;
    private float commentSkill = 5.0f;
    private float commentService = 5.0f;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        baseLoader = new BaseLoader();
        // The fragment must be created with an arguments Bundle, or getArguments returns null and
        // this line throws. A missing "position" key leaves status null.
        status = getArguments().getString("position");
        setContentView(R.layout.fragment_order);
        lv = (PullToRefreshListView) findViewById(R.id.lv_order);


        // Needs lv from the line above, since it configures the list and installs the adapter.
        implementList();
    }

    private void initList() {
        // For example, page 3 sends "3" and "10".
        callList = baseLoader.getOrderList(status, page + "", "10");
        callList.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Stops the refresh indicator before the body is checked, so it also ends on a
                // null body or a server-side error.
                lv.onRefreshComplete();
                // A null body, which Retrofit gives for a non-2xx response, changes nothing else:
                // no toast, the rows stay, and page keeps its value.
                if (response.body() != null) {
                    OrderListVO orderListVO = (OrderListVO) response.body();
                    if (orderListVO.isSuccess()) {
                        // The list is cleared only once page 1 has loaded successfully, so a
                        // failed refresh keeps the old rows on screen.
                        if (page == 1) {
                            list.clear();
                        }

                        // getResult must not be null. An empty later page appends nothing, but
                        // page keeps its incremented value.
                        if (orderListVO.getResult().size() > 0) {
                            for (int i = 0; i < orderListVO.getResult().size(); i++) {
                                list.add(orderListVO.getResult().get(i));
                            }

                        }
                        // The empty-state image depends on the whole list, not on this page. An
                        // empty page 2 still hides it if page 1 had rows.
                        if (list.size() > 0) {
                            findViewById(R.id.image).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.image).setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        WinToast.toast(getApplicationContext(), orderListVO.getMsg());
                    }

                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A call cancelled by onPauseLazy is no network error. The page that failed is
                // asked for again on the next pull up.
                if (!call.isCanceled()) {
                    WinToast.toast(getApplicationContext(), R.string.neterror);
                }
                // Never goes below 1. For example, a pull up from page 2 to 3 that fails leaves
                // page at 2.
                if (page > 1) {
                    page--;
                }
                lv.onRefreshComplete();
            }
        });
    }

    private void implementList() {
        // BOTH enables both gestures: pull down maps to onPullDownToRefresh and pull up to
        // onPullUpToRefresh.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        new Tools().init(lv);
        // The adapter exists before any request is sent, so initList can always call
        // notifyDataSetChanged on it.
        adapter = new OrderAdapter(getActivity(), R.layout.item_order, list);
        lv.setAdapter(adapter);
        // 设置上下拉监听器
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes initList replace the rows instead of appending them.
                page = 1;
                initList();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request. onFailure in initList undoes it if the load
                // fails.
                page++;
                initList();
            }
        });
        // The Handler is bound to the looper of the thread running onCreateViewLazy. The
        // refreshing state starts 100 ms after the view is set up.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                lv.setRefreshing();
            }
        }, 100);

    }

    /**
     * Shows the loading dialog and posts the cancel for order oid. Every response path hides the
     * dialog, and only success reloads the list from page 1.
     */
    private void cancelOrder(int oid) {
        showLoadingDialog(getResources().getString(R.string.data_loading));
        callList = baseLoader.cancelOrder(oid);
        callList.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.body() != null) {
                    CommonVO commonVO = (CommonVO) response.body();
                    if (commonVO.isSuccess()) {
                        // Set before initList so the reload replaces the rows and the cancelled
                        // order shows its new status.
                        page = 1;
                        hideLoadingDialog();
                        initList();
                    } else {
                        hideLoadingDialog();
                        WinToast.toast(getApplicationContext(), commonVO.getMsg());
                    }
                } else {
                    hideLoadingDialog();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoadingDialog();
            }
        });
    }


    /**
     * 根据传进来的参数，动态设置GridView的属性
     *
     * @param gv     GridView
     * @param length item的宽度
     * @param size   列数
     */
    private void setGridView(GridView gv, int length, int size) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Each column gets 4 dp more than its item. For example, length 100, size 3 and density
        // 2.0 give (100 + 4) * 3 * 2 = 624 px of grid width and 200 px per column.
        int gridviewWidth = (int) ((length + 4) * size * density);
        int itemWidth = (int) (length * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
        gv.setLayoutParams(params);
        gv.setColumnWidth(itemWidth);
        // The spacing is 5 raw pixels, not scaled by density like the widths above.
        gv.setHorizontalSpacing(5);
        gv.setStretchMode(GridView.NO_STRETCH);
        // The column count equals the item count, so all items sit in one row that is as wide as
        // computed above.
        gv.setNumColumns(size);

    }

    /**
     * Binds one order to item_order. Every branch of the type and status checks sets the
     * visibility of each action button and of hsv, so a recycled row keeps no visibility from the
     * order it showed before.
     */
    private class OrderAdapter extends CommonAdapter<OrderListVO.ResultBean> {

        public OrderAdapter(Context context, int layoutId, List<OrderListVO.ResultBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder viewHolder, final OrderListVO.ResultBean item, int position) {
            viewHolder.setText(R.id.tv_nickname, item.getTypeName());
            // getTypeCoding must not be null, because equals is called on it. Type coding "10001"
            // hides the shop name and uses getMinute for the duration. Other types show the shop
            // name and use getOrderDuration.
            if (item.getTypeCoding().equals("10001")) {
                viewHolder.setVisible(R.id.tv_active, false);
                viewHolder.setText(R.id.tv_time,DateUtil.dateFormat(item.getAgreementTime(), "MM-dd HH:mm") + " " + DateUtil.toTimeStr(item.getMinute()));
            } else {
                viewHolder.setVisible(R.id.tv_active, true);
                viewHolder.setText(R.id.tv_active, item.getShopName());
                viewHolder.setText(R.id.tv_time, DateUtil.dateFormat(item.getAgreementTime(), "MM-dd HH:mm") + " " + DateUtil.toTimeStr(item.getOrderDuration()));
            }
            viewHolder.setText(R.id.tv_price, "￥" + item.getPrice());
            Glide.with(getActivity()).load(item.getTypeImage()).into((ImageView) viewHolder.getView(R.id.iv_home));
            // Status is compared as a string. Codes "0" to "6" each have their own label, and any
            // other value, including an unknown one, gets the last label. A null status throws
            // here.
            if (item.getStatus().equals("0")) {
                viewHolder.setText(R.id.tv_status, "未支付");
            } else if (item.getStatus().equals("1")) {
                viewHolder.setText(R.id.tv_status, "已支付");
            } else if (item.getStatus().equals("2")) {
                viewHolder.setText(R.id.tv_status, "进行中");
            } else if (item.getStatus().equals("3")) {
                viewHolder.setText(R.id.tv_status, "待评价");
            } else if (item.getStatus().equals("4")) {
                viewHolder.setText(R.id.tv_status, "已评价");
            } else if (item.getStatus().equals("5")) {
                viewHolder.setText(R.id.tv_status, "已取消");
            } else if (item.getStatus().equals("6")) {
                viewHolder.setText(R.id.tv_status, "待审核");
            } else {
                viewHolder.setText(R.id.tv_status, "审核未通过");
            }
            final TextView mTvComment = (TextView) viewHolder.getView(R.id.tv_comment);
            final TextView mTvAgain = (TextView) viewHolder.getView(R.id.tv_again);
            final TextView mTvChat = (TextView) viewHolder.getView(R.id.tv_chat);
            final TextView mTvCancel = (TextView) viewHolder.getView(R.id.tv_cancel);

            // For type coding "10001", cancel and hsv are always hidden. Status "3" shows comment
            // and chat, "4" shows again and chat, "5" shows again only, and every other status
            // shows no action.
            if (item.getTypeCoding().equals("10001")) {
                viewHolder.setVisible(R.id.tv_cancel, false);
                if (item.getStatus().equals("0")) {
                    viewHolder.setVisible(R.id.tv_comment, false);
                    viewHolder.setVisible(R.id.tv_again, false);
                    viewHolder.setVisible(R.id.tv_chat, false);
                } else if (item.getStatus().equals("3")) {
                    viewHolder.setVisible(R.id.tv_comment, true);
                    viewHolder.setVisible(R.id.tv_again, false);
                    viewHolder.setVisible(R.id.tv_chat, true);
                    // Colours are set only on buttons being shown, each time, because the same
                    // button is dark in one status and bright in another.
                    mTvComment.setBackground(getResources().getDrawable(R.drawable.shape_dark_bg));
                    mTvComment.setTextColor(getResources().getColor(R.color.home_text));
                    mTvChat.setBackground(getResources().getDrawable(R.drawable.shape_bright_bg));
                    mTvChat.setTextColor(getResources().getColor(R.color.orange));
                } else if (item.getStatus().equals("4")) {
                    viewHolder.setVisible(R.id.tv_comment, false);
                    viewHolder.setVisible(R.id.tv_again, true);
                    viewHolder.setVisible(R.id.tv_chat, true);
                    mTvAgain.setBackground(getResources().getDrawable(R.drawable.shape_dark_bg));
                    mTvAgain.setTextColor(getResources().getColor(R.color.home_text));
                    mTvChat.setBackground(getResources().getDrawable(R.drawable.shape_bright_bg));
                    mTvChat.setTextColor(getResources().getColor(R.color.orange));
                } else if (item.getStatus().equals("5")) {
                    viewHolder.setVisible(R.id.tv_comment, false);
                    viewHolder.setVisible(R.id.tv_again, true);
                    viewHolder.setVisible(R.id.tv_chat, false);
                    mTvAgain.setBackground(getResources().getDrawable(R.drawable.shape_bright_bg));
                    mTvAgain.setTextColor(getResources().getColor(R.color.orange));
                } else {
                    viewHolder.setVisible(R.id.tv_comment, false);
                    viewHolder.setVisible(R.id.tv_again, false);
                    viewHolder.setVisible(R.id.tv_chat, false);
                }
                viewHolder.setVisible(R.id.hsv, false);
            } else if (item.getTypeCoding().equals("10008")) {
                if (item.getStatus().equals("0")) {
                    viewHolder.setVisible(R.id.tv_cancel, false);
                    viewHolder.setVisible(R.id.tv_comment, false);
                    viewHolder.setVisible(R.id.tv_again, false);
                    viewHolder.setVisible(R.id.tv_chat, false);
                    viewHolder.setVisible(R.id.hsv, false);
                } else if (item.getStatus().equals("1")) {
                    viewHolder.setVisible(R.id.tv_cancel, true);
                    viewHolder.setVisible(R.id.tv_comment, false);
                    viewHolder.setVisible(R.id.tv_again, false);
                    viewHolder.setVisible(R.id.tv_chat, false);
                    viewHolder.setVisible(R.id.hsv, false);
                    mTvCancel.setBackground(getResources().getDrawable(R.drawable.shape_bright_bg));
                    mTvCancel.setTextColor(getResources().getColor(R.color.orange));
                } else if (item.getStatus().equals("2")) {
                    viewHolder.setVisible(R.id.tv_cancel, true);
                    viewHolder.setVisible(R.id.tv_comment, false);
                    viewHolder.setVisible(R.id.tv_again, false);
                    viewHolder.setVisible(R.id.tv_chat, false);
                    viewHolder.setVisible(R.id.hsv, true);
                    mTvCancel.setBackground(getResources().getDrawable(R.drawable.shape_bright_bg));
                    mTvCancel.setTextColor(getResources().getColor(R.color.orange));
                } else if (item.getStatus().equals("3") || item.getStatus().equals("4")) {
                    viewHolder.setVisible(R.id.tv_cancel, false);
                    viewHolder.setVisible(R.id.tv_comment, false);
                    viewHolder.setVisible(R.id.tv_again, true);
                    viewHolder.setVisible(R.id.tv_chat, false);
                    viewHolder.setVisible(R.id.hsv, true);
                    mTvAgain.setBackground(getResources().getDrawable(R.drawable.shape_bright_bg));
                    mTvAgain.setTextColor(getResources().getColor(R.color.orange));
                } else if (item.getStatus().equals("5")) {
                    viewHolder.setVisible(R.id.tv_cancel, false);
                    viewHolder.setVisible(R.id.tv_comment, false);
                    viewHolder.setVisible(R.id.tv_again, true);
                    viewHolder.setVisible(R.id.tv_chat, false);
                    viewHolder.setVisible(R.id.hsv, false);
                    mTvAgain.setBackground(getResources().getDrawable(R.drawable.shape_bright_bg));
                    mTvAgain.setTextColor(getResources().getColor(R.color.orange));
                } else if (item.getStatus().equals("6")) {
                    viewHolder.setVisible(R.id.tv_cancel, true);
                    viewHolder.setVisible(R.id.tv_comment, false);
                    viewHolder.setVisible(R.id.tv_again, false);
                    viewHolder.setVisible(R.id.tv_chat, false);
                    viewHolder.setVisible(R.id.hsv, false);
                    mTvCancel.setBackground(getResources().getDrawable(R.drawable.shape_bright_bg));
                    mTvCancel.setTextColor(getResources().getColor(R.color.orange));
                } else {
                    viewHolder.setVisible(R.id.tv_cancel, true);
                    viewHolder.setVisible(R.id.tv_comment, false);
                    viewHolder.setVisible(R.id.tv_again, true);
                    viewHolder.setVisible(R.id.tv_chat, false);
                    viewHolder.setVisible(R.id.hsv, false);
                    mTvCancel.setBackground(getResources().getDrawable(R.drawable.shape_dark_bg));
                    mTvCancel.setTextColor(getResources().getColor(R.color.home_text));
                    mTvAgain.setBackground(getResources().getDrawable(R.drawable.shape_bright_bg));
                    mTvAgain.setTextColor(getResources().getColor(R.color.orange));
                }
            } else {
                if (item.getStatus().equals("0")) {
                    viewHolder.setVisible(R.id.tv_cancel, false);
                    viewHolder.setVisible(R.id.tv_comment, false);
                    viewHolder.setVisible(R.id.tv_again, false);
                    viewHolder.setVisible(R.id.tv_chat, false);
                    viewHolder.setVisible(R.id.hsv, false);
                } else if (item.getStatus().equals("1")) {
                    viewHolder.setVisible(R.id.tv_cancel, true);
                    viewHolder.setVisible(R.id.tv_comment, false);
                    viewHolder.setVisible(R.id.tv_again, false);
                    viewHolder.setVisible(R.id.tv_chat, false);
                    viewHolder.setVisible(R.id.hsv, false);
                    mTvCancel.setBackground(getResources().getDrawable(R.drawable.shape_bright_bg));
                    mTvCancel.setTextColor(getResources().getColor(R.color.orange));
                } else if (item.getStatus().equals("2")) {
                    viewHolder.setVisible(R.id.tv_cancel, true);
                    viewHolder.setVisible(R.id.tv_comment, false);
                    viewHolder.setVisible(R.id.tv_again, false);
                    viewHolder.setVisible(R.id.tv_chat, false);
                    viewHolder.setVisible(R.id.hsv, true);
                    mTvCancel.setBackground(getResources().getDrawable(R.drawable.shape_bright_bg));
                    mTvCancel.setTextColor(getResources().getColor(R.color.orange));
                } else if (item.getStatus().equals("3") || item.getStatus().equals("4")) {
                    viewHolder.setVisible(R.id.tv_cancel, false);
                    viewHolder.setVisible(R.id.tv_comment, false);
                    viewHolder.setVisible(R.id.tv_again, true);
                    viewHolder.setVisible(R.id.tv_chat, false);
                    viewHolder.setVisible(R.id.hsv, true);
                    mTvAgain.setBackground(getResources().getDrawable(R.drawable.shape_bright_bg));
                    mTvAgain.setTextColor(getResources().getColor(R.color.orange));
                } else if (item.getStatus().equals("5")) {
                    viewHolder.setVisible(R.id.tv_cancel, false);
                    viewHolder.setVisible(R.id.tv_comment, false);
                    viewHolder.setVisible(R.id.tv_again, true);
                    viewHolder.setVisible(R.id.tv_chat, false);
                    viewHolder.setVisible(R.id.hsv, false);
                    mTvAgain.setBackground(getResources().getDrawable(R.drawable.shape_bright_bg));
                    mTvAgain.setTextColor(getResources().getColor(R.color.orange));
                } else if (item.getStatus().equals("6")) {
                    viewHolder.setVisible(R.id.tv_cancel, false);
                    viewHolder.setVisible(R.id.tv_comment, false);
                    viewHolder.setVisible(R.id.tv_again, false);
                    viewHolder.setVisible(R.id.tv_chat, false);
                    viewHolder.setVisible(R.id.hsv, false);
                }  else {
                    viewHolder.setVisible(R.id.tv_cancel, false);
                    viewHolder.setVisible(R.id.tv_comment, false);
                    viewHolder.setVisible(R.id.tv_again, false);
                    viewHolder.setVisible(R.id.tv_chat, false);
                    viewHolder.setVisible(R.id.hsv, false);
                }
            }
            // The participant grid and v_line appear only when the join list is non-empty. Each
            // bind builds a new grid adapter for the row's own list.
            if (item.getUserJoinList() != null && item.getUserJoinList().size() > 0) {
                viewHolder.setVisible(R.id.v_line, true);
                GridView gv = (GridView) viewHolder.getView(R.id.gv);
                // Each participant cell is 100 dp wide, so the grid grows with the number of
                // participants.
                setGridView(gv, 100, item.getUserJoinList().size());
                gv.setAdapter(new CommonAdapter<OrderListVO.ResultBean.UserJoinListBean>(getActivity(), R.layout.item_order_service, item.getUserJoinList()) {
                    @Override
                    protected void convert(ViewHolder viewHolder, final OrderListVO.ResultBean.UserJoinListBean item, int position) {
                        Glide.with(getActivity()).load(item.getFace()).into((ImageView) viewHolder.getView(R.id.iv_head));
                        viewHolder.getView(R.id.iv_head).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens VideoActivity with the participant's user id under "id".
                                startActivity(new Intent(getActivity(), VideoActivity.class).putExtra("id", item.getUserId()));
                            }
                        });
                        viewHolder.setText(R.id.tv_name, item.getNickName());
                    }
                });
            } else {
                viewHolder.setVisible(R.id.v_line, false);
            }

            // Looks up this order's type coding in the type list cached as JSON under "typeList".
            // An entry coded "10001" opens VideoChatActivity, and any other opens
            // PublishOrderActivity. Each matching entry starts an activity, and no match starts
            // none. An empty cache fetches the list through getType instead.
            viewHolder.setOnClickListener(R.id.tv_again, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String typeList = AppContext.getInstance().getSharedPreferences().getString("typeList", "");
                    if (!TextUtils.isEmpty(typeList)) {
                        HomeTypeVO homeTypeVO = new Gson().fromJson(typeList, HomeTypeVO.class);
                        for (int i = 0; i < homeTypeVO.getResult().size(); i++) {
                            if (item.getTypeCoding().equals(homeTypeVO.getResult().get(i).getTypeCoding())) {
                                if (homeTypeVO.getResult().get(i).getTypeCoding().equals("10001")) {
                                    startActivity(new Intent(getActivity(), VideoChatActivity.class).putExtra("model", homeTypeVO.getResult().get(i)));
                                } else {
                                    startActivity(new Intent(getActivity(), PublishOrderActivity.class).putExtra("model", homeTypeVO.getResult().get(i)));
                                }
                            }
                        }
                    } else {
                        getType(item.getTypeCoding());
                    }
                }
            });
            viewHolder.setOnClickListener(R.id.tv_chat, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppContext.getInstance().getSharedPreferences().getBoolean("isLogin", false)) {
                        // Opens a chat with the first participant, and only when "isLogin" is
                        // true. This relies on getUserJoinList holding at least one entry.
                        SessionHelper.startP2PSession(getActivity(), item.getUserJoinList().get(0).getUserId() + "");
                    }
                }
            });

            viewHolder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for confirmation first. Only the positive button calls cancelOrder,
                    // after closing the dialog.
                    new JudgeDialog(getActivity()).setContent("是否取消该订单?").setPositiveListener(new JudgeDialog.OnPositiveListener() {
                        @Override
                        public void onClick(JudgeDialog dialog) {
                            dialog.dismiss();
                            cancelOrder(item.getId());
                        }
                    }).setNegativeListener(new JudgeDialog.OnNegativeListener() {
                        @Override
                        public void onClick(JudgeDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();

                }
            });
            viewHolder.setOnClickListener(R.id.tv_comment, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the first participant's id, not the order id, into the rating sheet.
                    // The join list must hold at least one entry.
                    commentDialog(item.getUserJoinList().get(0).getId());
                }
            });
            viewHolder.setOnClickListener(R.id.ll_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the row opens the details screen with the order id under
                    // "id".
                    startActivity(new Intent(getActivity(), OrderDetailsActivity.class).putExtra("id", item.getId()));
                }
            });
            // The background of v_mark must be a GradientDrawable, or this cast throws.
            View view = viewHolder.getView(R.id.v_mark);
            GradientDrawable myGrad = (GradientDrawable) view.getBackground();
            if (!TextUtils.isEmpty(item.getSkillColor())) {
                // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a named colour, and throws
                // IllegalArgumentException for any other non-empty text.
                myGrad.setColor(Color.parseColor(item.getSkillColor()));
            } else {
                myGrad.setColor(getResources().getColor(R.color.color_red_ccfa3c55));
            }

        }

    }

    /**
     * Bottom sheet for rating a participant. commentStatus, commentSkill and commentService start
     * from what the sheet shows, so each dialog submits its own choices.
     */
    private void commentDialog(final int id) {
        commentStatus = 3;
        commentSkill = 5.0f;
        commentService = 5.0f;
        // Built fresh on each call, so listeners from an earlier sheet never reach this one.
        final Dialog bottomDialog = new Dialog(getActivity(), R.style.BottomDialog);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_comment_layout, null);
        RadioGroup rg = (RadioGroup) contentView.findViewById(R.id.rg);
        RadioButton tv_one = (RadioButton) contentView.findViewById(R.id.tv_one);
        RadioButton tv_two = (RadioButton) contentView.findViewById(R.id.tv_two);
        RadioButton tv_three = (RadioButton) contentView.findViewById(R.id.tv_three);
        final TextView tv_job_point = (TextView) contentView.findViewById(R.id.tv_job_point);
        final TextView tv_service_point = (TextView) contentView.findViewById(R.id.tv_service_point);
        RatingBar rb_job = (RatingBar) contentView.findViewById(R.id.rb_job);
        // Each rating change is stored in commentSkill and echoed as a float string, such as
        // "4.5", in the label beside the bar.
        rb_job.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                commentSkill = ratingCount;
                tv_job_point.setText(commentSkill + "");

            }
        });
        RatingBar rb_service = (RatingBar) contentView.findViewById(R.id.rb_service);
        rb_service.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                commentService = ratingCount;
                tv_service_point.setText(commentService + "");
            }
        });
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override

            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The three radio buttons map to commentStatus 3, 2 and 1, the values the readers
                // use. Any other id leaves the value as it was.
                if (checkedId == tv_one.getId()) {

                    commentStatus = 3;

                } else if (checkedId == tv_two.getId()) {

                    commentStatus = 2;

                } else if (checkedId == tv_three.getId()) {
                    commentStatus = 1;
                }

            }

        });
        contentView.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes before the request. The loading dialog is hidden on every path.
                bottomDialog.dismiss();
                showLoadingDialog(getResources().getString(R.string.data_loading));
                Map<String, Object> map = new HashMap<>();
                // The request sends the participant id under "id" with the three values the sheet
                // holds at the moment of the tap.
                map.put("id", id);
                map.put("commentStatus", commentStatus);
                map.put("commentSkill", commentSkill);
                map.put("commentService", commentService);
                // Stored in callList, so onPauseLazy can cancel this request, and the cancel then
                // reaches onFailure, which hides the dialog.
                callList = baseLoader.addUserJoinComment(map);
                callList.enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.body() != null) {
                            CommonVO commonVO = (CommonVO) response.body();
                            if (commonVO.isSuccess()) {
                                // Reloads from page 1, so the rated order shows its new status
                                // and no page is appended twice.
                                page = 1;
                                hideLoadingDialog();
                                initList();
                            } else {
                                hideLoadingDialog();
                                WinToast.toast(getApplicationContext(), commonVO.getMsg());
                            }
                        } else {
                            hideLoadingDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        hideLoadingDialog();
                    }
                });


            }
        });
        // Closing the sheet sends nothing. The chosen values stay in the fields until the next
        // commentDialog call resets them.
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                bottomDialog.dismiss();

            }

        });

        bottomDialog.setContentView(contentView);

        bottomDialog.setCanceledOnTouchOutside(true);

        // Read after setContentView, which attaches contentView and gives it layout params. After
        // an inflate with a null root they would still be null at this point.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();

        // Stretches the sheet to the full screen width in pixels.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;

        contentView.setLayoutParams(layoutParams);

        // Anchors the window to the bottom of the screen.
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);

        bottomDialog.show();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }

    /**
     * One LoadingDialog is created on first use and reused afterwards, and only its message
     * changes per call.
     */
    private void showLoadingDialog(String loadingMsg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        mLoadingDialog.setLoadingMsg(loadingMsg);
        mLoadingDialog.show();
    }

    private void hideLoadingDialog() {
        // Hides the dialog only if it exists and is showing, so a call with no dialog open does
        // nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Each resume reloads page 1, which also drops any pages added by pull up while the fragment
     * was away.
     */
    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        page = 1;
        initList();
    }

    /**
     * Fetches the type list over the network and opens the screen for the entry matching typeCode,
     * by the same rule as the again button. Its call is held only in a local variable, so
     * onPauseLazy does not cancel it, and the result is not saved to "typeList".
     */
    private void getType(final String typeCode) {
        showLoadingDialog(getResources().getString(R.string.data_loading));
        BaseLoader baseLoader = new BaseLoader();
        Call callType = baseLoader.getType();
        callType.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Hidden before the body is checked, so every response path clears the dialog.
                hideLoadingDialog();
                if (response.body() != null) {
                    HomeTypeVO homeTypeVO = (HomeTypeVO) response.body();
                    if (homeTypeVO.isSuccess()) {
                        for (int i = 0; i < homeTypeVO.getResult().size(); i++) {
                            if (typeCode.equals(homeTypeVO.getResult().get(i).getTypeCoding())) {
                                if (homeTypeVO.getResult().get(i).getTypeCoding().equals("10001")) {
                                    startActivity(new Intent(getActivity(), VideoChatActivity.class).putExtra("model", homeTypeVO.getResult().get(i)));
                                } else {
                                    startActivity(new Intent(getActivity(), PublishOrderActivity.class).putExtra("model", homeTypeVO.getResult().get(i)));
                                }
                            }
                        }
                    } else {
                        WinToast.toast(getApplicationContext(), homeTypeVO.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoadingDialog();
                WinToast.toast(getApplicationContext(), R.string.neterror);
            }
        });
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        // Cancels only the request last stored in callList. Its onFailure then runs: for a list
        // load it skips the error toast and steps page back, and for a cancel or a rating it hides
        // the loading dialog.
        if (callList != null) {
            callList.cancel();
        }
    }
}
