/*
 * Drives MainActivity and its Home tab in Robolectric against the in-process server, which is
 * restarted before each test. login writes a token and user info into the app's shared
 * preferences, so screens opened afterwards treat the user as logged in. openMain builds
 * MainActivity from the intent that MainActivity.start leaves queued, then runs the main looper
 * until the grid and notices have loaded. Each test then taps views and reads the next started
 * intent to check where the tap leads. next() takes an intent off the queue, so each check sees
 * the start caused by the action just before it.
 */
package com.garronor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garronor.app.AppTestSupport;
import com.garronor.app.R;
import com.garronor.app.bean.HomeTypeVO;
import com.garronor.app.bean.MainVO;
import com.garronor.app.fragment.FriendsLayerFragment;
import com.garronor.app.fragment.HomeLayerFragment;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.login.activity.LoginActivity;
import com.garronor.app.login.bean.TokenBean;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.sysmsg.NewsActivity;
import com.garronor.app.sysmsg.bean.NoReadNumber;
import com.garronor.app.user.activity.PlatformAuthenticationActivity;
import com.garronor.app.utils.AppContext;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanrotro.baselibrary.utils.EncryptUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen and its Home tab, as a user meets them, against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * login writes through this object and the tests read through it, so values set here are the
     * ones the screens see.
     */
    private static SharedPreferences prefs() {
        return AppContext.getInstance().getSharedPreferences();
    }

    @Before
    public void setUp() {
        // A fresh server per test means the seeded prices, types and accounts are always the
        // starting point, whatever earlier tests changed.
        AppTestSupport.startServer();
    }

    /** Logs in with the seeded password as LoginActivity stores it (token, then GetUserInfo). */
    private static UserInfoVO login(String phone) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("username", phone);
        // The server receives the MD5 digest of the seeded password, not the plain text.
        map.put("password", EncryptUtils.md5("123456"));
        map.put("grant_type", "password");
        // execute() runs the call on the test thread, so the token is at hand before the user-info
        // call. A failed call leaves body() null, and the test stops here with an exception.
        TokenBean token = new BaseLoader().getToken(map).execute().body();
        // The user id comes back as a string, and parseInt throws if it is not numeric.
        UserInfoVO info = new BaseLoader().getUserInfo(Integer.parseInt(token.getUserId())).execute().body().getResponse();
        // The "Bearer " prefix, the unread count and isLogin are all written in one edit. commit()
        // writes before it returns, so a screen opened next reads them.
        prefs().edit().putString("ACCESS_TOKEN", "Bearer " + token.getAccess_token()).putString("REFRESH_TOKEN", token.getRefresh_token())
                .putString("USERID", token.getUserId()).putString("USERTYPE", info.getUserType())
                .putString("userInfo", new Gson().toJson(info)).putInt("noReadNumber", info.getSystemMsgNoReadNumber())
                .putBoolean("isLogin", true).commit();
        return info;
    }

    /** Opens the main screen and waits until the Home tab has its types and notices. */
    private static ActivityController<MainActivity> openMain() throws Exception {
        // MainActivity.start only needs a calling context, so a plain set-up Activity stands in.
        // The call queues an intent rather than creating MainActivity.
        MainActivity.start(Robolectric.buildActivity(android.app.Activity.class).setup().get(), null); // as SplashActivity does
        // Building from the queued intent carries any extras that start put on it.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, next()).setup();
        final GridView grid = (GridView) c.get().findViewById(R.id.gv_home);
        final ViewFlipper notices = (ViewFlipper) c.get().findViewById(R.id.marquee_view);
        // Wrapping runUntil in assertTrue makes a 10-second timeout fail the test instead of going
        // on with an empty grid.
        assertTrue(AppTestSupport.runUntil(() -> grid.getAdapter() != null && notices.getChildCount() > 0, 10000));
        return c;
    }

    /**
     * Each call removes the intent it returns, so a second call gives the next one, or null if
     * none is queued.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Compares the full class name of the target, so two activities with the same simple name in
     * different packages are still told apart.
     */
    private static void assertOpens(Class<?> cls) {
        Intent next = next();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
    }

    /** The main screen: tabs, the unread badge from prefs and events, the message entry, the login "refresh" and the logout event. */
    @Test
    public void mainScreenHostsTabsBadgeAndCloses() throws Exception {
        login("13800000001");
        // Overwrites the count that login copied from the server, so the badge must read it from
        // prefs and show 2.
        prefs().edit().putInt("noReadNumber", 2).commit();
        ActivityController<MainActivity> c = openMain();
        MainActivity main = c.get();
        TextView badge = (TextView) main.findViewById(R.id.tv_no_read);
        assertEquals("2", badge.getText().toString());

        main.findViewById(R.id.tv_tab_friends).performClick();
        // The tab switch is checked only after the looper has run, so the fragment transaction has
        // had time to take effect.
        AppTestSupport.runFor(1500);
        Fragment friends = main.getSupportFragmentManager().findFragmentByTag("friends");
        assertTrue(friends instanceof FriendsLayerFragment && friends.isVisible());
        main.findViewById(R.id.tv_tab_mine).performClick();
        AppTestSupport.runFor(1500);
        // Opening the mine tab must hide the friends fragment: one tab's fragment is visible at a
        // time.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("mine").isVisible() && !friends.isVisible());

        NoReadNumber event = new NoReadNumber();
        event.setNumber(5);
        EventBus.getDefault().post(event);
        // The badge is read right after posting, with no looper run in between.
        assertEquals("5", badge.getText().toString());
        main.findViewById(R.id.ll_message).performClick();
        Intent news = next();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        // The count passed to the news screen is the latest event's 5, not the 2 from prefs.
        assertEquals(5, news.getIntExtra("number", -1));
        Robolectric.buildActivity(NewsActivity.class, news).setup();

        Fragment home = main.getSupportFragmentManager().findFragmentByTag("home");
        // newIntent with the "refresh" extra must replace the home fragment. The reference
        // comparison below proves a new instance was made, not the old one shown again.
        c.newIntent(new Intent(main, MainActivity.class).putExtra("refresh", "refresh"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment reloaded = main.getSupportFragmentManager().findFragmentByTag("home");
        assertTrue(reloaded instanceof HomeLayerFragment && reloaded != home && reloaded.isVisible());

        // A MainVO posted on the bus is enough to finish the main screen.
        EventBus.getDefault().post(new MainVO());
        assertTrue(main.isFinishing());
    }

    /** The Home tab's loads (types cached, video price), the carousel that advances, an ad tap, a grid tap logged out. */
    @Test
    public void homeTabLoadsAndOpensAdsAndLogin() throws Exception {
        MainActivity main = openMain().get();
        // The type list is cached in prefs as HomeTypeVO JSON, and its first type has the coding
        // 10001.
        HomeTypeVO cached = new Gson().fromJson(prefs().getString("typeList", ""), HomeTypeVO.class);
        assertEquals("10001", cached.getResult().get(0).getTypeCoding());
        // The video price arrives asynchronously, so the test polls prefs for up to 5 seconds
        // until it holds 10.
        assertTrue(AppTestSupport.runUntil(() -> prefs().getInt("VIDEOMONEY", -1) == 10, 5000));
        GridView grid = (GridView) main.findViewById(R.id.gv_home);
        // The grid must show one cell for each cached type.
        assertEquals(cached.getResult().size(), grid.getAdapter().getCount());

        // The carousel's ViewPager is the first child of its container, not a view with its own
        // id.
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) main.findViewById(R.id.pager_container)).getChildAt(0);
        assertEquals(0, pager.getCurrentItem());
        pager.getChildAt(1).findViewById(R.id.image_cover).performClick(); // ad 2 has no URL
        assertNull(next());
        pager.getChildAt(0).findViewById(R.id.image_cover).performClick();
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("新人福利", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").endsWith("/Reg.aspx?code=GN0001"));
        Robolectric.buildActivity(WebActivity.class, web).setup();
        // Only the looper clock moves here: after 2.1 seconds of looper time, the carousel must
        // have moved from page 0 to page 1.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        assertEquals(1, pager.getCurrentItem());

        // With nobody logged in, any type tap leads to LoginActivity.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertOpens(LoginActivity.class);
    }

    /** Threads that run HomeLayerFragment's code: the notice refresh, waiting out its five minutes. */
    private static Set<Thread> noticeRefreshers(Set<Thread> without) {
        // Scans every live thread's stack. A thread is counted when any of its frames belongs to a
        // nested or anonymous class of HomeLayerFragment and it is not in without. The set counts
        // a thread with several such frames only once.
        Set<Thread> found = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : e.getValue()) {
                if (frame.getClassName().startsWith(HomeLayerFragment.class.getName() + "$") && !without.contains(e.getKey())) {
                    found.add(e.getKey());
                }
            }
        }
        return found;
    }

    /** The Home tab's view made again while the main screen stays refreshes its notices from one thread, not one more each time. */
    @Test
    public void homeViewMadeAgainKeepsOneNoticeRefresh() throws Exception {
        // Takes a snapshot of refresh threads left by earlier tests in this JVM, so only threads
        // started by this test are counted.
        Set<Thread> earlier = noticeRefreshers(new HashSet<>());
        MainActivity main = openMain().get();
        assertTrue(AppTestSupport.runUntil(() -> noticeRefreshers(earlier).size() == 1, 3000));
        Set<Thread> first = noticeRefreshers(earlier);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("home");
        // Detaching and then attaching remakes the fragment's view while the activity stays.
        // commitNow applies each step at once.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        final ViewFlipper notices = (ViewFlipper) main.findViewById(R.id.marquee_view);
        assertTrue(AppTestSupport.runUntil(() -> notices.getChildCount() > 0, 10000));
        // Since first holds one thread, passing requires exactly one refresher that is not that
        // earlier one: the old thread has gone and a single new one has replaced it.
        assertTrue(AppTestSupport.runUntil(() -> {
            Set<Thread> now = noticeRefreshers(earlier);
            return now.size() == 1 && !now.containsAll(first);
        }, 3000));
    }

    /** The Home tab: a logged-in user's type tap opens video chat for 10001 and publishing otherwise, with the type. */
    @Test
    public void typeGridOpensVideoChatOrPublish() throws Exception {
        login("13800000001");
        MainActivity main = openMain().get();
        GridView grid = (GridView) main.findViewById(R.id.gv_home);
        // Position 0 holds type 10001, which goes to video chat. Position 2 is another type, so it
        // goes to publishing, with the tapped type passed as "model".
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent video = next();
        assertEquals(VideoChatActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("10001", ((HomeTypeVO.ResultBean) video.getSerializableExtra("model")).getTypeCoding());
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent publish = next();
        assertEquals(PublishOrderActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("看电影", ((HomeTypeVO.ResultBean) publish.getSerializableExtra("model")).getName());
    }

    /**
     * Changes only these two fields of the stored user JSON. In the test below, (2,2) opens the
     * order settings, (2,1) and (1,0) show a toast, and (3,0) shows the verification dialog.
     */
    private static void setUserInfo(int idCard, int video) {
        JsonObject json = new Gson().fromJson(prefs().getString("userInfo", ""), JsonObject.class);
        json.addProperty("isIdCardAuthen", idCard);
        json.addProperty("authenVideoStatus", video);
        prefs().edit().putString("userInfo", json.toString()).commit();
    }

    /**
     * Takes the most recent dialog, checks its title, confirms it, and expects the authentication
     * screen.
     */
    private static void assertDialogOpensAuthentication(String content) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(content, ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.tv_yes).performClick();
        assertOpens(PlatformAuthenticationActivity.class);
    }

    /** The "grab orders" header: login, provider, then a customer's identity/video verification states. */
    @Test
    public void grabHeaderRoutesByLoginTypeAndVerification() throws Exception {
        MainActivity main = openMain().get();
        View header = main.findViewById(R.id.rl_title);
        // With no login, the header leads to LoginActivity.
        header.performClick();
        assertOpens(LoginActivity.class);

        // The account ending in 02 is a provider, so it goes straight to the order settings.
        login("13800000002");
        header.performClick();
        assertOpens(RobOrderSetActivity.class);

        login("13800000001");
        header.performClick();
        // Only the low 16 bits are compared, because the support library uses the upper bits of
        // the request code to carry the index of the fragment that started the activity.
        assertEquals(1010, shadowOf(main).getNextStartedActivityForResult().requestCode & 0xffff);
        assertOpens(WaiterFirstActivity.class);
        setUserInfo(2, 2);
        header.performClick();
        assertOpens(RobOrderSetActivity.class);
        setUserInfo(2, 1);
        header.performClick();
        // An identity or video check that is still in review starts nothing and only shows a
        // toast.
        assertNull(next());
        assertEquals("你申请的服务者正在审核中!", ShadowToast.getTextOfLatestToast());
        setUserInfo(1, 0);
        header.performClick();
        assertNull(next());
        assertEquals("你的身份正在审核中!", ShadowToast.getTextOfLatestToast());
        setUserInfo(3, 0);
        header.performClick();
        assertDialogOpensAuthentication("你的身份审核失败");

        // The account ending in 04 has never been verified, so it gets the dialog with the other
        // title.
        login("13800000004");
        header.performClick();
        assertDialogOpensAuthentication("您还未实名认证");
    }
}
