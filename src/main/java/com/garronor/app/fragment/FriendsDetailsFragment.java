/*
 * Shows another user's profile from the UserMainVO passed in the arguments under "model", then
 * loads that user's trend posts from the server one page at a time. onCreateView builds the view
 * once and runs initViews, initListener and initData in that order. initData leads to initResult,
 * which fills the header and calls getType; getType sets up the section tabs and then calls
 * getList. The first trend response adds the last tab and sets isScroll, which allows scrolling
 * and tab jumps. Collection and blacklist actions go through BaseLoader calls, and onDestroy can
 * cancel only the latest call.
 */
package com.garronor.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.garronor.app.activity.ReportActivity;
import com.garronor.app.bean.CommonVO;
import com.garronor.app.bean.FriendsListVO;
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
import com.google.gson.Gson;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.LoadingDialog;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Profile page for another user, with a tab strip (gv_title) that jumps to and follows the
 * sections ll_message, ll_type, ll_comment and ll_trends. The tab order in gvList, the offsets in
 * distanceList and the index ranges in onScrollChanged all follow the same section order and must
 * be changed together.
 */
public class FriendsDetailsFragment extends Fragment implements GradationScrollView.ScrollViewListener, View.OnClickListener {

    private static final String TAG = "FriendsDetailsFragment";

    /**
     * Root view, kept across onCreateView calls so the layout, adapters and loaded data are built
     * only once per fragment instance.
     */
    private View view;

    private LinearLayout mLlTopLeft;

    private ImageView iv_right;

    private ImageView iv_head;

    private ImageView iv_big_head;

    private TextView iv_collection;

    private TextView tv_nickname;

    private TextView tv_sign;

    private TextView tv_age;

    private TextView tv_health;

    private TextView tv_grade;

    private ImageView iv_grade;

    private TextView tv_job;

    private TextView tv_address;

    private TextView tv_credit;

    private LinearLayout ll_message;

    private LinearLayout ll_type;

    private LinearLayout ll_comment;

    private LinearLayout ll_trends;

    private TextView tv_one;

    private TextView tv_two;

    private TextView tv_three;

    private TextView tv_job_point;

    private TextView tv_service_point;

    private NoScrollGridView gv_home;

    private NoScrollListView nlv_trends;

    private RatingBar rb_job;

    private RatingBar rb_service;

    private ViewPager viewPager;

    /**
     * Label inside the popup that was built most recently; pop replaces it on each open, so the
     * blacklist callbacks update whichever popup was created last.
     */
    private TextView tv_blacklist;

    private GradationScrollView scrollView;

    /**
     * Becomes true once the first trend response with a body has arrived. Until then
     * onScrollChanged pins the page to the top and tab taps do not scroll.
     */
    private boolean isScroll = false;

    /**
     * Stays true until the first tab tap after isScroll is set, which computes distanceList. After
     * that the stored offsets are reused.
     */
    private boolean isCount = true;

    /**
     * Tab labels in section order. getType rebuilds it and the first trend response may append one
     * more label. Each index must match the same index in distanceList and the pos values set in
     * onScrollChanged.
     */
    private List<String> gvList = new ArrayList<>();

    private GridView gv_title;

    private GvTitleAdapter gvTitleAdapter;

    /**
     * Index of the highlighted tab. GvTitleAdapter reads it when it draws, and it is set from both
     * onScrollChanged and the handler.
     */
    private int pos = 0;

    /**
     * Scroll offset of the top of each visible section, in tab order. Each entry is a running sum
     * of the heights of the sections above it.
     */
    private ArrayList<Integer> distanceList = new ArrayList<>();

    /**
     * Trend posts shown in nlv_trends. Page 1 replaces its contents and later pages are appended.
     * Its size decides whether the trends tab exists.
     */
    private List<FriendsListVO.ResultBean> mList = new ArrayList<>();

    private FriendRingsAdapter adapter;

    /**
     * One-based page number sent to the trends request. Load-more taps increase it and a network
     * failure on a later page decreases it again.
     */
    private int page = 1;

    /**
     * Turns false once a page comes back with fewer than 10 posts. Load-more taps are then
     * ignored.
     */
    private boolean isLoadmore = true;

    private TextView tv_loadmore;

    private ProgressBar pb;

    /**
     * The cached type entries whose ids appear in the user's typeIds, in the order of the cached
     * list.
     */
    private List<HomeTypeVO.ResultBean> typeList = new ArrayList<>();

    /**
     * Profile received through the arguments. Every section, tab decision and request below reads
     * from it, and the collection and blacklist callbacks change its flags.
     */
    private UserMainVO userMainVO;

    private BaseLoader baseLoader;

    /**
     * Holds only the most recent request. Each new request overwrites it, so onDestroy cancels
     * just that one.
     */
    private Call call;

    private LoadingDialog mLoadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tree is inflated and wired only on the first call. Later calls return the same view
        // with its state already in place.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_frienddetails, container, false);
            initViews();
            initListener();
            initData();
        }
        // A View can have only one parent. The cached view is detached from its old container so
        // the caller can add it again without an IllegalStateException.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initViews() {
        // The ViewPager is looked up in the host activity's layout, not in this fragment's view.
        // It is null if the activity has no such view, which matters only for the back button of
        // user type "1".
        viewPager = (ViewPager) getActivity().findViewById(R.id.fragment_moretab_viewPager);
        // The arguments must contain a UserMainVO under "model". Almost every method dereferences
        // userMainVO.getResult() without a null check.
        userMainVO = (UserMainVO) getArguments().getSerializable("model");
        mLlTopLeft = (LinearLayout) view.findViewById(R.id.ll_top_left);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        iv_big_head = (ImageView) view.findViewById(R.id.iv_big_head);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        iv_collection = (TextView) view.findViewById(R.id.iv_collection);
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        tv_sign = (TextView) view.findViewById(R.id.tv_sign);
        tv_age = (TextView) view.findViewById(R.id.tv_age);
        tv_health = (TextView) view.findViewById(R.id.tv_health);
        tv_grade = (TextView) view.findViewById(R.id.tv_grade);
        iv_grade = (ImageView) view.findViewById(R.id.iv_grade);
        tv_job = (TextView) view.findViewById(R.id.tv_job);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_credit = (TextView) view.findViewById(R.id.tv_credit);
        ll_message = (LinearLayout) view.findViewById(R.id.ll_message);
        ll_type = (LinearLayout) view.findViewById(R.id.ll_type);
        ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
        ll_trends = (LinearLayout) view.findViewById(R.id.ll_trends);
        tv_one = (TextView) view.findViewById(R.id.tv_one);
        tv_two = (TextView) view.findViewById(R.id.tv_two);
        tv_three = (TextView) view.findViewById(R.id.tv_three);
        gv_home = (NoScrollGridView) view.findViewById(R.id.gv_home);
        rb_job = (RatingBar) view.findViewById(R.id.rb_job);
        rb_service = (RatingBar) view.findViewById(R.id.rb_service);
        tv_job_point = (TextView) view.findViewById(R.id.tv_job_point);
        tv_service_point = (TextView) view.findViewById(R.id.tv_service_point);
        scrollView = (GradationScrollView) view.findViewById(R.id.scrollview);
        nlv_trends = (NoScrollListView) view.findViewById(R.id.nlv_trends);
        gv_title = (GridView) view.findViewById(R.id.gv_title);
        tv_loadmore = (TextView) view.findViewById(R.id.tv_loadmore);
        pb = (ProgressBar) view.findViewById(R.id.pb);
    }

    private void initListener() {
        iv_collection.setOnClickListener(this);
        mLlTopLeft.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        // Both rating bars only display the scores set in initResult, so taps on them are turned
        // off.
        rb_job.setClickable(false);
        rb_service.setClickable(false);
        ll_message.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        ll_comment.setOnClickListener(this);
        scrollView.setScrollViewListener(this);
        tv_loadmore.setOnClickListener(this);
        gv_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The offsets are measured on the first tap rather than earlier because the
                // section heights are only real after layout. The branches below choose sections
                // with the same conditions getType and getList use, so the offsets line up with
                // gvList.
                if (isCount) {
                    if (isScroll) {
                        isCount = false;
                        distanceList.clear();
                        distanceList.add(0);
                        // Example: user type "1" with typeIds set and some trends, and heights of
                        // 600, 300 and 200 for message, type and comment. distanceList becomes [0,
                        // 600, 900, 1100], one entry for each of the four tabs.
                        if (userMainVO.getResult().getUserType().equals("1")) {
                            if (!userMainVO.getResult().getTypeIds().equals("") && !userMainVO.getResult().getTypeIds().equals("null")) {
                                distanceList.add(ll_message.getHeight());
                                distanceList.add(ll_message.getHeight() + ll_type.getHeight());
                                if (mList.size() > 0) {
                                    distanceList.add(ll_message.getHeight() + ll_type.getHeight() + ll_comment.getHeight());
                                }
                            } else {
                                distanceList.add(ll_message.getHeight());
                                if (mList.size() > 0) {
                                    distanceList.add(ll_message.getHeight() + ll_comment.getHeight());
                                }
                            }
                        } else {
                            // For other user types only the message and trends sections can be
                            // shown. The list is [0] or [0, messageHeight], depending on whether
                            // any trend posts loaded.
                            if (mList.size() > 0) {
                                distanceList.add(ll_message.getHeight());
                            }
                        }
                    }
                }
                // Like scrolling, the tabs do nothing until the first trend page has arrived.
                if (isScroll) {
                    scrollView.smoothScrollTo(0, distanceList.get(position));
                }
            }
        });
    }

    private void initData() {
        baseLoader = new BaseLoader();
        mLlTopLeft.setVisibility(View.VISIBLE);
        // Measuring with UNSPECIFIED specs gives the icon's natural height before any layout pass
        // has run. pop uses that height as the vertical offset of the popup.
        iv_right.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ivHeight = iv_right.getMeasuredHeight();
        // Both adapters wrap the live gvList and mList, so later changes to those lists show up
        // after notifyDataSetChanged without creating new adapters.
        gvTitleAdapter = new GvTitleAdapter(getActivity(), R.layout.item_user_main_page, gvList);
        gv_title.setAdapter(gvTitleAdapter);
        adapter = new FriendRingsAdapter(getActivity(), R.layout.item_trends, mList);
        nlv_trends.setAdapter(adapter);
        initResult();
    }

    private void initResult() {
        Glide.with(this).load(userMainVO.getResult().getFace()).into(iv_head);
        // The stored USERID is compared with the profile id as text; the default is "" when no id
        // is saved. When they match, this is the viewer's own profile and the collect button is
        // hidden.
        if (AppContext.getInstance().getSharedPreferences().getString("USERID", "").equals(userMainVO.getResult().getId() + "")) {
            iv_collection.setVisibility(View.INVISIBLE);
        } else {
            // For user type "1" both the menu icon and the collect button are hidden. The other
            // types see a collect label chosen from the current isCollection flag.
            if (userMainVO.getResult().getUserType().equals("1")) {
                iv_right.setVisibility(View.INVISIBLE);
                iv_collection.setVisibility(View.INVISIBLE);
            } else {
                iv_collection.setVisibility(View.VISIBLE);
                if (userMainVO.getResult().isCollection()) {
                    iv_collection.setText("已收藏");
                } else {
                    iv_collection.setText("收藏");
                }
            }
        }
        tv_nickname.setText(userMainVO.getResult().getNickname());
        tv_age.setText(userMainVO.getResult().getAge() + "");
        if (userMainVO.getResult().getSex().equals("1")) {
            Drawable drawable = getResources().getDrawable(R.drawable.boy_icon_d);
            // setCompoundDrawables uses the drawable's bounds as given. Without setBounds the icon
            // would have empty bounds and not be drawn.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_age.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.gril_icon_d);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_age.setCompoundDrawables(drawable, null, null, null);
        }
        // The title text and badge are filled only when a title name is present, so the layout's
        // default views stay for users without one.
        if (!userMainVO.getResult().getTitleName().equals("")) {
            tv_grade.setText(userMainVO.getResult().getTitleName());
            Glide.with(this).load(userMainVO.getResult().getTitleImg()).into(iv_grade);
        }
        tv_health.setText(userMainVO.getResult().getHeight() + "cm" + "   " + userMainVO.getResult().getWeight() + "kg");
        tv_job.setText(userMainVO.getResult().getProfessionName());
        tv_address.setText(userMainVO.getResult().getCityName());
        // An empty or missing signature leaves tv_sign with whatever text the layout gives it.
        if (userMainVO.getResult().getSignature() != null && !userMainVO.getResult().getSignature().equals("")) {
            tv_sign.setText(userMainVO.getResult().getSignature());
        }
        tv_credit.setText(userMainVO.getResult().getPoints() + "");
        // Review counts are capped by getNum. For example, a good count of 150 shows as the label
        // followed by "(99+)".
        tv_one.setText("好评" + getNum(userMainVO.getResult().getGoodNumber()));
        tv_two.setText("中评" + getNum(userMainVO.getResult().getInNumber()));
        tv_three.setText("差评" + getNum(userMainVO.getResult().getBadNumber()));
        tv_job_point.setText(userMainVO.getResult().getCommentSkill() + "分");
        tv_service_point.setText(userMainVO.getResult().getCommentService() + "分");
        rb_job.setStar(userMainVO.getResult().getCommentSkill());
        rb_service.setStar(userMainVO.getResult().getCommentService());
        // getType has to run after the header is filled, because it decides the tabs and then
        // starts the first trends request.
        getType();
    }

    private void getList() {
        // Requests page page with a fixed size of 10. The size-10 check in onResponse depends on
        // this value.
        call = baseLoader.getUserFriendsRings(userMainVO.getResult().getId(), page, 10);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.body() != null) {
                    // The list is cleared only after a response with a body arrives, so a failed
                    // page-1 request keeps the posts already on screen.
                    if (page == 1) {
                        mList.clear();
                    }
                    FriendsListVO friendsListVO = (FriendsListVO) response.body();
                    if (friendsListVO.isSuccess()) {
                        // A short page marks the end. For example, if page 3 returns 4 posts,
                        // isLoadmore becomes false and further load-more taps do nothing.
                        if (friendsListVO.getResult().size() < 10) {
                            isLoadmore = false;
                            tv_loadmore.setText("已经到最底了~");
                        }
                        mList.addAll(friendsListVO.getResult());
                        adapter.notifyDataSetChanged();
                    } else {
                        WinToast.toast(getActivity(), friendsListVO.getMsg());
                    }
                    // This block runs only for the first response that has a body. It decides once
                    // whether the trends section and its tab exist, then sets the tab strip's
                    // column count to the number of tabs.
                    if (!isScroll) {
                        if (mList.size() > 0) {
                            ll_trends.setVisibility(View.VISIBLE);
                            gvList.add("动态");
                        } else {
                            ll_trends.setVisibility(View.GONE);
                        }
                        isScroll = true;
                        gv_title.setNumColumns(gvList.size());
                        gvTitleAdapter.notifyDataSetChanged();
                    }
                }
                // The progress bar and load-more label are reset for every response, including an
                // empty body or a failed result.
                pb.setVisibility(View.GONE);
                tv_loadmore.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // The progress bar is swapped back for the load-more label so the user can tap
                // again.
                pb.setVisibility(View.GONE);
                tv_loadmore.setVisibility(View.VISIBLE);
                WinToast.toast(getActivity(), R.string.neterror);
                // A failed load-more page is asked for again on the next tap.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    //通过sharedPreference得到类型列表，然后和后台返回的typeId进行对比
    private void getType() {
        // Reads the type list cached in SharedPreferences under "typeList" and parses it with
        // Gson. The entries the user has are picked from this list.
        HomeTypeVO homeTypeVO = new Gson().fromJson(AppContext.getInstance().getSharedPreferences().getString("typeList", ""), HomeTypeVO.class);
        if (homeTypeVO.isSuccess()) {
            typeList.clear();
            for (int i = 0; i < homeTypeVO.getResult().size(); i++) {
                // typeIds is a comma-separated list of ids, compared as strings with each cached
                // id. For example, "3,7" keeps the cached entries whose ids are 3 and 7. An id
                // that appears twice in typeIds adds its entry twice.
                for (int j = 0; j < userMainVO.getResult().getTypeIds().split(",").length; j++) {
                    if (userMainVO.getResult().getTypeIds().split(",")[j].equals(homeTypeVO.getResult().get(i).getId() + "")) {
                        typeList.add(homeTypeVO.getResult().get(i));
                    }
                }
            }
            // A new adapter is set each time this runs. It shows the name and image of each
            // matched type in gv_home.
            gv_home.setAdapter(new CommonAdapter<HomeTypeVO.ResultBean>(getActivity(), R.layout.item_home, typeList) {
                @Override
                protected void convert(ViewHolder viewHolder, HomeTypeVO.ResultBean item, int position) {
                    viewHolder.setText(R.id.tv_name, item.getName());
                    Glide.with(FriendsDetailsFragment.this).load(item.getImages() + "?imageView2/2/w/200")
                            .into(((ImageView) viewHolder.getView(R.id.iv_home)));
                }
            });
            // The tab labels are rebuilt from scratch in section order. The trends tab is appended
            // later by getList, so this must run before that request is sent.
            gvList.clear();
            gvList.add("信息");
            // User type "1" shows the comment section and, when typeIds is neither "" nor "null",
            // the type section too. Other types hide both, which leaves only the message tab and
            // possibly trends.
            if (userMainVO.getResult().getUserType().equals("1")) {
                if (!userMainVO.getResult().getTypeIds().equals("") && !userMainVO.getResult().getTypeIds().equals("null")) {
                    ll_type.setVisibility(View.VISIBLE);
                    ll_comment.setVisibility(View.VISIBLE);
                    gvList.add("技能");
                    gvList.add("评价");
                } else {
                    ll_type.setVisibility(View.GONE);
                    ll_comment.setVisibility(View.VISIBLE);
                    gvList.add("评价");
                }
            } else {
                ll_type.setVisibility(View.GONE);
                ll_comment.setVisibility(View.GONE);
            }
            // The trends request starts only after the tabs are set. When the cached list is not a
            // success, neither trends nor the later tabs are loaded.
            getList();
        } else {
            WinToast.toast(getActivity(), homeTypeVO.getMsg());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_left:
                // For user type "1" the back button moves the host ViewPager to its first page.
                // For any other type it closes the activity.
                if (userMainVO.getResult().getUserType().equals("1")) {
                    viewPager.setCurrentItem(0);
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.iv_collection:
                // The current isCollection flag chooses between the remove and add requests. The
                // flag and label change only after the server reports success, so a failed request
                // leaves the old state in place.
                if (userMainVO.getResult().isCollection()) {
                    call = baseLoader.deleteUserCollection(userMainVO.getResult().getId());
                    call.enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response.body() != null) {
                                CommonVO commonVO = (CommonVO) response.body();
                                if (commonVO.isSuccess()) {
                                    userMainVO.getResult().setCollection(false);
                                    iv_collection.setText("收藏");
                                    hideLoadingDialog();
                                } else {
                                    hideLoadingDialog();
                                    WinToast.toast(getActivity(), commonVO.getMsg());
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
                    call = baseLoader.addUserCollection(userMainVO.getResult().getId());
                    call.enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response.body() != null) {
                                CommonVO commonVO = (CommonVO) response.body();
                                if (commonVO.isSuccess()) {
                                    userMainVO.getResult().setCollection(true);
                                    iv_collection.setText("已收藏");
                                    hideLoadingDialog();
                                } else {
                                    hideLoadingDialog();
                                    WinToast.toast(getActivity(), commonVO.getMsg());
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
                // The icon works as a toggle: a tap closes the open popup, and otherwise builds
                // and shows a new one.
                if (userMainVO != null) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        pop();
                    }
                }
                break;
            case R.id.tv_loadmore:
                // Once the last page has arrived the tap is ignored. Otherwise the progress bar
                // replaces the label while the next page loads.
                if (isLoadmore) {
                    pb.setVisibility(View.VISIBLE);
                    tv_loadmore.setVisibility(View.GONE);
                    // The page number is advanced before the request and rolled back if the
                    // request fails on the network.
                    page++;
                    getList();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
        // The y thresholds follow the same sums as distanceList, and each branch checks the same
        // visibilities. A section that is hidden adds no range and shifts the later tab indexes
        // down by one.
        if (isScroll) {
            // The y ranges mirror the distanceList offsets. For example, with the type section
            // hidden, message 600 px and comment 200 px: y=700 gives tab 1 and y=850 gives tab 2.
            if (y < ll_message.getHeight()) {
                pos = 0;
                mHandler.sendEmptyMessage(pos);
            } else {
                // With the type section visible, the tabs are message, type, comment and trends,
                // at indexes 0 to 3. For example, with heights of 600, 300 and 200, y=950 falls in
                // the comment range and selects tab 2.
                if (ll_type.getVisibility() == View.VISIBLE) {
                    if (y >= ll_message.getHeight() && y < ll_message.getHeight() + ll_type.getHeight()) {
                        pos = 1;
                        mHandler.sendEmptyMessage(pos);
                    }
                    if (ll_comment.getVisibility() == View.VISIBLE) {
                        if (y >= ll_message.getHeight() + ll_type.getHeight() && y < ll_message.getHeight() + ll_type.getHeight() + ll_comment.getHeight()) {
                            pos = 2;
                            mHandler.sendEmptyMessage(pos);
                        }
                        if (ll_trends.getVisibility() == View.VISIBLE) {
                            if (y >= ll_message.getHeight() + ll_type.getHeight() + ll_comment.getHeight()) {
                                pos = 3;
                                mHandler.sendEmptyMessage(pos);
                            }
                        }
                    }
                } else {
                    if (ll_comment.getVisibility() == View.VISIBLE) {
                        if (y >= ll_message.getHeight() && y < ll_message.getHeight() + ll_comment.getHeight()) {
                            pos = 1;
                            mHandler.sendEmptyMessage(pos);
                        }
                        if (ll_trends.getVisibility() == View.VISIBLE) {
                            if (y >= ll_message.getHeight() + ll_comment.getHeight()) {
                                pos = 2;
                                mHandler.sendEmptyMessage(pos);
                            }
                        }
                    } else {
                        // With only message and trends visible, any y at or beyond the message
                        // height selects tab 1.
                        if (ll_trends.getVisibility() == View.VISIBLE) {
                            if (y >= ll_message.getHeight()) {
                                pos = 1;
                                mHandler.sendEmptyMessage(pos);
                            }
                        }
                    }
                }
            }
        } else {
            // Before the first trend response, every scroll is pulled back to the top, so the user
            // cannot scroll while the section heights are still changing.
            scrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Each scroll event sends its tab index as the message's what field. The handler stores it in
     * pos and redraws the tab strip, so the highlight follows the scroll. The Handler uses the
     * looper of the thread that constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            pos = msg.what;
            gvTitleAdapter.notifyDataSetChanged();
        }
    };

    private BackgroundDarkPopupWindow popupWindow;

    /**
     * The menu icon's measured height from initData, used as the popup's vertical offset below the
     * status bar.
     */
    private int ivHeight;

    /**
     * A new popup is built on each open. tv_blacklist points at the current popup's label so
     * that the blacklist callbacks can update it.
     */
    private void pop() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_message, null);
        LinearLayout ll_blacklist = (LinearLayout) contentView.findViewById(R.id.ll_blacklist);
        tv_blacklist = (TextView) contentView.findViewById(R.id.tv_blacklist);
        // The label is chosen from the current isIsBack flag each time a popup is built. That
        // keeps it correct even though earlier popups were changed by the callbacks.
        if (userMainVO.getResult().isIsBack()) {
            tv_blacklist.setText("解除黑名单");
        } else {
            tv_blacklist.setText("加入黑名单");
        }
        LinearLayout ll_report = (LinearLayout) contentView.findViewById(R.id.ll_report);
        LinearLayout ll_cancel = (LinearLayout) contentView.findViewById(R.id.ll_cancel);
        ll_blacklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the viewer's own profile, blacklisting is refused with a toast and the popup
                // stays open.
                if (AppContext.getInstance().getSharedPreferences().getString("USERID", "").equals(userMainVO.getResult().getId() + "")) {
                    WinToast.toast(getActivity(), "不能把自己添加到黑名单!");
                } else {
                    popupWindow.dismiss();
                    // Each direction first asks for confirmation in a JudgeDialog. The request
                    // runs only from the positive button, and the loading dialog stays up until
                    // the response or failure callback hides it.
                    if (!userMainVO.getResult().isIsBack()) {
                        new JudgeDialog(getActivity()).setContent("你确认加入黑名单吗?").setNegativeListener(new JudgeDialog.OnNegativeListener() {
                            @Override
                            public void onClick(JudgeDialog dialog) {
                                dialog.dismiss();
                            }
                        }).setPositiveListener(new JudgeDialog.OnPositiveListener() {
                            @Override
                            public void onClick(JudgeDialog dialog) {
                                dialog.dismiss();
                                showLoadingDialog(getResources().getString(R.string.data_loading));
                                call = baseLoader.addBlackList(userMainVO.getResult().getId());
                                call.enqueue(new Callback() {
                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        if (response.body() != null) {
                                            CommonVO commonVO = (CommonVO) response.body();
                                            if (commonVO.isSuccess()) {
                                                hideLoadingDialog();
                                                tv_blacklist.setText("解除黑名单");
                                                // The local flag changes only after the server
                                                // reports success, so the next popup and the next
                                                // tap choose the right action.
                                                userMainVO.getResult().setIsBack(true);
                                                WinToast.toast(getActivity(), "成功添加黑名单!");
                                            } else {
                                                hideLoadingDialog();
                                                WinToast.toast(getActivity(), commonVO.getMsg());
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
                        }).show();
                    } else {
                        new JudgeDialog(getActivity()).setContent("你确认解除黑名单吗?").setNegativeListener(new JudgeDialog.OnNegativeListener() {
                            @Override
                            public void onClick(JudgeDialog dialog) {
                                dialog.dismiss();
                            }
                        }).setPositiveListener(new JudgeDialog.OnPositiveListener() {
                            @Override
                            public void onClick(JudgeDialog dialog) {
                                dialog.dismiss();
                                showLoadingDialog(getResources().getString(R.string.data_loading));
                                call = baseLoader.deleteMyBlackList(userMainVO.getResult().getId());
                                call.enqueue(new Callback() {
                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        if (response.body() != null) {
                                            CommonVO commonVO = (CommonVO) response.body();
                                            if (commonVO.isSuccess()) {
                                                hideLoadingDialog();
                                                tv_blacklist.setText("加入黑名单");
                                                userMainVO.getResult().setIsBack(false);
                                                WinToast.toast(getActivity(), "成功解除黑名单!");
                                            } else {
                                                hideLoadingDialog();
                                                WinToast.toast(getActivity(), commonVO.getMsg());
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
                        }).show();
                    }
                }
            }
        });
        ll_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Opens ReportActivity with the profile id as reportContentId and reportType "0".
                startActivity(new Intent(getActivity(), ReportActivity.class)
                        .putExtra("reportContentId", userMainVO.getResult().getId())
                        .putExtra("reportType", "0"));
            }
        });
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow = new BackgroundDarkPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set because PopupWindow on older platform versions dismisses on
        // outside touches and the back key only when it has one. setOutsideTouchable below depends
        // on this.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setDarkStyle(-1);
        popupWindow.setDarkColor(Color.parseColor("#38000000"));
        popupWindow.resetDarkPosition();
        popupWindow.darkFillScreen();
        // statusBarHeight keeps -1 when the reflective lookup of the platform's internal
        // status_bar_height dimension fails. Math.abs below then turns it into 1, so the popup
        // sits at ivHeight + 1.
        int statusBarHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            // The field read gives a resource id, not a size. getDimensionPixelSize then turns
            // that id into pixels for the current screen.
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight = getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "状态栏==>" + statusBarHeight);
        Log.i(TAG, "图标==>" + ivHeight);
        // The popup is anchored to the top-right of the window. It is moved in from the right edge
        // by dim50 and down by the icon height plus the status bar height.
        popupWindow.showAtLocation(iv_right, Gravity.TOP | Gravity.RIGHT, (int) getResources().getDimension(R.dimen.dim50), ivHeight + Math.abs(statusBarHeight));
    }

    private String getNum(int num) {
        // Counts above 99 are capped in the label. For example, 100 gives "(99+)" and 7 gives
        // "(7)".
        return num > 99 ? "(99+)" : "(" + num + ")";
    }

    private class GvTitleAdapter extends CommonAdapter<String> {

        public GvTitleAdapter(Context context, int layoutId, List<String> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder viewHolder, String item, int position) {
            viewHolder.setText(R.id.tv_message, item);
            // Only the item at pos shows the indicator image and orange text; every other tab is
            // white with the indicator hidden. Redraws happen through notifyDataSetChanged from
            // the handler.
            if (position == pos) {
                viewHolder.setVisible(R.id.iv_message, true);
                viewHolder.setTextColorRes(R.id.tv_message, R.color.orange);
            } else {
                viewHolder.setVisible(R.id.iv_message, false);
                viewHolder.setTextColorRes(R.id.tv_message, R.color.white);
            }
        }
    }

    private class FriendRingsAdapter extends CommonAdapter<FriendsListVO.ResultBean> {

        public FriendRingsAdapter(Context context, int layoutId, List<FriendsListVO.ResultBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder viewHolder, FriendsListVO.ResultBean item, int position) {
            // Shows characters 5 to 9 of createdDate, so the string must have at least 10
            // characters or substring throws.
            viewHolder.setText(R.id.tv_date, item.getCreatedDate().substring(5, 10));
            viewHolder.setText(R.id.tv_content, item.getContent());
            NoScrollGridView gv_friends = viewHolder.getView(R.id.gv_trends);
            // At most three images are shown per post. subList(0, 3) gives a view of the first
            // three entries of the post's own list, not a copy.
            if (item.getImageList().size() > 3) {
                gv_friends.setAdapter(new CommonAdapter<FriendsListVO.ResultBean.ImageListBean>(getActivity(), R.layout.item_friends_img, item.getImageList().subList(0, 3)) {
                    @Override
                    protected void convert(ViewHolder viewHolder, FriendsListVO.ResultBean.ImageListBean item, int position) {
                        Glide.with(FriendsDetailsFragment.this).load(item.getImageUrl())
                                .into((ImageView) viewHolder.getView(R.id.iv_friends_image));
                    }
                });
            } else {
                gv_friends.setAdapter(new CommonAdapter<FriendsListVO.ResultBean.ImageListBean>(getActivity(), R.layout.item_friends_img, item.getImageList()) {
                    @Override
                    protected void convert(ViewHolder viewHolder, FriendsListVO.ResultBean.ImageListBean item, int position) {
                        Glide.with(FriendsDetailsFragment.this).load(item.getImageUrl())
                                .into((ImageView) viewHolder.getView(R.id.iv_friends_image));
                    }
                });
            }
        }
    }

    private void showLoadingDialog(String loadingMsg) {
        // The dialog is created once, when first needed, and then reused. Each call only updates
        // its message and shows it.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        mLoadingDialog.setLoadingMsg(loadingMsg);
        mLoadingDialog.show();
    }

    private void hideLoadingDialog() {
        // Hiding is a no-op when the dialog was never created or is not showing. That is why every
        // request callback can call it without checking first.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the request held in call at this moment is cancelled. Any earlier request whose
        // reference was overwritten may still call back.
        if (call != null) {
            call.cancel();
        }
    }
}
