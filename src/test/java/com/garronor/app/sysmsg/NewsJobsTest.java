/*
 * Tests the system message list and the IM custom notifications that lead into it, under
 * Robolectric with the in-process server. login builds a signed-in state by hand and is shared
 * with other test classes; it seeds messages through a private method of the server's store, which
 * the tests then page, open and delete. push delivers a notification through the IM client and
 * returns the intent its tap would start, so each push type can be matched to its screen and
 * extras. The unread count lives in the preferences key noReadNumber and on the server, and tests
 * check both.
 */
package com.garronor.app.sysmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garronor.app.AppTestSupport;
import com.garronor.app.R;
import com.garronor.app.activity.MainActivity;
import com.garronor.app.activity.OrderDetailsActivity;
import com.garronor.app.activity.RobOrderSetActivity;
import com.garronor.app.activity.WebActivity;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.login.activity.LoginActivity;
import com.garronor.app.login.bean.TokenBean;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.provider.activity.ServiceProviderDetailActivity;
import com.garronor.app.service.UpdateServiceLocationService;
import com.garronor.app.utils.AppContext;
import com.garronor.app.utils.nim.AppCache;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrotro.baselibrary.utils.EncryptUtils;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** System messages and the pushes (IM custom notifications) that lead to them. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    private static int noRead() {
        // -1 tells a missing count apart from 0.
        return AppContext.getInstance().getSharedPreferences().getInt("noReadNumber", -1);
    }

    /**
     * A fresh account (a WeChat openId, as LoginPresenter makes one) with extra system messages, signed in as SignActivity
     * leaves it: tokens, userInfo, noReadNumber, isLogin, the IM account.
     */
    public static int login(int messages) throws Exception {
        // A random id makes each call sign a new account up.
        String openId = "wx_" + UUID.randomUUID().toString().substring(0, 8);
        HashMap<String, Object> map = new HashMap<>();
        map.put("weixinId", openId);
        // Nickname uses four characters of the random part, indices 3 to 6 of openId.
        map.put("nikeName", "测试" + openId.substring(3, 7));
        map.put("face", "");
        new BaseLoader().addUser(map).execute();
        map.clear();
        map.put("username", openId);
        // The password is the md5 of the id itself.
        map.put("password", EncryptUtils.md5(openId));
        map.put("grant_type", "password");
        TokenBean token = new BaseLoader().getToken(map).execute().body();
        // A user id that is not numeric throws NumberFormatException here.
        int uid = Integer.parseInt(token.getUserId());
        Object store = AppTestSupport.held(null, "store");
        // The private message(uid, title, content) is reached by reflection; messages are numbered
        // from 1, so the last seeded one carries the highest number.
        Method message = store.getClass().getDeclaredMethod("message", int.class, String.class, String.class);
        message.setAccessible(true);
        for (int i = 1; i <= messages; i++) {
            message.invoke(store, uid, "通知" + i, "第" + i + "条系统消息");
        }
        // Stored first so the getUserInfo call below is made as this account.
        AppContext.getInstance().getSharedPreferences().edit().putString("ACCESS_TOKEN", "Bearer " + token.getAccess_token())
                .putString("REFRESH_TOKEN", token.getRefresh_token()).putString("USERID", token.getUserId()).commit();
        UserInfoVO info = new BaseLoader().getUserInfo(uid).execute().body().getResponse();
        // Cached userInfo and the unread count come from the server's answer, so they count any
        // message the server adds besides the seeded ones.
        AppContext.getInstance().getSharedPreferences().edit().putString("userInfo", new Gson().toJson(info))
                .putInt("noReadNumber", info.getSystemMsgNoReadNumber()).putBoolean("isLogin", true).commit();
        AppCache.setAccount(token.getUserId());
        // The IM client logs in as the same user id, so pushes arrive for this account.
        NimUIKit.doLogin(new LoginInfo(token.getUserId(), "sig"), null);
        return uid;
    }

    private static int unreadOnServer(int uid) throws Exception {
        return new BaseLoader().getUserInfo(uid).execute().body().getResponse().getSystemMsgNoReadNumber();
    }

    private static ListView rows(NewsActivity news) {
        return ((PullToRefreshListView) news.findViewById(R.id.news_list)).getRefreshableView();
    }

    /** Row i as the list binds it. */
    private static View row(ListView lv, int i) {
        // Positions skip the header views, so i counts message rows only.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    private static int count(ListView lv) {
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Drags the list up from its end, as a user loads the next page. */
    private static void pullUp(PullToRefreshListView ptr) throws Exception {
        ListView lv = ptr.getRefreshableView();
        // Scrolls 400 px at a time to the end, where a drag up loads the next page.
        while (lv.canScrollVertically(1)) {
            lv.scrollListBy(400);
        }
        long t = android.os.SystemClock.uptimeMillis();
        // A synthetic drag from y 400 to 100: one down, 15 moves in 20 px steps from 380 to 100,
        // then up, all sharing the down time t.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y >= 100; y -= 20) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** Main screen's message entry → list of 20, next page, open one (read on the server), delete one, delete all. */
    @Test
    public void systemMessages() throws Exception {
        int uid = login(24);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 24 seeded plus one message a new account already has gives 25.
        assertEquals("25", ((TextView) main.findViewById(R.id.tv_no_read)).getText().toString());
        main.findViewById(R.id.ll_message).performClick();
        NewsActivity news = (NewsActivity) AppTestSupport.startNext();
        PullToRefreshListView ptr = news.findViewById(R.id.news_list);
        ListView lv = ptr.getRefreshableView();
        AppTestSupport.runFor(200);
        // The first page holds 20, and the refresh must have ended before pulling up.
        assertTrue(AppTestSupport.runUntil(() -> count(lv) == 20 && !ptr.isRefreshing(), 8000));
        pullUp(ptr);
        // The second page brings the other 5.
        assertTrue(AppTestSupport.runUntil(() -> count(lv) == 25, 8000));

        row(lv, 0).findViewById(R.id.ll_item).performClick();
        // Opening an unread message lowers the saved count and the main screen's badge at once.
        assertEquals(24, noRead());
        assertEquals("24", ((TextView) main.findViewById(R.id.tv_no_read)).getText().toString());
        NewDetailActivity detail = (NewDetailActivity) AppTestSupport.startNext();
        TextView content = detail.findViewById(R.id.tv_content);
        assertTrue(AppTestSupport.runUntil(() -> content.getText().length() > 0, 5000));
        // Row 0 is message 24, so the newest seeded message is listed first.
        assertEquals("第24条系统消息", content.getText().toString());
        assertEquals(24, unreadOnServer(uid));

        row(lv, 1).findViewById(R.id.tv_delete).performClick();
        assertTrue(AppTestSupport.runUntil(() -> count(lv) == 24, 5000));
        // Row 1 was unread, so deleting it lowers the count to 23.
        assertEquals(23, noRead());
        news.findViewById(R.id.iv_right).performClick();
        // Delete all needs the dialog's confirmation; the list empties, the empty image shows, and
        // the server lists nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(AppTestSupport.runUntil(() -> count(lv) == 0, 5000));
        assertEquals(0, noRead());
        assertEquals(View.VISIBLE, news.findViewById(R.id.image).getVisibility());
        assertTrue(new BaseLoader().getSysList("1", 20).execute().body().getResponse().isEmpty());
    }

    /** A list load that fails (offline, or the server gone) ends the refresh and keeps the list and the page it asked for. */
    @Test
    public void failedLoadEndsRefreshAndKeepsPage() throws Exception {
        login(24);
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("number", 25)).setup().get();
        PullToRefreshListView ptr = news.findViewById(R.id.news_list);
        ListView lv = ptr.getRefreshableView();
        AppTestSupport.runFor(200);
        assertTrue(AppTestSupport.runUntil(() -> count(lv) == 20 && !ptr.isRefreshing(), 8000));
        // Offline, a refresh and a pull-up must both end their spinner.
        AppTestSupport.network(false);
        ptr.setRefreshing();
        AppTestSupport.runFor(200);
        assertFalse(ptr.isRefreshing());
        pullUp(ptr);
        AppTestSupport.runFor(200);
        assertFalse(ptr.isRefreshing());
        AppTestSupport.network(true);
        // Back online, the pull-up asks for page 2 again, so the failed load did not advance the
        // page.
        pullUp(ptr);
        assertTrue(AppTestSupport.runUntil(() -> count(lv) == 25 && !ptr.isRefreshing(), 8000));
        // held(null) gives the server object; once stopped, the next refresh fails.
        Object server = AppTestSupport.held(null);
        server.getClass().getMethod("stop").invoke(server);
        ptr.setRefreshing();
        assertTrue(AppTestSupport.runUntil(() -> !ptr.isRefreshing(), 8000));
        // The failed refresh keeps the 25 rows already shown.
        assertEquals(25, count(lv));
    }

    /** Unread counting: a read row or a second open lowers nothing; the push entry (type 1) lowers the saved count, not below 0. */
    @Test
    public void unreadCounting() throws Exception {
        login(1);
        // One seeded message plus the default one gives two rows.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("number", 2)).setup().get();
        ListView lv = rows(news);
        assertTrue(AppTestSupport.runUntil(() -> count(lv) == 2, 8000));
        row(lv, 0).findViewById(R.id.ll_item).performClick();
        // The second open of the same row lowers nothing: 2 falls to 1 once.
        row(lv, 0).findViewById(R.id.ll_item).performClick();
        assertEquals(1, noRead());
        row(lv, 0).findViewById(R.id.tv_delete).performClick();
        assertTrue(AppTestSupport.runUntil(() -> count(lv) == 1, 5000));
        assertEquals(1, noRead());

        // type 1 marks an entry from a push, which lowers the saved count on opening.
        Intent fromPush = new Intent().putExtra("type", 1).putExtra("id", 1);
        Robolectric.buildActivity(NewDetailActivity.class, fromPush).setup();
        assertEquals(0, noRead());
        // At 0 a second push entry keeps 0.
        Robolectric.buildActivity(NewDetailActivity.class, fromPush).setup();
        assertEquals(0, noRead());
        AppContext.getInstance().getSharedPreferences().edit().putInt("noReadNumber", 3).commit();
        // type 0 leaves the count alone: 3 stays 3.
        Robolectric.buildActivity(NewDetailActivity.class, new Intent().putExtra("type", 0).putExtra("id", 1)).setup();
        assertEquals(3, noRead());
    }

    private static Intent push(String type, String id) throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Earlier notifications are cleared so this push's is the only one.
        nm.cancelAll();
        // msg becomes the notification text; type picks the screen.
        assertTrue(NIMClient.deliverCustomNotification("admin", "{\"type\":\"" + type + "\",\"msg\":\"推送" + type + "\",\"id\":\"" + id + "\"}"));
        AppTestSupport.runFor(300);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        assertEquals("推送" + type, all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The intent saved in the notification's PendingIntent, which a tap would start.
        return shadowOf(all.get(0).contentIntent).getSavedIntent();
    }

    /** A type-8 push refreshes the user (count saved), shows a notification whose tap opens the message and reads it. */
    @Test
    public void pushOpensSystemMessage() throws Exception {
        int uid = login(1);
        // Zeroed so the push's refresh to the server's 2 (one seeded, one default) shows.
        AppContext.getInstance().getSharedPreferences().edit().putInt("noReadNumber", 0).commit();
        int id = new BaseLoader().getSysList("1", 20).execute().body().getResponse().get(0).getId();
        Intent tap = push("8", "" + id);
        assertTrue(AppTestSupport.runUntil(() -> noRead() == 2, 5000));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Started from the application as a tap would, which needs FLAG_ACTIVITY_NEW_TASK.
        RuntimeEnvironment.getApplication().startActivity(tap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        NewDetailActivity detail = (NewDetailActivity) AppTestSupport.startNext();
        TextView title = detail.findViewById(R.id.tv_top_title);
        assertTrue(AppTestSupport.runUntil(() -> "通知1".contentEquals(title.getText()), 5000));
        // Reading lowers both counts by one.
        assertEquals(1, noRead());
        assertEquals(1, unreadOnServer(uid));
    }

    /** Which screen each push type's tap opens, with the extras the screen reads. */
    @Test
    public void pushTypeChoosesScreen() throws Exception {
        login(0);
        Intent i = push("1", "31");
        assertEquals(OrderDetailsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(31, i.getIntExtra("id", 0));
        i = push("4", "32");
        assertEquals(OrderDetailsActivity.class.getName(), i.getComponent().getClassName());
        // type 4 opens order details with type 1.
        assertEquals(1, i.getIntExtra("type", 0));
        // types 2, 5 and 6 open the provider's detail with the id as oid.
        for (String type : new String[]{"2", "5", "6"}) {
            i = push(type, "33");
            assertEquals(ServiceProviderDetailActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(33, i.getIntExtra("oid", 0));
        }
        // type 9 opens a web page: id is the URL, msg the title.
        i = push("9", "http://localhost/notice");
        assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("http://localhost/notice", i.getStringExtra("url"));
        assertEquals("推送9", i.getStringExtra("title"));
        assertEquals(NewDetailActivity.class.getName(), push("12", "34").getComponent().getClassName());
        assertFalse(push("7", "35").hasExtra("id"));
        assertEquals(RobOrderSetActivity.class.getName(), pushWithoutId("0").getComponent().getClassName());
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static and outlives this test, so it is restored in finally; under N_MR1 type
        // 0 must still open the grab screen.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            assertEquals(RobOrderSetActivity.class.getName(), pushWithoutId("0").getComponent().getClassName());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // With no IM account cached, a tap leads to the login screen.
        AppCache.setAccount("");
        assertEquals(LoginActivity.class.getName(), push("1", "36").getComponent().getClassName());
    }

    /** A push that carries no id, as the grab-order one (type 0) needs none. */
    private static Intent pushWithoutId(String type) throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        assertTrue(NIMClient.deliverCustomNotification("admin", "{\"type\":\"" + type + "\",\"msg\":\"推送" + type + "\"}"));
        AppTestSupport.runFor(300);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        return shadowOf(all.get(0).contentIntent).getSavedIntent();
    }

    /**
     * A type-3 push starts the location service with the order's time. When the system kills it and starts it again as
     * onStartCommand's answer asks (the intent again, or none for a sticky restart), the service goes on reporting the
     * position.
     */
    @Test
    public void pushedLocationServiceReportsAfterRestart() throws Exception {
        int uid = login(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 40 minutes ahead, inside the window where the service reports.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + 40 * 60000));
        // type 3 carries the start time in its id field.
        assertTrue(NIMClient.deliverCustomNotification("admin", "{\"type\":\"3\",\"msg\":\"推送3\",\"id\":\"" + time + "\"}"));
        AppTestSupport.runFor(300);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(time, start.getStringExtra("time"));
        Object store = AppTestSupport.held(null, "store");
        // The store's private user(int) gives the record whose lat field each report updates.
        Method find = store.getClass().getDeclaredMethod("user", int.class);
        find.setAccessible(true);
        Object user = find.invoke(store, uid);
        AppTestSupport.device(23.13, 113.26);
        // The start mode returned here decides how the restart below is made.
        int mode = Robolectric.buildService(UpdateServiceLocationService.class, start).create().get().onStartCommand(start, 0, 1);
        assertTrue(AppTestSupport.runUntil(() -> "23.13".equals(AppTestSupport.held(user, "lat")), 5000));
        AppTestSupport.device(23.2, 113.26);
        // START_REDELIVER_INTENT restarts with the same intent and START_FLAG_REDELIVERY; any
        // other mode is treated as a sticky restart with a null intent and flags 0, and the new
        // instance must still report 23.2.
        boolean redeliver = mode == Service.START_REDELIVER_INTENT;
        Robolectric.buildService(UpdateServiceLocationService.class).create().get()
                .onStartCommand(redeliver ? start : null, redeliver ? Service.START_FLAG_REDELIVERY : 0, 1);
        assertTrue(AppTestSupport.runUntil(() -> "23.2".equals(AppTestSupport.held(user, "lat")), 5000));
    }
}
