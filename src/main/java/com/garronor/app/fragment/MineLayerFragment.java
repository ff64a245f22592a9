/*
 * Shows the user's profile page and routes taps on its entries to other screens. The page shows
 * the avatar, nickname, deposit badge, membership icon, combined balance, points and currency. On
 * lazy view creation it binds the views, renders the user JSON cached in shared preferences, and
 * wires the listeners. A pull-to-refresh asks UserInfoPresenter for fresh data, which returns
 * through getUserInfo to be cached, rendered and turned into an unread-count event. The userInfoVO
 * field is the state every click and render reads; it is replaced by the cache, the presenter
 * callback, a posted UserInfoVO event, or the reload after the 1010 request.
 */
package com.garronor.app.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.garronor.app.activity.AdviceActivity;
import com.garronor.app.activity.OrderActivity;
import com.garronor.app.activity.WaiterFirstActivity;
import com.garronor.app.bean.ApiResponsible;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.login.activity.LoginActivity;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.login.presenter.UserInfoPresenter;
import com.garronor.app.login.view.UserInfoView;
import com.garronor.app.publicSet.activity.CommonProblemActivity;
import com.garronor.app.set.activity.SetFocusActivity;
import com.garronor.app.sysmsg.bean.NoReadNumber;
import com.garronor.app.user.activity.AuthenticationCenterActivity;
import com.garronor.app.user.activity.BondActivity;
import com.garronor.app.user.activity.BuyMemberActivity;
import com.garronor.app.user.activity.GalaCurrencyActivity;
import com.garronor.app.user.activity.MyAccountActivity;
import com.garronor.app.user.activity.MyCollectionActivity;
import com.garronor.app.user.activity.MyCreditValueActivity;
import com.garronor.app.user.activity.PersonalDataActivity;
import com.garronor.app.user.activity.PlatformAuthenticationActivity;
import com.garronor.app.user.activity.RecommendFriendsActivity;
import com.garronor.app.user.bean.UpdateUser;
import com.garronor.app.utils.AppContext;
import com.garronor.app.utils.Utils;
import com.garronor.app.view.dialog.JudgeDialog;
import com.google.gson.Gson;
import com.shizhefei.fragment.LazyFragment;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.DateUtil;
import com.lanrotro.baselibrary.utils.DecimalUtil;
import com.lanrotro.baselibrary.utils.GlideCircleImage;
import com.lanrotro.baselibrary.utils.LoadingDialog;
import com.lanrotro.baselibrary.widget.RefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人中心
 */
public class MineLayerFragment extends LazyFragment implements View.OnClickListener, UserInfoView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Pull-to-refresh container; initData turns off its load-more so only a pull-down refresh
     * reaches onRefresh.
     */
    private RefreshLayout swipeRefreshLayout;
    private NestedScrollView scrollView;
    private LinearLayout mLlBackground;
    private LinearLayout mLlBackgroundMine;
    private LinearLayout mLlBackgroundSet;
    private ImageView mCvHead;
    private TextView mTvNick;
    private TextView mTvRankTitle;
    private ImageView mIvRankTitle;
    private LinearLayout mLlAccount;
    private LinearLayout ll_order;
    private LinearLayout mLlIntegrityIntegral;
    private LinearLayout mLlGalaCurrency;
    private LinearLayout mLlMyCollection;
    private LinearLayout mLlMyMine;
    private LinearLayout mLlVip;
    private LinearLayout mLlAuthenticationCenter;
    private LinearLayout mLlRecommendFriends;
    private LinearLayout mLlCommonProblem;
    private LinearLayout mLlSetFocus;
    private LinearLayout ll_advice;
    private LinearLayout ll_waiter;
    private TextView mTvBalance;
    private TextView mTvIntegrityIntegral;
    private TextView mTvGalaCurrency;
    /**
     * Created on the first showLoadingDialog call and reused afterwards, so hideLoadingDialog has
     * to tolerate it still being null.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Set in initData to the cached profile, or to an empty UserInfoVO when nothing is cached, so
     * clicks before any refresh still have an object to read.
     */
    private UserInfoVO userInfoVO;
    private ImageView mIvVip;

    /**
     * Built in initData with this fragment as its view; onRefresh starts its request and the
     * result comes back in getUserInfo.
     */
    private UserInfoPresenter uip;

    /**
     * The order matters: initViews must run first because initData draws shadows on the bound
     * layouts and setUserInfo writes into them, and listeners are attached only once the views
     * exist. The EventBus registration here is paired with the unregister in onDestroy.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_mine);
        EventBus.getDefault().register(this);
        initViews();
        initData();
        initListener();

        // The view with id iv opens the login screen whatever the current login state is.
        findViewById(R.id.iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
    }

    private void initViews() {
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swipeRefreshLayout);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);

        mLlBackground = (LinearLayout) findViewById(R.id.ll_background);
        mLlBackgroundMine = (LinearLayout) findViewById(R.id.ll_background_mine);
        mLlBackgroundSet = (LinearLayout) findViewById(R.id.ll_background_set);
        mCvHead = (ImageView) findViewById(R.id.cv_head);
        mTvNick = (TextView) findViewById(R.id.tv_nick);
        mTvRankTitle = (TextView) findViewById(R.id.tv_rank_title);
        mIvRankTitle = (ImageView) findViewById(R.id.iv_rank_title);

        mLlAccount = (LinearLayout) findViewById(R.id.ll_account);
        ll_order = (LinearLayout) findViewById(R.id.ll_order);
        mLlMyCollection = (LinearLayout) findViewById(R.id.ll_my_collection);
        mLlAuthenticationCenter = (LinearLayout) findViewById(R.id.ll_authentication_center);

        mLlMyMine = (LinearLayout) findViewById(R.id.ll_my_mine);
        mLlIntegrityIntegral = (LinearLayout) findViewById(R.id.ll_integrity_integral);
        mLlGalaCurrency = (LinearLayout) findViewById(R.id.ll_gala_currency);
        ll_advice = (LinearLayout) findViewById(R.id.ll_advice);

        mLlVip = (LinearLayout) findViewById(R.id.ll_vip);
        mIvVip = (ImageView) findViewById(R.id.iv_vip);
        mLlRecommendFriends = (LinearLayout) findViewById(R.id.ll_recommend_friends);
        mLlCommonProblem = (LinearLayout) findViewById(R.id.ll_common_problem);
        mLlSetFocus = (LinearLayout) findViewById(R.id.ll_set_focus);
        ll_waiter = (LinearLayout) findViewById(R.id.ll_waiter);

        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        mTvIntegrityIntegral = (TextView) findViewById(R.id.tv_integrity_integral);
        mTvGalaCurrency = (TextView) findViewById(R.id.tv_gala_currency);
    }

    private void initData() {
        uip = new UserInfoPresenter(this, getActivity());
        // The same shadow radius and colours are applied to all three card backgrounds.
        Utils.setViewShadow(getActivity(), mLlBackground, getResources().getDimension(R.dimen.dim10), getResources().getColor(R.color.white), getResources().getColor(R.color.shadow));
        Utils.setViewShadow(getActivity(), mLlBackgroundMine, getResources().getDimension(R.dimen.dim10), getResources().getColor(R.color.white), getResources().getColor(R.color.shadow));
        Utils.setViewShadow(getActivity(), mLlBackgroundSet, getResources().getDimension(R.dimen.dim10), getResources().getColor(R.color.white), getResources().getColor(R.color.shadow));
        // The profile JSON under "userInfo" is written by getUserInfo and by the 1010 reload in
        // onActivityResult, so this shows the last profile fetched before the page opened.
        String userInfo = AppContext.getInstance().getSharedPreferences().getString("userInfo", "");
        if (!TextUtils.isEmpty(userInfo)) {
            userInfoVO = new Gson().fromJson(userInfo, UserInfoVO.class);
        } else {
            userInfoVO = new UserInfoVO();
        }
        setUserInfo();
        swipeRefreshLayout.disableLoadMore();
    }

    private void initListener() {
        mTvNick.setOnClickListener(this);
        mCvHead.setOnClickListener(this);
        mTvRankTitle.setOnClickListener(this);
        mIvRankTitle.setOnClickListener(this);
        mLlAccount.setOnClickListener(this);
        ll_order.setOnClickListener(this);
        mLlMyMine.setOnClickListener(this);
        mLlIntegrityIntegral.setOnClickListener(this);
        mLlGalaCurrency.setOnClickListener(this);
        ll_advice.setOnClickListener(this);
        mLlMyCollection.setOnClickListener(this);
        mLlAuthenticationCenter.setOnClickListener(this);
        mLlRecommendFriends.setOnClickListener(this);
        mLlCommonProblem.setOnClickListener(this);
        mLlSetFocus.setOnClickListener(this);
        ll_waiter.setOnClickListener(this);
        mLlVip.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_nick:
            case R.id.cv_head:
                startActivity(new Intent(getActivity(), PersonalDataActivity.class));
                break;
            case R.id.tv_rank_title:
            case R.id.iv_rank_title:
                // The deposit screen gets the balance and current deposit id. onActivityResult
                // here acts only on request 1010, so nothing is reloaded when this one returns.
                startActivityForResult(new Intent(getActivity(), BondActivity.class).putExtra("amount", userInfoVO.getAmount()).putExtra("bondId", userInfoVO.getSecurityDepositId()), 1002);
                break;
            case R.id.ll_vip:
                // The membership end time is formatted to yyyy-MM-dd before it is passed, so the
                // receiving screen gets a ready display string.
                startActivity(new Intent(getActivity(), BuyMemberActivity.class).putExtra("member", userInfoVO.getIsmember()).putExtra("amount", userInfoVO.getAmount()).putExtra("memberEndTime", DateUtil.dateFormat(userInfoVO.getMemberEndTime(), "yyyy-MM-dd")));
                break;
            case R.id.ll_account:
            case R.id.ll_my_mine:
                startActivity(new Intent(getActivity(), MyAccountActivity.class).putExtra("id", userInfoVO.getId()));
                break;
            case R.id.ll_integrity_integral:
                startActivity(new Intent(getActivity(), MyCreditValueActivity.class));
                break;
            case R.id.ll_gala_currency:
                startActivity(new Intent(getActivity(), GalaCurrencyActivity.class).putExtra("amount", userInfoVO.getAmount()));
                break;
            case R.id.ll_order:
                startActivity(new Intent(getActivity(), OrderActivity.class));
                break;
            case R.id.ll_my_collection:
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                break;
            case R.id.ll_authentication_center://认证中心
                startActivity(new Intent(getActivity(), AuthenticationCenterActivity.class));
                break;
            case R.id.ll_recommend_friends:
                startActivity(new Intent(getActivity(), RecommendFriendsActivity.class));
                break;
            case R.id.ll_waiter:
                // The identity status decides the path: 2 goes on to the service-provider check, 1
                // and 3 get a toast or a retry dialog, and any other value asks the user to
                // authenticate. For example, status 2 with video status 0 opens
                // WaiterFirstActivity under request 1010.
                if (userInfoVO.getIsIdCardAuthen() == 2) {//是否实名认证
                    if (userInfoVO.getAuthenVideoStatus() == 1) {//正在认证
                        WinToast.toast(getApplicationContext(), "你申请的服务者正在审核中!");
                    } else if (userInfoVO.getAuthenVideoStatus() == 2) {//已是服务者
                        WinToast.toast(getApplicationContext(), "你已经是服务者!");
                    } else {
                        // Request code 1010 is the one onActivityResult reacts to with a profile
                        // reload.
                        startActivityForResult(new Intent(getActivity(), WaiterFirstActivity.class), 1010);
                    }
                } else if (userInfoVO.getIsIdCardAuthen() == 1) {//正在认证
                    WinToast.toast(getApplicationContext(), "你的身份正在审核中!");
                } else if (userInfoVO.getIsIdCardAuthen() == 3) {//认证失败
                    new JudgeDialog(getActivity()).setContent("你的身份审核失败").setYes("重新认证").setNo("取消").setPositiveListener(new JudgeDialog.OnPositiveListener() {
                        @Override
                        public void onClick(JudgeDialog dialog) {
                            dialog.dismiss();
                            startActivity(new Intent(getActivity(), PlatformAuthenticationActivity.class));
                        }
                    }).setNegativeListener(new JudgeDialog.OnNegativeListener() {
                        @Override
                        public void onClick(JudgeDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    new JudgeDialog(getActivity()).setContent("您还未实名认证").setYes("去认证").setNo("取消").setPositiveListener(new JudgeDialog.OnPositiveListener() {
                        @Override
                        public void onClick(JudgeDialog dialog) {
                            dialog.dismiss();
                            startActivity(new Intent(getActivity(), PlatformAuthenticationActivity.class));//去平台认证
                        }
                    }).setNegativeListener(new JudgeDialog.OnNegativeListener() {
                        @Override
                        public void onClick(JudgeDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
                }
                break;
            case R.id.ll_common_problem:
                startActivity(new Intent(getActivity(), CommonProblemActivity.class));
                break;
            case R.id.ll_advice:
                startActivity(new Intent(getActivity(), AdviceActivity.class));
                break;
            case R.id.ll_set_focus:
                startActivity(new Intent(getActivity(), SetFocusActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the service-provider flow reloads the profile; cancelling
        // leaves the field and cache untouched.
        if (requestCode == 1010) {
            if (resultCode == getActivity().RESULT_OK) {
                showLoadingDialog(getResources().getString(R.string.data_loading));
                // The request goes straight through BaseLoader rather than the presenter. The
                // stored USERID must be a numeric string, since parseInt throws
                // NumberFormatException on an empty or non-numeric value.
                Call<ApiResponsible<UserInfoVO>> call = new BaseLoader().getUserInfo(Integer.parseInt(AppContext.getInstance().getSharedPreferences().getString("USERID", "")));
                call.enqueue(new Callback<ApiResponsible<UserInfoVO>>() {
                    @Override
                    public void onResponse(Call<ApiResponsible<UserInfoVO>> call, Response<ApiResponsible<UserInfoVO>> response) {
                        // Every branch hides the loading dialog. A null body ends silently, while
                        // a failed result shows the server message.
                        if (response.body() != null) {
                            if (response.body().isSuccess()) {
                                // Only the field and the cached JSON are updated here; the
                                // displayed values change on the next setUserInfo call.
                                userInfoVO = response.body().getResponse();
                                SharedPreferences.Editor edit = AppContext.getInstance().getSharedPreferences().edit();
                                edit.putString("userInfo", new Gson().toJson(userInfoVO));
                                edit.apply();
                                hideLoadingDialog();
                            } else {
                                hideLoadingDialog();
                                WinToast.toast(getApplicationContext(), response.body().getMsg());
                            }
                        } else {
                            hideLoadingDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        hideLoadingDialog();
                        // The network failure is shown to the user as the throwable's toString
                        // text.
                        WinToast.toast(getApplicationContext(), "错误：" + t.toString());
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than in onDestroyViewLazy keeps profile and update events
        // arriving for the fragment's whole life.
        EventBus.getDefault().unregister(this);
    }

    //设置滚动条回到顶部
    public void setViewTop() {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Takes a profile posted elsewhere and renders it at once, without writing it to the
     * shared-preferences cache.
     */
    @Subscribe
    public void onMessageEvent(UserInfoVO userInfoVO) {
        this.userInfoVO = userInfoVO;
        setUserInfo();
    }

    /**
     * The event's contents are ignored; any UserInfoVO update just triggers the same network
     * refresh as a pull-down.
     */
    @Subscribe
    public void onMessageUpdate(UpdateUser updateUser) {
        onRefresh();
    }

    /**
     * Renders the current userInfoVO into the bound views. For a deposit id of 0 or below, it
     * shows the default badge and "commoner" text, then sets the id on the object to 1. A later
     * render of the same object therefore takes the badge-image branch, and the deposit screen is
     * opened with bondId 1.
     */
    private void setUserInfo() {
        //用户图像
        if (userInfoVO.getFace() != null && !userInfoVO.getFace().equals("")) {
            Glide.with(getActivity())
                    .load(userInfoVO.getFace())
                    .placeholder(R.drawable.bitmap_m)
                    .transform(new GlideCircleImage(getActivity()))
                    .crossFade()
                    .into(mCvHead);
        }
        //昵称
        mTvNick.setText(userInfoVO.getNickname());
        //保证金等级
        if (userInfoVO.getSecurityDepositId() > 0) {
            Glide.with(getActivity())
                    .load(userInfoVO.getSecurityDepositImg())
                    .placeholder(R.drawable.badge_icon6)
                    .crossFade()
                    .into(mIvRankTitle);
            mTvRankTitle.setText(userInfoVO.getSecurityDepositName());
        } else {
            Glide.with(getActivity())
                    .load(R.drawable.badge_icon6)
                    .crossFade()
                    .into(mIvRankTitle);
            mTvRankTitle.setText(R.string.commoner);
            userInfoVO.setSecurityDepositId(1);
        }
        //vip
        if (userInfoVO.getIsmember() == 0) {//不是
            mIvVip.setImageDrawable(getResources().getDrawable(R.drawable.per_vip));
        } else {
            mIvVip.setImageDrawable(getResources().getDrawable(R.drawable.per_vip_active));
        }
        //账户余额
        if (TextUtils.isEmpty(userInfoVO.getRechargeAmount()) && TextUtils.isEmpty(userInfoVO.getAmount())) {
            mTvBalance.setText("0.00");
        } else if (TextUtils.isEmpty(userInfoVO.getRechargeAmount())) {
            mTvBalance.setText(DecimalUtil.add("0", userInfoVO.getAmount()));
        } else if (TextUtils.isEmpty(userInfoVO.getAmount())) {
            mTvBalance.setText(DecimalUtil.add(userInfoVO.getRechargeAmount(), "0"));
        } else {
            mTvBalance.setText(DecimalUtil.add(userInfoVO.getRechargeAmount(), userInfoVO.getAmount()));
        }
        //诚信积分
        mTvIntegrityIntegral.setText("" + userInfoVO.getPoints());
        //花车币
        mTvGalaCurrency.setText("" + userInfoVO.getGlCurrency());
    }

    /**
     * Each call updates the message on the single reused dialog before showing it.
     */
    private void showLoadingDialog(String loadingMsg) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        mLoadingDialog.setLoadingMsg(loadingMsg);
        mLoadingDialog.show();
    }

    /**
     * Dismisses only when the dialog exists and is visible, so the response paths can call this
     * without checking first.
     */
    private void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Presenter callback after a successful fetch: it stops the refresh spinner, caches the JSON
     * and the unread message count, then renders the profile. The cache is written before
     * setUserInfo, so the deposit-id change setUserInfo can make is not saved. Last, it posts a
     * NoReadNumber event so subscribers can update their unread badge.
     */
    @Override
    public void getUserInfo(UserInfoVO userInfoVO) {
        swipeRefreshLayout.setRefreshing(false);
        SharedPreferences.Editor edit = AppContext.getInstance().getSharedPreferences().edit();
        edit.putString("userInfo", new Gson().toJson(userInfoVO));
        edit.putInt("noReadNumber", userInfoVO.getSystemMsgNoReadNumber());
        edit.apply();
        this.userInfoVO = userInfoVO;
        setUserInfo();
        //通知页面消息数量
        NoReadNumber noReadNumber = new NoReadNumber();
        noReadNumber.setNumber(userInfoVO.getSystemMsgNoReadNumber());
        EventBus.getDefault().post(noReadNumber);
    }

    @Override
    public void onRefresh() {
        String userId = AppContext.getInstance().getSharedPreferences().getString("USERID", "");
        // With no stored user id (not logged in) there is no profile to load.
        if (TextUtils.isEmpty(userId)) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // The spinner is turned on explicitly because onRefresh is also called from
        // onMessageUpdate, not only from a pull-down gesture; getUserInfo turns it off again.
        swipeRefreshLayout.setRefreshing(true);
        uip.getUserInfo(Integer.parseInt(userId));
    }
}
