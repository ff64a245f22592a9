/*
 * Launch screen that decides where the app goes on start. onCreate asks GuidePresenter for guide
 * pages, which arrive later through getGuide into guideList, and starts a zoom animation on the
 * splash image. On the first entry in the process it shows a splash background, and onResume
 * routes after ANIM_TIME; later entries route straight from onCreate through onIntent. Routing
 * ends in showMainActivity, which opens SplashActivity with the guide pages when any have arrived,
 * or LoginActivity otherwise, and then finishes this activity.
 */
package com.garronor.app.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.garronor.app.R;
import com.garronor.app.activity.bean.GuideVO;
import com.garronor.app.activity.presenter.GuidePresenter;
import com.garronor.app.activity.view.GuideView;
import com.garronor.app.login.activity.LoginActivity;
import com.garronor.app.utils.nim.AppCache;
import com.garronor.app.utils.nim.Preferences;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends UI implements GuideView{

    private static final String TAG = "WelcomeActivity";
    /**
     * Static, so it outlives activity instances in the same process; onResume clears it on the
     * first resume, so only the first launch gets the splash delay.
     */
    private static boolean firstEnter = true; // 是否首次进入
    private ImageView mIvSplash;//启动页图片

    // 是否自定义启动图
    private boolean customSplash = false;

    private GuidePresenter gp;

    /**
     * Main-thread handler used only to delay the first routing; onDestroy clears its queue.
     */
    private Handler handler = new Handler();

    /**
     * Filled by getGuide from the network response; it stays empty if the request fails, has no
     * body, or has not returned when routing runs.
     */
    private List<GuideVO> guideList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideBottomUIMenu();
        setContentView(R.layout.activity_welcome);
        mIvSplash = (ImageView) findViewById(R.id.iv_splash);

        gp=new GuidePresenter(this, WelcomeActivity.this);
        // Asynchronous: the result lands in guideList later, so the 2000 ms splash delay on first
        // entry gives it time to arrive before showMainActivity reads the list.
        gp.getGuide(0);

        AppCache.setMainTaskLaunching(true);

        // A restored instance drops the old intent so its notification or chat extras are not
        // routed a second time.
        if (savedInstanceState != null) {
            setIntent(new Intent());
        }

        if (firstEnter) {
            showSplashView();
        } else {
            onIntent();
        }
        startAnim();
    }

    /**
     * 设置启动页面
     */
    private void showSplashView() {
        getWindow().setBackgroundDrawableResource(R.drawable.splash_bg);
        customSplash = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the splash is showing, routing waits ANIM_TIME, the same 2000 ms the zoom animation
        // runs.
        if (firstEnter) {
            firstEnter = false;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Cleared first so that onNewIntent calls arriving after this point route
                    // directly.
                    customSplash = false;
                    // With a stored account and token, onIntent inspects the cached account and
                    // extras; without them the user goes straight to the guide or login screen.
                    if (canAutoLogin()) {
                        onIntent();
                    } else {
                        showMainActivity();
                        finish();
                    }
                }
            };

            if (customSplash) {
                handler.postDelayed(runnable, ANIM_TIME);
            } else {
                runnable.run();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // While the splash delay is pending the new intent is only stored; the delayed runnable
        // reads it through getIntent when it calls onIntent.
        if (!customSplash) {
            onIntent();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // 不设置进入退出动画
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a pending guide request and the delayed routing so neither reaches this destroyed activity.
        gp.cancelCall();
        handler.removeCallbacksAndMessages(null);

        AppCache.setMainTaskLaunching(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存任何状态
        outState.clear();
    }

    private void onIntent() {
        LogUtil.i(TAG, "onIntent...");

        // An empty cached account skips all extras handling and goes to the guide or login screen.
        if (TextUtils.isEmpty(AppCache.getAccount())) {
            showMainActivity();
            finish();
        }else{
            Intent intent=getIntent();

            if (null != intent) {
                Log.i(TAG,"intent==>"+intent.getAction());
                // The notification extra and the item-click extra each route once and return early.
                if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) { // 点击通知栏
                    Log.i(TAG,"intent==>"+"com.netease.nim.EXTRA.NOTIFY_CONTENT");
                    parseNotifyIntent(intent);
                    return;
                } else if (intent.hasExtra("EXTRA_JUMP_P2P") || intent.hasExtra("INTENT_ACTION_AVCHAT")) { // 点击条目
                    Log.i(TAG,"intent==>"+"EXTRA_JUMP_P2P");
                    parseNormalIntent(intent);
                    return;
                }
            }

            // Reached only when neither routing extra was found.
            if (!firstEnter&&intent==null) {
                Log.i(TAG,"intent==>"+"firstEnter");
                finish();
            } else {
                Log.i(TAG,"intent==>"+"showMainActivity");
                showMainActivity();
            }
        }

    }

    /**
     * True only when both the stored account and token are non-empty; an empty string counts the
     * same as null.
     */
    private boolean canAutoLogin() {
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();

        Log.i(TAG,"has local sdk token =" + !TextUtils.isEmpty(token));

        return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token);
    }

    /**
     * 解析普通跳转
     */
    private void parseNormalIntent(Intent intent) {
        showMainActivity(intent);
    }

    /**
     * 解析通知
     */
    @SuppressWarnings({"unchecked"})
    private void parseNotifyIntent(Intent intent) {
        // Unchecked cast: the extra is expected to be an ArrayList of IMMessage. With no list or
        // several messages no single message is picked; with exactly one, it is wrapped in a fresh
        // intent under the same key.
        ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        if (messages == null || messages.size() > 1) {
            showMainActivity(null);
        } else {
            Log.i(TAG,"通知==>"+messages.get(0));
            showMainActivity(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", messages.get(0)));
        }
    }

    /**
     * 主页面显示
     */
    private void showMainActivity() {
        showMainActivity(null);
    }

    /**
     * 主页面显示
     */
    private void showMainActivity(Intent extras) {

        // With guide pages from the server the guide screen comes first, otherwise LoginActivity.
        if (guideList.size() > 0) {
            // putExtra needs a Serializable, which ArrayList is; the cast holds because the field
            // is created as an ArrayList.
            startActivity(new Intent(this, SplashActivity.class).putExtra("guideList", (ArrayList<GuideVO>) guideList));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }

        finish();
    }

    protected void hideBottomUIMenu(){
        // API levels 12 to 18 pass View.GONE to the legacy call; from KitKat on, the navigation
        // and status bars are hidden in sticky immersive mode, so a swipe shows them only briefly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void getGuide(List<GuideVO> list) {
        // Replaces rather than appends, so a repeated response does not duplicate pages.
        guideList.clear();
        guideList.addAll(list);
    }

    /**
     * 启动页动画
     */
    private static final int ANIM_TIME = 2000;
    private static final float SCALE_END = 1.15F;
    /**
     * Zooms the splash image from 1.0 to 1.15 on both axes together over 2000 ms, the same span as
     * the first-entry routing delay.
     */
    private void startAnim() {
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mIvSplash, "scaleX", 1.0f, SCALE_END);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mIvSplash, "scaleY", 1.0f, SCALE_END);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(ANIM_TIME).play(anim1).with(anim2);
        animSet.start();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
    }



}
