/*
 * Shows a paged, pull-to-refresh list of service orders filtered by the "position" argument, and
 * lets the user open chat, video and detail screens or cancel an order. initList fetches one page
 * into the shared list, which OrderAdapter renders. Cancelling an order or submitting a rating
 * from commentDialog reloads from page 1 through initList. The page counter and callList are
 * shared by all requests. onPauseLazy cancels whichever request was assigned to callList last.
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
import com.garronor.app.activity.VideoActivity;
import com.garronor.app.bean.ApiResponse;
import com.garronor.app.bean.CommonVO;
import com.garronor.app.bean.ServerOrderVO;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.provider.activity.ServiceProviderDetailActivity;
import com.garronor.app.utils.AppContext;
import com.garronor.app.utils.nim.SessionHelper;
import com.garronor.app.view.RatingBar;
import com.garronor.app.view.dialog.JudgeDialog;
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
 * 订单页面
 */
public class OrderServiceLayerFragment extends LazyFragment {

    private PullToRefreshListView lv;
    /**
     * The adapter is built over this same list object, so initList changes it in place and then
     * calls notifyDataSetChanged instead of handing the adapter a new list.
     */
    private List<ServerOrderVO.ResultBean> list = new ArrayList<>();
    private OrderAdapter adapter;
    private BaseLoader baseLoader;
    /**
     * Holds the most recent request of any kind (order page, cancel or comment); onPauseLazy can
     * cancel only this one.
     */
    private Call callList;
    /**
     * One-based page number; pull-up increments it before loading, and a failed load steps it back
     * when it is above 1.
     */
    private int page = 1;
    private LoadingDialog mLoadingDialog;
    /**
     * Rating state written by the comment dialog's listeners and read when it submits; nothing
     * resets these fields, so a second dialog submits the previous values unless the user changes
     * them.
     */
    private int commentStatus = 0;
    private float commentSkill = 5.0f;
    private float commentService = 5.0f;
    /**
     * The "position" argument string, sent unchanged as the status filter of every page request.
     */
    private String status;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        baseLoader = new BaseLoader();
        // getArguments() must be non-null here, or this line throws before any view is created.
        status = getArguments().getString("position");

        setContentView(R.layout.fragment_order);
        lv = (PullToRefreshListView) findViewById(R.id.lv_order);
        // Builds the adapter and refresh listeners before any load, so initList's callback always
        // finds adapter set.
        implementList();


    }

    private void initList() {
        // Page size is fixed at 10. The page number and size are sent as strings, and status is
        // passed as received in the "position" argument.
        callList = baseLoader.getServerOrder(status, page + "", "10");

        callList.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // A null body ends the refresh and hides the dialog without a toast.
                if (response.body() != null) {
                    ServerOrderVO orderListVO = (ServerOrderVO) response.body();
                    if (!orderListVO.isSuccess()) {
                        lv.onRefreshComplete();
                        hideLoadingDialog();
                        WinToast.toast(getApplicationContext(), orderListVO.getMsg());
                    } else {
                        // Page 1 replaces the list and later pages append to it. Pull-down, resume,
                        // a successful cancel and a rating all set page to 1 before loading.
                        if (page == 1) {
                            list.clear();
                        }
                        // Example: page 2 returning 10 rows after page 1's 10 leaves 20 rows; an
                        // empty page adds nothing and leaves page as it is.
                        if (orderListVO.getResult().size() > 0) {
                            for (int i = 0; i < orderListVO.getResult().size(); i++) {
                                list.add(orderListVO.getResult().get(i));
                            }
                        }
                        // The R.id.image placeholder shows only when the combined list is empty,
                        // not when just the latest page is.
                        if (list.size() > 0) {
                            findViewById(R.id.image).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.image).setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                        lv.onRefreshComplete();
                        hideLoadingDialog();
                    }
                } else {
                    hideLoadingDialog();
                    lv.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoadingDialog();
                // A call cancelled by onPauseLazy is no network error. The page that failed is
                // asked for again on the next pull-up.
                if (!call.isCanceled()) {
                    WinToast.toast(getApplicationContext(), R.string.neterror);
                }
                // Example: a pull-up raises page to 3 and the request fails, so page goes back to
                // 2 and the next pull-up asks for 3 again.
                if (page > 1) {
                    page--;
                }
                lv.onRefreshComplete();
            }
        });
    }

    private void implementList() {
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        new Tools().init(lv);

        adapter = new OrderAdapter(getActivity(), R.layout.item_order, list);
        lv.setAdapter(adapter);

        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                page = 1;
                initList();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                page++;
                initList();
            }
        });
        // setRefreshing is posted to run 100 ms later on the thread that created this Handler
        // instead of being called directly.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                lv.setRefreshing();
            }
        }, 100);
    }

    /**
     * Binds one ResultBean per row of item_order. Rows are recycled, so every visibility and color
     * set here must be set again on each bind.
     */
    private class OrderAdapter extends CommonAdapter<ServerOrderVO.ResultBean> {

        public OrderAdapter(Context context, int layoutId, List<ServerOrderVO.ResultBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder viewHolder, final ServerOrderVO.ResultBean item, int position) {
            viewHolder.setText(R.id.tv_nickname, item.getTypeName());

            // Type code "10001" hides the shop label and takes the duration from getMinute. Other
            // types show the shop name and parse getOrderDuration, which throws
            // NumberFormatException if that string is not an integer.
            if (item.getTypeCoding().equals("10001")) {
                viewHolder.setVisible(R.id.tv_active, false);
                viewHolder.setText(R.id.tv_time, DateUtil.dateFormat(item.getAgreementTime(), "MM-dd HH:mm") + " " + DateUtil.toTimeStr(item.getMinute()));
            } else {
                viewHolder.setVisible(R.id.tv_active, true);
                viewHolder.setText(R.id.tv_active, item.getShopName());
                viewHolder.setText(R.id.tv_time, DateUtil.dateFormat(item.getAgreementTime(), "MM-dd HH:mm") + " " + DateUtil.toTimeStr(Integer.parseInt(item.getOrderDuration())));
            }

            // The price text is filled in, but the view stays hidden for every row.
            viewHolder.setVisible(R.id.tv_price, false);
            viewHolder.setText(R.id.tv_price, "￥" + item.getPrice());

            // The avatar loads from getFace, and tapping it opens VideoActivity with the row's
            // user id as "id".
            Glide.with(getActivity()).load(item.getFace()).into((ImageView) viewHolder.getView(R.id.iv_home));

            viewHolder.getView(R.id.iv_home).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), VideoActivity.class).putExtra("id", item.getUserId()));
                }
            });

            // Status "1" is paid, "2" in progress, "3" completed, "4" rated; any other value,
            // including an unknown code, shows as cancelled.
            if (item.getStatus().equals("1")) {
                viewHolder.setText(R.id.tv_status, "已支付");
            } else if (item.getStatus().equals("2")) {
                viewHolder.setText(R.id.tv_status, "进行中");
            } else if (item.getStatus().equals("3")) {
                viewHolder.setText(R.id.tv_status, "已完成");
            } else if (item.getStatus().equals("4")) {
                viewHolder.setText(R.id.tv_status, "已评价");
            } else {
                viewHolder.setText(R.id.tv_status, "已取消");
            }


            // Statuses 1 and 2 show both buttons with cancel in the dark style. Every other status
            // shows only chat, and the last two branches set the same state.
            TextView mTvChat = viewHolder.getView(R.id.tv_chat);
            TextView mTvCancel = viewHolder.getView(R.id.tv_cancel);
            if (item.getStatus().equals("1") || item.getStatus().equals("2")) {
                viewHolder.setVisible(R.id.tv_cancel, true);
                viewHolder.setVisible(R.id.tv_chat, true);

                mTvCancel.setBackground(getResources().getDrawable(R.drawable.shape_dark_bg));
                mTvCancel.setTextColor(getResources().getColor(R.color.home_text));
                mTvChat.setBackground(getResources().getDrawable(R.drawable.shape_bright_bg));
                mTvChat.setTextColor(getResources().getColor(R.color.orange));
            } else if (item.getStatus().equals("3") || item.getStatus().equals("4")) {
                viewHolder.setVisible(R.id.tv_cancel, false);
                viewHolder.setVisible(R.id.tv_chat, true);

                mTvChat.setBackground(getResources().getDrawable(R.drawable.shape_bright_bg));
                mTvChat.setTextColor(getResources().getColor(R.color.orange));
            } else {
                viewHolder.setVisible(R.id.tv_cancel, false);
                viewHolder.setVisible(R.id.tv_chat, true);
                mTvChat.setBackground(getResources().getDrawable(R.drawable.shape_bright_bg));
                mTvChat.setTextColor(getResources().getColor(R.color.orange));
            }

            // Must run after the status block: type "10001" hides cancel even for status 1 or 2.
            if (item.getTypeCoding().equals("10001")) {
                viewHolder.setVisible(R.id.tv_cancel, false);
            }


            // Comment, repeat and divider views are hidden for every row.
            viewHolder.setVisible(R.id.tv_comment, false);
            viewHolder.setVisible(R.id.tv_again, false);
            viewHolder.setVisible(R.id.v_line, false);

            viewHolder.setOnClickListener(R.id.tv_chat, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Chat opens only when the "isLogin" preference is true; otherwise the tap
                    // does nothing. The user id is converted to a string for the session call.
                    if (AppContext.getInstance().getSharedPreferences().getBoolean("isLogin", false)) {
                        SessionHelper.startP2PSession(getActivity(), item.getUserId() + "");
                    }
                }
            });

            viewHolder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling asks for confirmation first. Only the positive button calls
                    // cancelOrder with the row's getId; the negative one just closes the dialog.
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

            viewHolder.setOnClickListener(R.id.ll_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets getOrderId as "oid", a different field from the getId
                    // used for cancelling.
                    startActivity(new Intent(getActivity(), ServiceProviderDetailActivity.class)
                            .putExtra("oid", item.getOrderId())
                    );
                }
            });

            // The v_mark background must be a GradientDrawable or this cast throws. A non-empty
            // getSkillColor goes to Color.parseColor, which accepts forms like "#FF0000" and
            // throws on unparseable text. An empty or null value uses the red color resource.
            View view = viewHolder.getView(R.id.v_mark);
            GradientDrawable myGrad = (GradientDrawable) view.getBackground();
            if (!TextUtils.isEmpty(item.getSkillColor())) {
                myGrad.setColor(Color.parseColor(item.getSkillColor()));
            } else {
                myGrad.setColor(getResources().getColor(R.color.color_red_ccfa3c55));
            }

        }

    }

    /**
     * On success the loading dialog stays up, because the reload from page 1 hides it when its own
     * response arrives. On a server error or empty body it is hidden here.
     */
    private void cancelOrder(final int oid) {
        showLoadingDialog(getResources().getString(R.string.data_loading));

        // Reassigning callList means a pause during this request cancels the cancel call, not an
        // earlier page load.
        callList = baseLoader.cancalUserJoinOrder(oid);

        callList.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && response.body() != null) {
                    ApiResponse commonVO = (ApiResponse) response.body();
                    if (commonVO.isSuccess()) {
                        page = 1;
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
     * Sizes a GridView to one row of size columns, each length dp wide plus 4 dp. Example: length
     * 60, size 3, density 2 gives a width of (60+4)*3*2 = 384 px and columns of 120 px, with 5 px
     * raw spacing.
     */
    private void setGridView(GridView gv, int length, int size) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) ((length + 4) * size * (density));
        int itemWidth = (int) (length * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gv.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        gv.setColumnWidth(itemWidth); // 设置列表项宽
        gv.setHorizontalSpacing(5); // 设置列表项水平间距
        gv.setStretchMode(GridView.NO_STRETCH);
        gv.setNumColumns(size); // 设置列数量=列表集合数
    }

    /**
     * Bottom-sheet rating form for the order with this id. The radio group sets commentStatus, and
     * the two rating bars set commentSkill and commentService, each echoed to its text view.
     * Finish posts all four values.
     */
    private void commentDialog(final int id) {
        final Dialog bottomDialog = new Dialog(getActivity(), R.style.BottomDialog);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_comment_layout, null);

        RadioGroup rg = (RadioGroup) contentView.findViewById(R.id.rg);
        final RadioButton tv_one = (RadioButton) contentView.findViewById(R.id.tv_one);
        final RadioButton tv_two = (RadioButton) contentView.findViewById(R.id.tv_two);
        final RadioButton tv_three = (RadioButton) contentView.findViewById(R.id.tv_three);

        final TextView tv_job_point = (TextView) contentView.findViewById(R.id.tv_job_point);
        final TextView tv_service_point = (TextView) contentView.findViewById(R.id.tv_service_point);
        RatingBar rb_job = (RatingBar) contentView.findViewById(R.id.rb_job);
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
                // tv_one, tv_two and tv_three map to 0, 1 and 2; any other id leaves commentStatus
                // unchanged.
                if (checkedId == tv_one.getId()) {
                    commentStatus = 0;
                } else if (checkedId == tv_two.getId()) {
                    commentStatus = 1;
                } else if (checkedId == tv_three.getId()) {
                    commentStatus = 2;
                }
            }
        });

        contentView.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes before the request starts. On success the loading dialog is
                // hidden by initList's callback; otherwise it is hidden here.
                bottomDialog.dismiss();

                showLoadingDialog(getResources().getString(R.string.data_loading));

                // The request body uses the keys id, commentStatus, commentSkill and
                // commentService, with the ratings sent as floats.
                Map<String, Object> map = new HashMap<>();
                map.put("id", id);
                map.put("commentStatus", commentStatus);
                map.put("commentSkill", commentSkill);
                map.put("commentService", commentService);

                callList = baseLoader.addUserJoinComment(map);

                callList.enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        if (response.body() != null) {
                            CommonVO commonVO = (CommonVO) response.body();

                            if (commonVO.isSuccess()) {
                                // This reloads from page 1, so no page is appended twice.
                                page = 1;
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

        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        bottomDialog.setContentView(contentView);
        bottomDialog.setCanceledOnTouchOutside(true);
        // Read only after setContentView. An inflate with a null parent leaves the view without
        // layout params until it is attached, and that would make this null.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The sheet width is set to the full screen width in pixels, and gravity pins it to the
        // bottom.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.show();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }

    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        // A cancelled call reaches onFailure with isCanceled true, so initList skips the network
        // toast but still rolls page back.
        if (callList != null) {
            callList.cancel();
        }
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Every resume reloads page 1, which clears pages loaded by pull-up.
        page = 1;
        initList();
    }

    /**
     * One LoadingDialog is created on first use and reused, with its message replaced on each
     * show.
     */
    private void showLoadingDialog(String loadingMsg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        mLoadingDialog.setLoadingMsg(loadingMsg);
        mLoadingDialog.show();
    }

    /**
     * Does nothing when no dialog was ever created or none is showing, so callbacks can call it
     * unconditionally.
     */
    private void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Pads a single digit with a leading zero: 5 becomes "05", 12 stays "12".
     */
    private String to2Str(int i) {
        return i > 9 ? "" + i : "0" + i;
    }

    /**
     * Splits minutes into hours and remainder. Example: 125 gives hour 2 and min 5, so the result
     * is "02小时05分钟".
     */
    private String toTimeStr(int totalMinutes) {
        int hour = totalMinutes / 60;
        int min = totalMinutes % 60;
        return to2Str(hour) + "小时" + to2Str(min) + "分钟";
    }
}
