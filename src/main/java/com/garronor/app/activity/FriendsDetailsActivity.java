/*
 * Shows another user's profile. It reads the user id from the launching intent, fetches that
 * user's profile, and then fetches the full list of service types and keeps only the ones this
 * user offers. The two requests run one after the other, because getType needs the profile in
 * userMainVO and is started only from initResult. A row of tab titles (gvList) is paired index by
 * index with scroll offsets (distanceList). Tapping a tab scrolls to its offset, and scrolling
 * moves the highlight through pos, which GvTitleAdapter reads. The top-right icon opens a popup
 * for blacklisting or reporting the user, and the follow button toggles following; each action
 * updates the cached profile flags, so the next tap sends the opposite request.
 */
package com.garronor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.garronor.app.bean.CommonVO;
import com.garronor.app.bean.HomeTypeVO;
import com.garronor.app.bean.UserMainVO;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.utils.AppContext;
import com.garronor.app.view.BackgroundDarkPopupWindow;
import com.garronor.app.view.GradationScrollView;
import com.garronor.app.view.NoScrollGridView;
import com.garronor.app.view.NoScrollListView;
import com.garronor.app.view.RatingBar;
import com.garronor.app.view.dialog.JudgeDialog;
import com.lanrotro.baselibrary.base.BaseActivity;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 好友详情界面
 */
public class FriendsDetailsActivity extends BaseActivity implements GradationScrollView.ScrollViewListener {

    private static final String TAG = "FriendsDetailsActivity";
    /**
     * Profile response from the first request, null until a response with a body arrives. The
     * follow, popup and blacklist code all read and update the flags in its result.
     */
    private UserMainVO userMainVO;
    private LinearLayout mLlTopLeft;
    private ImageView iv_right;
    private ImageView iv_big_head,iv_head,iv_grade;
    private TextView iv_collection;
    private TextView tv_nickname,tv_age,tv_health,tv_grade,tv_job,tv_address,tv_sign,tv_credit,tv_one,tv_two,tv_three,
            tv_job_point,tv_service_point;
    /**
     * Id of the profile to show, taken from the intent extra "id"; it is 0 when the extra is
     * absent.
     */
    private int id;
    private NoScrollGridView gv_home;
    private RatingBar rb_job,rb_service;
    /**
     * Network helper created in initData and used by every request on this screen.
     */
    private BaseLoader baseLoader;
    /**
     * Rebuilt by pop() each time it opens; processClick checks it so that a second tap on the icon
     * closes a popup that is showing.
     */
    private BackgroundDarkPopupWindow popupWindow;
    /**
     * Label inside the most recently built popup; the blacklist callbacks write the new action
     * text to it once their request succeeds.
     */
    private TextView tv_blacklist;
    private LinearLayout ll_message,ll_type,ll_comment,ll_trends;
    private GradationScrollView scrollView;
    private NoScrollListView nlv_trends;
    private GridView gv_title;
    /**
     * Set true by every outcome of getType. If the first profile request fails, getType never runs
     * and this stays false.
     */
    private boolean isScroll = false;
    private GvTitleAdapter gvTitleAdapter;
    /**
     * Tab titles shown by gv_title; empty until getType fills it.
     */
    private List<String> gvList = new ArrayList<>();
    /**
     * pos is the index of the highlighted tab, read by GvTitleAdapter.convert. ivHeight is the
     * measured height of the top-right icon and is used to place the popup below it.
     */
    private int pos = 0,ivHeight;
    /**
     * Scroll y offset for each tab, at the same index as its title in gvList.
     */
    private ArrayList<Integer> distanceList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friends_details;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("id",0);
        // Every lookup here has to run before initListener and initData, since both use these
        // fields with no null checks.
        mLlTopLeft = (LinearLayout) findViewById(R.id.ll_top_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_big_head = (ImageView) findViewById(R.id.iv_big_head);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_collection = (TextView) findViewById(R.id.iv_collection);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_health = (TextView) findViewById(R.id.tv_health);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        iv_grade = (ImageView) findViewById(R.id.iv_grade);
        tv_job = (TextView) findViewById(R.id.tv_job);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_credit = (TextView) findViewById(R.id.tv_credit);
        ll_message = (LinearLayout) findViewById(R.id.ll_message);
        ll_type = (LinearLayout) findView(R.id.ll_type);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        ll_trends = (LinearLayout) findViewById(R.id.ll_trends);
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_three = (TextView) findViewById(R.id.tv_three);
        gv_home = (NoScrollGridView)findViewById(R.id.gv_home);
        rb_job = (RatingBar) findViewById(R.id.rb_job);
        rb_service = (RatingBar) findViewById(R.id.rb_service);
        tv_job_point = (TextView) findViewById(R.id.tv_job_point);
        tv_service_point = (TextView) findViewById(R.id.tv_service_point);
        scrollView = (GradationScrollView) findViewById(R.id.scrollview);
        nlv_trends = (NoScrollListView) findViewById(R.id.nlv_trends);
        gv_title = (GridView) findViewById(R.id.gv_title);
    }

    @Override
    protected void initListener() {
        mLlTopLeft.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_collection.setOnClickListener(this);
        // The two rating bars only display scores, so taps on them are turned off.
        rb_job.setClickable(false);
        rb_service.setClickable(false);
        ll_message.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        ll_comment.setOnClickListener(this);
        // Scroll events come back to onScrollChanged, which moves the tab highlight, or snaps the
        // page back to the top while the data is not ready.
        scrollView.setScrollViewListener(this);
        gv_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes from gv_title, whose items are gvList. This relies on
                // distanceList having the same length and order.
                scrollView.smoothScrollTo(0,distanceList.get(position));
            }
        });
    }

    @Override
    protected void initData() {
        // Created before the request below, which is its first use.
        baseLoader = new BaseLoader();
        mLlTopLeft.setVisibility(View.VISIBLE);
        // Measuring with UNSPECIFIED specs gives the icon's natural height before any layout pass.
        // pop() later uses this height as the popup's vertical offset.
        iv_right.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        ivHeight = iv_right.getMeasuredHeight();
        // The loading dialog stays up across both requests. The success path hands off to
        // initResult and getType, and getType's callbacks hide the dialog.
        showLoadingDialog(getResources().getString(R.string.data_loading));
        Call call = baseLoader.getUsersInfo(id);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // A null body, as Retrofit returns for an error status, only closes the dialog
                // with no message; main_friends is never made visible in that case.
                if (response.body() != null) {
                    userMainVO = (UserMainVO) response.body();
                    if (userMainVO.isSuccess()) {
                        initResult();
                    } else {
                        hideLoadingDialog();
                        WinToast.toast(getApplicationContext(),userMainVO.getMsg());
                    }
                }else {
                    hideLoadingDialog();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoadingDialog();
            }
        });
        // The tab adapter is bound to gvList while the list is still empty; getType fills it later
        // and notifies. Retrofit delivers callbacks on the main thread after this method returns,
        // so the adapter already exists when getType uses it.
        gvTitleAdapter = new GvTitleAdapter(FriendsDetailsActivity.this,R.layout.item_user_main_page,gvList);
        gv_title.setAdapter(gvTitleAdapter);
    }

    private void initResult() {
        // The profile container is revealed only once data is available.
        findViewById(R.id.main_friends).setVisibility(View.VISIBLE);
        Glide.with(FriendsDetailsActivity.this).load(userMainVO.getResult().getFace()).into(iv_head);
        Glide.with(FriendsDetailsActivity.this).load(userMainVO.getResult().getFace()).into(iv_big_head);
        // Compares the logged-in id stored under "USERID" in shared preferences with the profile
        // id as text. On one's own profile the follow button is hidden but keeps its space
        // (INVISIBLE, not GONE).
        if (AppContext.getInstance().getSharedPreferences().getString("USERID", "").equals("" + userMainVO.getResult().getId())) {
            iv_collection.setVisibility(View.INVISIBLE);
        }else {
            iv_collection.setVisibility(View.VISIBLE);
            // The label follows the server's follow flag; processClick later flips the flag and
            // the label together.
            if (userMainVO.getResult().isCollection()) {
                iv_collection.setText("已关注");
            }else {
                iv_collection.setText("关注");
            }
        }
        tv_nickname.setText(userMainVO.getResult().getNickname());
        tv_age.setText(userMainVO.getResult().getAge()+"");
        // Sex "1" gets the boy icon; any other value gets the girl icon.
        if (userMainVO.getResult().getSex().equals("1")){
            Drawable drawable = getResources().getDrawable(R.drawable.boy_icon_d);
            // setCompoundDrawables draws a drawable only with its bounds set, so the bounds are
            // set to the drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_age.setCompoundDrawables(drawable,null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.gril_icon_d);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_age.setCompoundDrawables(drawable,null, null, null);
        }
        // An empty title name leaves tv_grade and iv_grade as the layout defines them.
        if (!userMainVO.getResult().getTitleName().equals("")){
            tv_grade.setText(userMainVO.getResult().getTitleName());
            Glide.with(FriendsDetailsActivity.this).load(userMainVO.getResult().getTitleImg()).into(iv_grade);
        }
        // For example, height 175 and weight 68 show as "175cm   68kg".
        tv_health.setText(userMainVO.getResult().getHeight() + "cm   " + userMainVO.getResult().getWeight() + "kg");
        tv_job.setText(userMainVO.getResult().getProfessionName());
        tv_address.setText(userMainVO.getResult().getCityName());
        // A null or empty signature keeps the text the layout provides.
        if (userMainVO.getResult().getSignature()!=null&&!userMainVO.getResult().getSignature().equals("")) {
            tv_sign.setText(userMainVO.getResult().getSignature());
        }
        tv_credit.setText(userMainVO.getResult().getPoints() + "");
        // Counts above 99 show as (99+); see getNum.
        tv_one.setText("好评" + getNum(userMainVO.getResult().getGoodNumber()));
        tv_two.setText("中评" + getNum(userMainVO.getResult().getInNumber()));
        tv_three.setText("差评" + getNum(userMainVO.getResult().getBadNumber()));
        tv_job_point.setText(userMainVO.getResult().getCommentSkill()+"分");
        tv_service_point.setText(userMainVO.getResult().getCommentService()+"分");
        // The same skill and service scores feed both the text labels and the star bars.
        rb_job.setStar(userMainVO.getResult().getCommentSkill());
        rb_service.setStar(userMainVO.getResult().getCommentService());
        // The type request starts only here, after the profile is stored, because it filters by
        // userMainVO's typeIds.
        getType();
    }

    /**
     * The types this user offers, in the order of the server's full type list; gv_home displays
     * them.
     */
    private List<HomeTypeVO.ResultBean> typeList = new ArrayList<>();

    private void getType() {
        // Fetches every service type, not only this user's.
        Call callType = baseLoader.getType();
        callType.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.body() != null) {
                    HomeTypeVO homeTypeVO = (HomeTypeVO) response.body();
                    if (homeTypeVO.isSuccess()) {
                        // Cleared first so that a repeated response does not stack duplicate
                        // entries.
                        typeList.clear();
                        // Keeps each type whose id, as text, equals one of the comma-separated
                        // typeIds. For example, typeIds "2,5" against types with ids 1 to 6 keeps
                        // 2 and 5 in server order. An id listed twice adds its type twice.
                        for (int i = 0; i < homeTypeVO.getResult().size(); i++) {
                            for (int j = 0; j < userMainVO.getResult().getTypeIds().split(",").length; j++) {
                                if (userMainVO.getResult().getTypeIds().split(",")[j].equals(homeTypeVO.getResult().get(i).getId() + "")) {
                                    typeList.add(homeTypeVO.getResult().get(i));
                                }
                            }
                        }
                        // A new adapter over typeList fills the skills grid with each type's name
                        // and image.
                        gv_home.setAdapter(new CommonAdapter<HomeTypeVO.ResultBean>(FriendsDetailsActivity.this, R.layout.item_home, typeList) {
                            @Override
                            protected void convert(ViewHolder viewHolder, HomeTypeVO.ResultBean item, int position) {
                                viewHolder.setText(R.id.tv_name, item.getName());
                                // A fixed query suffix is appended to the image URL before
                                // loading.
                                Glide.with(FriendsDetailsActivity.this).load(item.getImages() + "?imageView2/2/w/200").into((ImageView) viewHolder.getView(R.id.iv_home));
                            }
                        });
                        // These lines only log heights. getHeight returns values from the last
                        // layout pass, which does not yet include the new grid adapter.
                        Log.i(TAG, "ll_message==>" + getMeasureHeight(ll_message));
                        Log.i(TAG, "new_ll_message==>" + ll_message.getHeight());
                        Log.i(TAG, "new_gv_home==>" + getGridViewHeight(gv_home));
                        Log.i(TAG, "ll_type==>" + ll_type.getHeight());
                        Log.i(TAG, "ll_comment==>" + getMeasureHeight(ll_comment));
                        Log.i(TAG, "new_ll_comment==>" + ll_comment.getHeight());
                        // Tab titles and scroll offsets are rebuilt in step, so index i in gvList
                        // always pairs with index i in distanceList. The info tab is always
                        // first, at offset 0.
                        gvList.clear();
                        gvList.add("信息");
                        distanceList.clear();
                        distanceList.add(0);
                        // User type "1" gets both skill and review sections when it lists type
                        // ids, and only reviews when it does not. Any other user type shows
                        // neither section, so only the info tab remains.
                        if (userMainVO.getResult().getUserType().equals("1")) {
                            // An empty string and the literal text "null" both count as having no
                            // type ids.
                            if (!userMainVO.getResult().getTypeIds().equals("")&&!userMainVO.getResult().getTypeIds().equals("null")){
                                ll_type.setVisibility(View.VISIBLE);
                                ll_comment.setVisibility(View.VISIBLE);
                                gvList.add("技能");
                                gvList.add("评价");
                                // The skill tab's offset is the info section height. The review
                                // tab's offset adds the grid height from getGridViewHeight,
                                // because the grid has not been laid out with its new items, plus
                                // ll_type's height. Example: info 800, grid 320 and ll_type 400
                                // give offsets 0, 800 and 1520.
                                distanceList.add(ll_message.getHeight());
                                distanceList.add((ll_message.getHeight()+getGridViewHeight(gv_home)+ll_type.getHeight()));
                            }else {
                                ll_type.setVisibility(View.GONE);
                                ll_comment.setVisibility(View.VISIBLE);
                                gvList.add("评价");
                                // Without skills, the review tab starts right after the info
                                // section.
                                distanceList.add(ll_message.getHeight());
                            }
                        }else {
                            ll_type.setVisibility(View.GONE);
                            ll_comment.setVisibility(View.GONE);
                        }
                        // One column per title keeps all tabs in a single row.
                        gv_title.setNumColumns(gvList.size());
                        // Redraws the tabs with the new titles. pos is still 0 here, since scroll
                        // tracking has not started, so the info tab is highlighted.
                        gvTitleAdapter.notifyDataSetChanged();
                        ll_message.setVisibility(View.VISIBLE);
                        hideLoadingDialog();
                        // From here on, onScrollChanged tracks the highlight instead of snapping
                        // the page back to the top.
                        isScroll = true;
                        Log.i(TAG,"先还是后");
                    }else {
                        hideLoadingDialog();
                        WinToast.toast(getApplicationContext(),homeTypeVO.getMsg());
                        // Without the types the profile still shows, without tabs, and scrolls.
                        isScroll = true;
                    }
                }else {
                    hideLoadingDialog();
                    isScroll = true;
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoadingDialog();
                // A network failure shows a generic error toast and still unlocks scrolling.
                WinToast.toast(getApplicationContext(),R.string.neterror);
                isScroll = true;
            }
        });
    }

    /**
     * 动态计算得到gridview的高度
     *
     * @param gridView
     * @return
     */
    private int getGridViewHeight(GridView gridView) {
        //获取适配器
        ListAdapter listAdapter = gridView.getAdapter();
        int totalHeight = 0;
        int count = 0;
        int verticalSpacing = gridView.getVerticalSpacing();
        // Only the first item is measured, and its height is used for every row. A missing or
        // empty adapter gives 0.
        if (listAdapter != null) {
            count = listAdapter.getCount();
            if (count > 0) {
                View listItem = gridView.getAdapter().getView(0, null, gridView);
                // measure(0, 0) passes UNSPECIFIED specs in both directions, so the item reports
                // its natural height.
                listItem.measure(0, 0); // 计算子项高度
                totalHeight = listItem.getMeasuredHeight();
            }
        }
        // When count is at or below numColumns there is a single row, and the result is one item
        // height with no spacing.
        int numColumns = gridView.getNumColumns();
        // One item height per row, with the spacing between rows. For example, 9 items in 4
        // columns make 3 rows.
        if (count > numColumns) {
            // Integer division rounded up: (9 + 4 - 1) / 4 = 3 rows. Then with item height 100 and
            // spacing 10 the total is 100 * 3 + 10 * 2 = 320.
            int rows = (count + numColumns - 1) / numColumns;
            totalHeight = totalHeight * rows + verticalSpacing * (rows - 1);
        }
        return totalHeight;
    }

    /**
     * Handles the back button, the follow button and the top-right icon by view id. Any other id
     * falls through the switch and does nothing.
     */
    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                finish();
                break;
            case R.id.iv_collection:
                // Sends the request opposite to the cached follow flag. On success the flag and
                // the label switch, so the next tap reverses the action; on failure nothing
                // changes.
                if (userMainVO.getResult().isCollection()) {
                    Call call = baseLoader.deleteUserCollection(userMainVO.getResult().getId());
                    call.enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response.body() != null) {
                                CommonVO commonVO = (CommonVO) response.body();
                                if (commonVO.isSuccess()) {
                                    userMainVO.getResult().setCollection(false);
                                    iv_collection.setText("关注");
                                    hideLoadingDialog();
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
                } else {
                    Call call = baseLoader.addUserCollection(userMainVO.getResult().getId());
                    call.enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response.body() != null) {
                                CommonVO commonVO = (CommonVO) response.body();
                                if (commonVO.isSuccess()) {
                                    userMainVO.getResult().setCollection(true);
                                    iv_collection.setText("已关注");
                                    hideLoadingDialog();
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
                break;
            case R.id.iv_right:
                // The popup opens only after the first profile response has been stored, because
                // it reads the blacklist flag from it. A second tap while the popup shows closes
                // it.
                if (userMainVO != null) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        pop();
                    }
                }
                break;
        }
    }

    /**
     * Maps the scroll y to a tab index in pos by comparing it with the cumulative heights of the
     * visible sections, then redraws the tabs. Below the info height the index is 0. With the
     * skills section visible, the next bands are 1 and 2, and 3 past all three sections when
     * ll_trends shows. Without skills, reviews are 1 and trends are 2.
     */
    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (isScroll) {
            // Heights are read live on each event, so the bands follow any relayout.
            if (y < ll_message.getHeight()) {
                pos = 0;
                // Every event inside a band calls notifyDataSetChanged, even when pos did not
                // change.
                gvTitleAdapter.notifyDataSetChanged();
            } else {
                if (ll_type.getVisibility() == View.VISIBLE) {
                    // Example: section heights 800, 400 and 600. y 900 gives 1, y 1300 gives 2,
                    // and y 1900 gives 3 when ll_trends is visible.
                    if (y >= ll_message.getHeight() && y < ll_message.getHeight() + ll_type.getHeight()) {
                        pos = 1;
                        gvTitleAdapter.notifyDataSetChanged();
                    }
                    if (ll_comment.getVisibility()==View.VISIBLE){
                        if (y >= ll_message.getHeight() + ll_type.getHeight()&&y<ll_message.getHeight()+ll_type.getHeight()+ll_comment.getHeight()) {
                            pos = 2;
                            gvTitleAdapter.notifyDataSetChanged();
                        }
                        if (ll_trends.getVisibility()==View.VISIBLE){
                            if (y >=ll_message.getHeight()+ll_type.getHeight()+ll_comment.getHeight()) {
                                pos = 3;
                                gvTitleAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    // With no skills section, the review band starts right at the info height.
                    if (ll_comment.getVisibility()==View.VISIBLE){
                        if (y >= ll_message.getHeight()&&y<ll_message.getHeight()+ll_comment.getHeight()) {
                            pos = 1;
                            gvTitleAdapter.notifyDataSetChanged();
                        }
                        if (ll_trends.getVisibility()==View.VISIBLE){
                            if (y >=ll_message.getHeight()+ll_comment.getHeight()) {
                                pos = 2;
                                gvTitleAdapter.notifyDataSetChanged();
                            }
                        }
                    }else {
                        // With neither skills nor reviews, any y past the info section selects
                        // index 1 when ll_trends shows.
                        if (ll_trends.getVisibility()==View.VISIBLE){
                            if (y >=ll_message.getHeight()) {
                                pos = 1;
                                gvTitleAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }else {
            // Until getType has answered and set isScroll, any scroll is pulled back to the top,
            // because the section heights and tabs are not ready yet.
            scrollView.smoothScrollTo(0,0);
        }
    }

    /**
     * Measures the view with no size limit in either direction and returns the height it asks for.
     * The call overwrites the view's measured size until the next layout pass. Here it feeds only
     * the log lines in getType.
     */
    public int getMeasureHeight(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredHeight();
    }

    /**
     * Builds a new popup on every open and wires its three rows. It then shows the popup at the
     * top right, below the status bar and the icon.
     */
    private void pop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_message, null);
        LinearLayout ll_blacklist = (LinearLayout) contentView.findViewById(R.id.ll_blacklist);
        tv_blacklist = (TextView) contentView.findViewById(R.id.tv_blacklist);
        // The label offers the action opposite to the cached blacklist flag.
        if (userMainVO.getResult().isIsBack()) {
            tv_blacklist.setText("解除黑名单");
        }else {
            tv_blacklist.setText("加入黑名单");
        }
        LinearLayout ll_report = (LinearLayout) contentView.findViewById(R.id.ll_report);
        LinearLayout ll_cancel = (LinearLayout) contentView.findViewById(R.id.ll_cancel);
        ll_blacklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blacklisting one's own profile is refused with a toast before any dialog, using
                // the same USERID comparison as initResult.
                if (AppContext.getInstance().getSharedPreferences().getString("USERID", "").equals("" + userMainVO.getResult().getId())) {
                    WinToast.toast(getApplicationContext(),"不能把自己添加到黑名单!");
                }else {
                    popupWindow.dismiss();
                    // A confirmation dialog comes before either request, and cancelling only
                    // dismisses it. On success the label and the cached flag flip together, so the
                    // next popup offers the reverse action.
                    if (!userMainVO.getResult().isIsBack()) {
                        new JudgeDialog(FriendsDetailsActivity.this)
                                .setContent("你确认加入黑名单吗?")
                                .setNegativeListener(new JudgeDialog.OnNegativeListener() {
                                    @Override
                                    public void onClick(JudgeDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveListener(new JudgeDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(JudgeDialog dialog) {
                                        dialog.dismiss();
                                        // The loading dialog covers the request, and each callback
                                        // path hides it.
                                        showLoadingDialog(getResources().getString(R.string.data_loading));
                                        Call call = baseLoader.addBlackList(userMainVO.getResult().getId());
                                        call.enqueue(new Callback() {
                                            @Override
                                            public void onResponse(Call call, Response response) {
                                                if (response.body() != null) {
                                                    CommonVO commonVO = (CommonVO) response.body();
                                                    if (commonVO.isSuccess()) {
                                                        hideLoadingDialog();
                                                        tv_blacklist.setText("解除黑名单");
                                                        userMainVO.getResult().setIsBack(true);
                                                        WinToast.toast(getApplicationContext(),"成功添加黑名单!");
                                                    }else {
                                                        hideLoadingDialog();
                                                        WinToast.toast(getApplicationContext(), commonVO.getMsg());
                                                    }
                                                }else {
                                                    hideLoadingDialog();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call call, Throwable t) {
                                                hideLoadingDialog();
                                            }
                                        });
                                    }
                                })
                                .show();
                    }else {
                        new JudgeDialog(FriendsDetailsActivity.this)
                                .setContent("你确认解除黑名单吗?")
                                .setNegativeListener(new JudgeDialog.OnNegativeListener() {
                                    @Override
                                    public void onClick(JudgeDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveListener(new JudgeDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(JudgeDialog dialog) {
                                        dialog.dismiss();
                                        showLoadingDialog(getResources().getString(R.string.data_loading));
                                        Call call = baseLoader.deleteMyBlackList(userMainVO.getResult().getId());
                                        call.enqueue(new Callback() {
                                            @Override
                                            public void onResponse(Call call, Response response) {
                                                if (response.body() != null) {
                                                    CommonVO commonVO = (CommonVO) response.body();
                                                    if (commonVO.isSuccess()) {
                                                        hideLoadingDialog();
                                                        tv_blacklist.setText("加入黑名单");
                                                        userMainVO.getResult().setIsBack(false);
                                                        WinToast.toast(getApplicationContext(),"成功解除黑名单!");
                                                    }else {
                                                        hideLoadingDialog();
                                                        WinToast.toast(getApplicationContext(), commonVO.getMsg());
                                                    }
                                                }else {
                                                    hideLoadingDialog();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call call, Throwable t) {
                                                hideLoadingDialog();
                                            }
                                        });
                                    }
                                })
                                .show();
                    }
                }
            }
        });
        ll_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Opens the report screen with the profile id as reportContentId and the fixed
                // reportType "0".
                startActivity(new Intent(FriendsDetailsActivity.this, ReportActivity.class).putExtra("reportContentId", userMainVO.getResult().getId()).putExtra("reportType","0"));
            }
        });
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow = new BackgroundDarkPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with outside touch, lets a tap outside close the popup;
        // being focusable lets the popup take key events such as back.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setDarkStyle(-1);
        popupWindow.setDarkColor(Color.parseColor("#38000000"));
        popupWindow.resetDarkPosition();
        popupWindow.darkFillScreen();
        // 通过反射读取系统状态栏高度
        int statusBarHeight = -1;
        // Reads the internal status bar dimen id by reflection and resolves it to pixels. Any
        // exception leaves statusBarHeight at -1, which Math.abs below turns into 1.
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusBarHeight = getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG,"状态栏==>"+statusBarHeight);
        Log.i(TAG, "图标==>" + ivHeight);
        // With TOP and RIGHT gravity, x is measured from the right edge by dim50. y is the icon
        // height plus the status bar height, so for example 48 + 72 places the popup 120 px from
        // the top.
        popupWindow.showAtLocation(iv_right, Gravity.TOP | Gravity.RIGHT, (int) getResources().getDimension(R.dimen.dim50), ivHeight + Math.abs(statusBarHeight));
    }

    /**
     * Wraps a review count in parentheses and caps it at 99: 7 gives (7), 99 gives (99) and 150
     * gives (99+).
     */
    private String getNum(int num) {
        if (num > 99){
            return "(99+)";
        }else {
            return "(" + num + ")";
        }
    }

    /**
     * Draws each tab title. The entry at the activity's pos shows iv_message with orange text, and
     * every other entry hides it and uses white. Because convert reads pos at draw time, each
     * change to pos needs notifyDataSetChanged to appear.
     */
    private class GvTitleAdapter extends CommonAdapter<String> {

        public GvTitleAdapter(Context context, int layoutId, List<String> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder viewHolder, String item, int position) {
            viewHolder.setText(R.id.tv_message, item);
            if (position == pos) {
                viewHolder.setVisible(R.id.iv_message, true);
                viewHolder.setTextColorRes(R.id.tv_message, R.color.orange);
            } else {
                viewHolder.setVisible(R.id.iv_message, false);
                viewHolder.setTextColorRes(R.id.tv_message, R.color.white);
            }
        }
    }
}
