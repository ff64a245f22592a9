/*
 * Builds the home screen: a looping cover-flow ad banner with indicator dots, a grid of service
 * types, and a flipper of notices refreshed every five minutes. On lazy creation it asks a
 * presenter for a video payment config, binds views and listeners, then chains three requests so
 * that ads, then types, then notices load in turn. Each step runs only if the one before it
 * succeeded, and every step shares one loading dialog. Banner auto-scroll is driven by a Handler
 * message that reposts itself and is paused by touch and lifecycle callbacks. The title image
 * routes the user by login state, user type and cached verification statuses read from shared
 * preferences.
 */
package com.garronor.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.garronor.app.R;
import com.garronor.app.activity.PublishOrderActivity;
import com.garronor.app.activity.RobOrderSetActivity;
import com.garronor.app.activity.VideoChatActivity;
import com.garronor.app.activity.WaiterFirstActivity;
import com.garronor.app.activity.WebActivity;
import com.garronor.app.bean.AdVO;
import com.garronor.app.bean.HomeTypeVO;
import com.garronor.app.bean.NoticeVO;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.login.activity.LoginActivity;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.user.activity.PlatformAuthenticationActivity;
import com.garronor.app.user.bean.SystemConfigVO;
import com.garronor.app.user.presenter.SystemConfigPresenter;
import com.garronor.app.user.view.SystemConfigView;
import com.garronor.app.utils.AppContext;
import com.garronor.app.view.NoScrollGridView;
import com.garronor.app.view.dialog.JudgeDialog;
import com.google.gson.Gson;
import com.shizhefei.fragment.LazyFragment;
import com.lanrotro.baselibrary.dialog.WinToast;
import com.lanrotro.baselibrary.utils.LoadingDialog;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PagerContainer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements SystemConfigView so the presenter created in onCreateViewLazy can hand the config
 * list back through getConfig.
 */
public class HomeLayerFragment extends LazyFragment implements SystemConfigView {
    private ImageView rl_title;
    private ViewFlipper vf;
    private ViewPager pager;
    private LinearLayout ll;
    private BaseLoader baseLoader;
    private NoScrollGridView gv_home;
    private SystemConfigPresenter scp;
    /**
     * Set by the ad response before loadAd runs; the pager adapter, its click handler and initDots
     * all read its result list.
     */
    private AdVO adVO;
    private NoticeVO noticeVO;
    /**
     * Item clicks index its result list by grid position, the same list the grid adapter was built
     * from, so positions line up.
     */
    private HomeTypeVO homeTypeVO;
    /**
     * One indicator per ad, built in initDots; onPageSelected maps the endless pager position onto
     * it with a modulo.
     */
    private ArrayList<ImageView> dotsList;
    /**
     * Notice entries consumed two per flipper page, padded in getNotice to an even count.
     */
    private List<NoticeVO.ResultBean> list=new ArrayList<>();
    /**
     * Holds the latest request in the ads, types and notices chain; each step overwrites it, so
     * onDestroyViewLazy cancels whichever one is in flight.
     */
    private Call call;
    private Thread noticeThread;
    private LoadingDialog mLoadingDialog;
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_home);
        // The config request starts before the views exist; its result arrives later through
        // getConfig and only touches shared preferences.
        scp = new SystemConfigPresenter(this, getActivity());
        scp.getConfig(scp.VIDEOPAYMONEY);
        // initView must run first because initListener attaches listeners to the views it finds,
        // and initData fills them.
        initView();
        initListener();
        initData();
    }
    private void initView() {
        baseLoader=new BaseLoader();
        rl_title = (ImageView) findViewById(R.id.rl_title);
        vf = (ViewFlipper) findViewById(R.id.marquee_view);
        PagerContainer container = (PagerContainer) findViewById(R.id.pager_container);
        ll= (LinearLayout) findViewById(R.id.ll);
        gv_home=(NoScrollGridView)findViewById(R.id.gv_home);
        // The pager is owned by the container; CoverFlow scales neighbouring pages by 0.21 with
        // the given margin and no extra spacing.
        pager = container.getViewPager();
        new CoverFlow.Builder()
                .with(pager)
                .scale(0.21f)
                .pagerMargin(getResources().getDimensionPixelSize(R.dimen.pager_margin))
                .spaceSize(0f)
                .build();
    }
    /**
     * 获得网络数据
     */
    private void initData() {
        // One dialog covers the whole chain; each step hides it on failure, and getNotice hides it
        // on any response.
        showLoadingDialog(getResources().getString(R.string.data_loading));
        call=baseLoader.getAd();
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // A null body only hides the dialog, with no message, and the chain stops here.
                if (response.body()!=null){
                    adVO = (AdVO) response.body();
                    if (adVO.isSuccess()) {
                        // The banner is bound before types are requested, so the grid loads only
                        // after ads succeed.
                        loadAd();
                        getType();
                    } else {
                        hideLoadingDialog();
                        WinToast.toast(getApplicationContext(), adVO.getMsg());
                    }
                }else {
                    hideLoadingDialog();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Log.i("zzezzk","adVO==>"+t.toString());
                hideLoadingDialog();
                WinToast.toast(getApplicationContext(), R.string.neterror);
            }
        });
    }
    private void getType() {
        call=baseLoader.getType();
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.body()!=null){
                    homeTypeVO= (HomeTypeVO) response.body();
                    if (homeTypeVO.isSuccess()){
                        // The whole type response is cached as JSON under "typeList" in the app's
                        // shared preferences.
                        SharedPreferences.Editor edit = AppContext.getInstance().getSharedPreferences().edit();
                        edit.putString("typeList", new Gson().toJson(homeTypeVO));
                        edit.apply();
                        gv_home.setAdapter(new CommonAdapter<HomeTypeVO.ResultBean>(getActivity(),R.layout.item_home,homeTypeVO.getResult()) {
                            @Override
                            protected void convert(ViewHolder viewHolder, HomeTypeVO.ResultBean item, int position) {
                                viewHolder.setText(R.id.tv_name,item.getName());
                                // Every cell's image URL gets the same fixed query suffix before
                                // Glide loads it into iv_home.
                                Glide.with(getActivity()).load(item.getImages() + "?imageView2/2/w/200").into((ImageView) viewHolder.getView(R.id.iv_home));
                            }
                        });
                        // Notices are requested only after the grid is bound, which ends the
                        // chain.
                        getNotice();
                    }else {
                        hideLoadingDialog();
                        WinToast.toast(getApplicationContext(), homeTypeVO.getMsg());
                    }
                }else {
                    hideLoadingDialog();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Log.i("zzezzk","homeTypeVO==>"+t.toString());
                hideLoadingDialog();
                WinToast.toast(getApplicationContext(), R.string.neterror);
            }
        });
    }
    private void getNotice() {
        call=baseLoader.getNotice();
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Hidden first so every response, including a null body or a failure flag, closes
                // the dialog opened in initData.
                hideLoadingDialog();
                if (response.body()!=null){
                    noticeVO= (NoticeVO) response.body();
                    if (noticeVO.isSuccess()){
                        // On a periodic refresh the old flipper pages are removed before
                        // rebuilding; on the first load the list is empty and nothing is removed.
                        if (list.size()>0){
                            vf.removeAllViews();
                        }
                        list.clear();
                        list.addAll(noticeVO.getResult());
                        // An odd count is padded by repeating the first entry so every page has a
                        // pair; for example 5 notices become 6 entries and 3 pages, the last
                        // pairing notice 5 with notice 1. An empty result adds no pages.
                        if (list.size()>0&&list.size()%2!=0){
                            list.add(list.get(0));
                        }
                        // Page i shows entry 2i in tv_name and entry 2i+1 in tv_content, each
                        // parsed as HTML.
                        for (int i=0;i<list.size()/2;i++){
                            View view=View.inflate(getActivity(),R.layout.item_home_order,null);
                            TextView tv_name= (TextView) view.findViewById(R.id.tv_name);
                            TextView tv_content= (TextView) view.findViewById(R.id.tv_content);
                            tv_name.setText(Html.fromHtml(list.get(i*2).getContent()));
                            tv_content.setText(Html.fromHtml(list.get(i*2+1).getContent()));
                            vf.addView(view);
                        }
                        // Each successful load starts a new thread that waits five minutes and
                        // then requests again. The loop therefore continues only while responses
                        // succeed, and onDestroyViewLazy interrupts the waiting thread.
                        noticeThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // 1000*60*5 = 300,000 ms between the end of one successful
                                    // load and the next request.
                                    Thread.sleep(1000*60*5);//五分钟刷新一次
                                    // The re-request is skipped once the fragment is no longer
                                    // attached to an activity.
                                    if (getActivity()!=null){
                                        getNotice();
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        noticeThread.start();
                    }else {
                        WinToast.toast(getApplicationContext(), noticeVO.getMsg());
                    }
                }
            }
            @Override
            public void onFailure(Call call, Throwable t) {
                Log.i("zzezzk","notice==>"+t.toString());
                WinToast.toast(getApplicationContext(), R.string.neterror);
            }
        });
    }
    @SuppressLint("HandlerLeak")
    public Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The adapter's count is Integer.MAX_VALUE, so stepping forward does not reach an end
            // in normal use.
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            handler.sendEmptyMessageDelayed(1,2000);
        }
    };
    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        // Auto-scrolling runs only while the fragment is started. Stop, pause and view destruction
        // all remove the pending message; resume posts it again.
        handler.sendEmptyMessageDelayed(1,2000);
    }
    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        handler.removeMessages(1);
    }
    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // A hidden tab is stopped and starts scrolling again when shown.
        if (!isHidden()){
            // The pending message is removed before posting, so resuming does not add a second
            // scrolling loop.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1,2000);
        }
    }
    @Override
    protected void onPauseLazy() {
        super.onPauseLazy();
        handler.removeMessages(1);
    }
    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Stops the presenter's request, the current chain request and the waiting notice thread,
        // then the banner message.
        scp.cancelCall();
        if(call!=null){
            call.cancel();
        }
        if(noticeThread!=null){
            noticeThread.interrupt();
        }
        handler.removeMessages(1);
    }
    private void initListener() {
        rl_title.setOnClickListener(new View.OnClickListener() {//点击开启抢单
            @Override
            public void onClick(View v) {
                // Login state comes from the "isLogin" flag, which defaults to false when absent.
                if(!AppContext.getInstance().getSharedPreferences().getBoolean("isLogin",false)){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    // A USERTYPE of "1" goes straight to RobOrderSetActivity with no verification
                    // checks; any other type goes through ID and video verification statuses.
                    if (AppContext.getInstance().getSharedPreferences().getString("USERTYPE","").equals("1")){
                        startActivity(new Intent(getActivity(), RobOrderSetActivity.class));
                    }else {
                        // Verification statuses are read from the user JSON cached under
                        // "userInfo".
                        UserInfoVO userInfoVO = new Gson().fromJson(AppContext.getInstance().getSharedPreferences().getString("userInfo", ""), UserInfoVO.class);
                        if (userInfoVO.getIsIdCardAuthen()==2){//实名认证成功
                            //判断是否视频认证
                            if (userInfoVO.getAuthenVideoStatus()==1){//视频认证审核中
                                WinToast.toast(getApplicationContext(), "你申请的服务者正在审核中!");
                            }else if (userInfoVO.getAuthenVideoStatus()==2){//已经视频认证
                                startActivity(new Intent(getActivity(), RobOrderSetActivity.class));
                            }else {
                                startActivityForResult(new Intent(getActivity(), WaiterFirstActivity.class), 1010/**请求码为vidio认证*/);
                            }
                        }else if (userInfoVO.getIsIdCardAuthen()==1){//审核中
                            WinToast.toast(getApplicationContext(), "你的身份正在审核中!");
                        }else if (userInfoVO.getIsIdCardAuthen()==3){//失败
                            new JudgeDialog(getActivity())
                                    .setContent("你的身份审核失败")
                                    .setYes("重新认证").setNo("取消")
                                    .setPositiveListener(new JudgeDialog.OnPositiveListener() {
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
                        }else {
                            // Any ID status other than 1, 2 or 3 is treated as not yet verified.
                            new JudgeDialog(getActivity())
                                    .setContent("您还未实名认证")
                                    .setYes("去认证").setNo("取消")
                                    .setPositiveListener(new JudgeDialog.OnPositiveListener() {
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
                        }
                    }
                }
            }
        });
        gv_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(AppContext.getInstance().getSharedPreferences().getBoolean("isLogin",false)){
                    // A type whose coding is "10001" opens VideoChatActivity; every other type
                    // opens PublishOrderActivity. Both receive the selected item as the "model"
                    // extra.
                    if (homeTypeVO.getResult().get(position).getTypeCoding().equals("10001")){
                        startActivity(new Intent(getActivity(), VideoChatActivity.class).putExtra("model", homeTypeVO.getResult().get(position)));
                    }else {
                        startActivity(new Intent(getActivity(), PublishOrderActivity.class).putExtra("model", homeTypeVO.getResult().get(position)));
                    }
                }else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        // Touch pauses auto-scroll on down and move and restarts it 2 s after lift.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("TAG", "LinearLayout onTouch按住");
                        handler.removeMessages(1);
                        break;
                    case MotionEvent.ACTION_UP:
                        handler.sendEmptyMessageDelayed(1,2000);
                        Log.e("TAG", "LinearLayout onTouch抬起");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        handler.removeMessages(1);
                        Log.e("TAG", "LinearLayout onTouch移动");
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the pager, so manual swiping still works.
                return false;
            }
        });
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The dot for position modulo the dot count is highlighted; with 3 ads, page 7
                // lights dot 1.
                for (int i = 0; i < dotsList.size(); i++) {
                    if (position % dotsList.size() == i) {
                        dotsList.get(i).setImageResource(R.drawable.home_sel_d);
                    } else {
                        dotsList.get(i).setImageResource(R.drawable.home_pro_d);
                    }
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    /**
     * 广告
     */
    private void loadAd() {
        // Dots are built before the adapter is attached, so onPageSelected has a list to update.
        initDots();
        pager.setAdapter( new MyPagerAdapter());
        pager.setClipChildren(false);
        pager.setCurrentItem(0);
        // Applied after the adapter is set; every later page change, including the handler's
        // steps, then uses the 2000 ms scroll.
        setViewPagerScroller();
        // Three pages on each side stay attached, so the cover-flow neighbours stay visible.
        pager.setOffscreenPageLimit(3);

    }
    /**
     * Presents the ad list as an endless sequence by mapping each page position onto an ad with a
     * modulo.
     */
    private class MyPagerAdapter extends PagerAdapter{
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
           View view= LayoutInflater.from(getActivity()).inflate(R.layout.item_cover,null);
           final ImageView imageView= (ImageView) view.findViewById(R.id.image_cover);
            // With no ads the page is still inflated but left without an image, and the modulo by
            // zero is avoided.
            if (adVO.getResult().size()>0){
                Glide.with(getActivity()).load(adVO.getResult().get(position % adVO.getResult().size()).getImageUrl()).into(imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same empty-list guard protects the modulo when a page is clicked.
                    if (adVO.getResult().size()==0){
                        return;
                    }
                    String url = adVO.getResult().get(position % adVO.getResult().size()).getUrl();
                    // Only a non-null, non-empty link opens WebActivity, carrying the ad's title
                    // and link.
                    if (url!=null&&!url.equals("")){
                        startActivity(new Intent(getActivity(), WebActivity.class)
                                .putExtra("title",adVO.getResult().get(position % adVO.getResult().size()).getTitle())
                                .putExtra("url",url));
                    }
                }
            });
            // The inflated view is both added to the container and returned as the page key,
            // matching the identity test in isViewFromObject.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }
    /**
     * 修改滚动速度
     */
    private void setViewPagerScroller() {
        // Reflection swaps ViewPager's private scroller for one that reuses the static
        // interpolator, read with get(null), but forces every scroll to last 2000 ms. If either
        // field is missing or inaccessible, the exception is ignored and the default scroller
        // stays.
        Class<ViewPager> viewpagerClass = ViewPager.class;
        try {
            Field scroller = viewpagerClass.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field sInterpolator = viewpagerClass.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);
            Scroller myScroller = new Scroller(getActivity(), (Interpolator) sInterpolator.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // The requested duration is discarded and 2000 ms is always used.
                    super.startScroll(startX, startY, dx, dy, 2000);
                }
            };
            scroller.set(pager, myScroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }
    /**
     * Adds one dot per ad to ll, with the first marked selected to match the pager's starting
     * page. Each dot gets left margin dim10 and right margin dim16.
     */
    private void initDots() {
        dotsList = new ArrayList<>();
        for (int i = 0; i < adVO.getResult().size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            if (i == 0) {
                imageView.setImageResource(R.drawable.home_sel_d);
            } else {
                imageView.setImageResource(R.drawable.home_pro_d);
            }
            DrawerLayout.LayoutParams layoutParams = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.WRAP_CONTENT,
                    DrawerLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins((int) getResources().getDimension(R.dimen.dim10), 0, (int) getResources().getDimension(R.dimen.dim16), 0);
            ll.addView(imageView, layoutParams);
            dotsList.add(imageView);
        }
    }
    /**
     * 视频付费金额返回
     * @param systemConfigList
     */
    @Override
    public void getConfig(List<SystemConfigVO> systemConfigList) {
        // The first config entry's value is Base64-decoded with DEFAULT flags and parsed as an
        // int. A non-numeric result throws NumberFormatException, and an empty list throws on
        // get(0).
        String s=new String(Base64.decode(systemConfigList.get(0).getValue(), 0));
        int money=Integer.parseInt(s);
        Log.i("Home","money==>"+money);
        SharedPreferences.Editor edit = AppContext.getInstance().getSharedPreferences().edit();
        // Stored under "VIDEOMONEY" for other screens to read.
        edit.putInt("VIDEOMONEY",money);
        edit.apply();
    }
    /**
     * One dialog is created on first use and reused afterwards; only its message changes per call.
     */
    private void showLoadingDialog(String loadingMsg) {
        if (mLoadingDialog == null)
            mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setLoadingMsg(loadingMsg);
        mLoadingDialog.show();
    }
    private void hideLoadingDialog() {
        // The dialog is dismissed only while showing, so repeated calls from several failure paths
        // do nothing once it is closed.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
