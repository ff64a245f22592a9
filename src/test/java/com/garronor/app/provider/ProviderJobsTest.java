/*
 * Drives the service provider's side of orders through the app's real screens under Robolectric,
 * with the in-process server started before each test. token(...) writes the login into the shared
 * preferences, so every later request acts as that phone's account. publish and choose switch to
 * the customer and back, and every helper leaves the provider logged in. Tests publish orders
 * whose start string is kept in time, find their rows in lists, click them, then check started
 * intents and services, toasts and server replies polled through waitFor.
 */
package com.garronor.app.provider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.amap.api.maps.model.LatLng;
import com.garronor.app.AppTestSupport;
import com.garronor.app.GarroNorApplication;
import com.garronor.app.R;
import com.garronor.app.activity.MyOrdersJobsTest;
import com.garronor.app.activity.RobOrderSetActivity;
import com.garronor.app.bean.ServerOrderVO;
import com.garronor.app.bean.SingleOrdersVO;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.login.bean.TokenBean;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.provider.activity.ServiceProviderDetailActivity;
import com.garronor.app.service.UpdateServiceLocationService;
import com.garronor.app.user.activity.GdMapActivity;
import com.garronor.app.utils.AppContext;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrotro.baselibrary.alipay.HttpUrlUtil;
import com.lanrotro.baselibrary.utils.EncryptUtils;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The provider's jobs: grabbing, service orders, sign-in and the location reports, through the app's screens against the in-process server. */
@RunWith(RobolectricTestRunner.class)
public class ProviderJobsTest {
    /**
     * Phone numbers of the two accounts used here; both log in with the md5 of "123456".
     */
    private static final String CUSTOMER = "13800000001", PROVIDER = "13800000003";
    private Application app;
    /**
     * Start string of the order published last; each publish overwrites it, so a test publishing
     * several orders must copy it right after the one it needs.
     */
    private String time;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the screens and the location service find these permissions held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Device position (23.13, 113.26); the map test measures the provider's distance from this
        // point.
        AppTestSupport.device(23.13, 113.26);
    }

    /** Logs in as SignActivity leaves prefs; returns the Authorization value. */
    private static String token(String phone) throws Exception {
        // Password grant run synchronously through execute() on the test thread.
        TokenBean token = new BaseLoader().getToken(map("username", phone, "password", EncryptUtils.md5("123456"), "grant_type", "password"))
                .execute().body();
        // commit() writes before returning, so the very next request already carries this
        // account's Authorization.
        AppContext.getInstance().getSharedPreferences().edit().putString("ACCESS_TOKEN", "Bearer " + token.getAccess_token())
                .putString("USERID", token.getUserId()).putBoolean("isLogin", true).commit();
        return "Bearer " + token.getAccess_token();
    }

    /**
     * Pairs alternating keys and values; keys must be Strings, and an odd argument count throws
     * ArrayIndexOutOfBoundsException reading the last key's value.
     */
    private static HashMap<String, Object> map(Object... kv) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /**
     * For example, at(50) is 3000 seconds ahead and at(-1) is one minute in the past.
     */
    private static String at(long minutesAhead) {
        return atSeconds(minutesAhead * 60);
    }

    private static String atSeconds(long secondsAhead) {
        // Formats now plus the offset, to the second, in the JVM's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + secondsAhead * 1000));
    }

    /** A start still today: 50 minutes ahead, or half the time left before midnight (past midnight first if under 2 minutes are left). */
    private static String today() throws Exception {
        long left;
        // left is milliseconds to the next local midnight; under 2 minutes the loop sleeps past
        // midnight and measures again, so the start never falls on the next day.
        while ((left = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - System.currentTimeMillis()) < 120_000) {
            Thread.sleep(left + 1000);
        }
        // left/2000 is half the time left, in seconds: with 30 minutes left it gives 900 s (15
        // minutes ahead); with 3 hours left it gives 5400 s and the 3000 s cap (50 minutes) wins.
        return atSeconds(Math.min(50 * 60, left / 2000));
    }

    /** The customer publishes an order starting in the given minutes; then the provider logs in. */
    private int publish(long minutesAhead) throws Exception {
        return publish(at(minutesAhead));
    }

    private int publish(String start) throws Exception {
        // Publishing needs the customer's login; time is set before the request so tests can
        // compare it with intents later.
        token(CUSTOMER);
        time = start;
        // addressLocation is longitude then latitude; the detail test reads 23.14 back as the
        // map's latitude. The returned oid names the order in every later call.
        int oid = new BaseLoader().getOrderResult(map("type", 3, "orderTime", time, "time", 120, "price", "50", "shopName", "万达影城",
                "addressLocation", "113.33,23.14")).execute().body().getResult().getOid();
        // Ends logged in as the provider, which the screens opened next rely on.
        token(PROVIDER);
        return oid;
    }

    /** The customer chooses the provider who grabbed the order (in progress). */
    private static void choose(int oid) throws Exception {
        token(CUSTOMER);
        // Takes the first entry of the join list, expecting the provider's join there; an empty
        // list throws IndexOutOfBoundsException.
        int join = new BaseLoader().getOrderInfo(oid).execute().body().getResult().getUserJoinList().get(0).getId();
        assertTrue(new BaseLoader().getUserChooseServer(oid, "" + join).execute().body().isSuccess());
        token(PROVIDER);
    }

    /**
     * Joins through the API rather than the grab screen, then has the customer choose, giving an
     * order in progress with the provider logged in.
     */
    private int chosen(long minutesAhead) throws Exception {
        int oid = publish(minutesAhead);
        assertTrue(new BaseLoader().userJoin("" + oid).execute().body().isSuccess());
        choose(oid);
        return oid;
    }

    /** The customer's GetServerLocation, asked aside so that the app stays logged in as the provider. */
    private static String positions(String customer, int oid) throws Exception {
        // Built by hand with its own header, because BaseLoader would send the provider's token
        // from the preferences; the raw JSON is returned for substring checks.
        Request request = new Request.Builder().url(HttpUrlUtil.HTTP_USER_URL + "api/Home/GetServerLocation?oid=" + oid)
                .header("Authorization", customer).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    private <T extends Activity> T open(Class<T> screen, Intent extras) {
        // setup() runs create, start and resume, so requests made in onCreate are already sent on
        // return.
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtras(extras)).setup().get();
    }

    /**
     * The grab list holds SingleOrdersVO with a string order id, the service order list holds
     * ServerOrderVO.ResultBean with an int one. The row is bound afresh with a null convertView,
     * so it shows the adapter's current data; null means the order is not listed.
     */
    private static View row(ListView lv, int oid) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof SingleOrdersVO ? ((SingleOrdersVO) o).getOrderId().equals("" + oid)
                    : o instanceof ServerOrderVO.ResultBean && ((ServerOrderVO.ResultBean) o).getOrderId() == oid) return lv.getAdapter().getView(i, null, lv);
        }
        return null;
    }

    private static String text(Object view, int id) {
        // The view found must be a TextView, or the cast throws.
        View v = view instanceof Activity ? ((Activity) view).findViewById(id) : ((View) view).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private Intent next() {
        // Pops the next started intent, so two clicks need two calls.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Fails the test unless the condition holds within 10 seconds.
        assertTrue(AppTestSupport.runUntil(condition, 10000));
    }

    @Test
    public void grabAnOrderThatStartsSoonStartsTheLocationService() throws Exception {
        // A start later today and at most 50 minutes ahead; grabbing it must start the location
        // service.
        int oid = publish(today());
        ListView lv = (ListView) open(RobOrderSetActivity.class, new Intent()).findViewById(R.id.listView);
        // The list fills asynchronously, so the row appears only after the server's reply is
        // bound.
        waitFor(() -> row(lv, oid) != null);
        row(lv, oid).findViewById(R.id.tv_rob).performClick();
        waitFor(() -> row(lv, oid) == null);
        Intent service = shadowOf(app).getNextStartedService();
        // Resolving through the package manager checks which service the intent reaches, however
        // it names it.
        assertEquals(UpdateServiceLocationService.class.getName(), app.getPackageManager().resolveService(service, 0).serviceInfo.name);
        assertEquals(time, service.getStringExtra("time"));
        // The application keeps this very intent object, checked by identity.
        assertSame(service, ((GarroNorApplication) app).getServiceIntent());
    }

    @Test
    public void grabSettingsSendEveryTap() throws Exception {
        token(PROVIDER);
        open(RobOrderSetActivity.class, new Intent()).findViewById(R.id.tv_job).performClick();
        Activity settings = AppTestSupport.startNext();
        GridView grid = (GridView) settings.findViewById(R.id.gv_home);
        // The adapter is set only once the settings data has loaded.
        waitFor(() -> grid.getAdapter() != null);
        CheckBox offline = (CheckBox) settings.findViewById(R.id.cb_offline), video = (CheckBox) settings.findViewById(R.id.cb_video_chat);
        assertTrue(offline.isChecked() && video.isChecked());
        // Third grid item (position 2), whose icon is tapped each pass.
        View film = grid.getAdapter().getView(2, null, grid).findViewById(R.id.iv_home);
        // The first pass expects 1 for both flags and set types "3" on the server, the second 0
        // and an empty string, so every tap must reach the server.
        for (int state = 1; state >= 0; state--) {
            // Lambdas capture only effectively final locals, hence this copy of the loop variable.
            int on = state;
            offline.performClick();
            video.performClick();
            film.performClick();
            // Reads user 3 from the server anew until all three values match.
            waitFor(() -> { UserInfoVO u = new BaseLoader().getUserInfo(3).execute().body().getResponse(); return u.getIsOnlineDating() == on && u.getIsVideoChat() == on && u.getSetTypes().equals(on == 1 ? "3" : ""); });
        }
    }

    @Test
    public void serviceOrdersChatOpenAndCancel() throws Exception {
        int oid = chosen(50);
        // The top-right entry opens the service order list as the next activity.
        open(RobOrderSetActivity.class, new Intent()).findViewById(R.id.ll_top_right).performClick();
        ListView lv = ((PullToRefreshListView) AppTestSupport.startNext().findViewById(R.id.lv_order)).getRefreshableView();
        waitFor(() -> row(lv, oid) != null);
        View row = row(lv, oid);
        assertEquals("进行中", text(row, R.id.tv_status));
        row.findViewById(R.id.tv_chat).performClick();
        // Chat opens an IM session with account "1".
        assertEquals("1", next().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
        row.findViewById(R.id.ll_item).performClick();
        assertEquals(oid, next().getIntExtra("oid", 0));
        row.findViewById(R.id.tv_cancel).performClick();
        // Cancelling needs the dialog's confirmation; the row stays listed with a new status, so
        // the wait looks the row up afresh each time.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        waitFor(() -> row(lv, oid) != null && "已取消".equals(text(row(lv, oid), R.id.tv_status)));
    }

    @Test
    public void serviceOrderDetailSignInProfileMapAndCancel() throws Exception {
        int oid = chosen(50);
        Activity detail = open(ServiceProviderDetailActivity.class, new Intent().putExtra("oid", oid));
        // The status text is filled only once the detail has loaded.
        waitFor(() -> "进行中".equals(text(detail, R.id.tv_order_statue)));
        View signIn = detail.findViewById(R.id.tv_sure);
        // Sign-in is offered for an order 50 minutes ahead, and hidden once it succeeds.
        assertEquals(View.VISIBLE, signIn.getVisibility());
        signIn.performClick();
        waitFor(() -> signIn.getVisibility() == View.GONE);
        detail.findViewById(R.id.iv_head).performClick();
        assertEquals(1, next().getIntExtra("id", 0));
        detail.findViewById(R.id.iv_map).performClick();
        Intent map = next();
        // The map gets userType 1, the shop, and its position, 23.14 being the latitude part of
        // addressLocation.
        assertEquals(1, map.getIntExtra("userType", 0));
        assertEquals("万达影城", map.getStringExtra("shopName"));
        assertEquals(23.14, ((LatLng) map.getParcelableExtra("latLng")).latitude, 0);
        detail.findViewById(R.id.tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitFor(() -> "已取消".equals(text(detail, R.id.tv_order_statue)));
        // After cancelling, the bottom bar is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_bottom).getVisibility());
    }

    /** The customer's map polls the providers' positions (every 2 min, 0.5-1 h ahead) until the order has started. */
    @Test
    public void mapShowsTheProvidersDistanceOrTheShop() throws Exception {
        int oid = chosen(50);
        // The provider reports a position at the shop itself before the switch to the customer.
        new BaseLoader().addUserPosition("113.33", "23.14").execute();
        token(CUSTOMER);
        Activity map = open(GdMapActivity.class, new Intent().putExtra("oid", oid).putExtra("startTime", time).putExtra("userType", 0));
        waitFor(() -> map.findViewById(R.id.tv_distance) != null);
        // From (23.13, 113.26) to (23.14, 113.33) is about 1.1 km north and 7.17 km east, near
        // 7.25 km, hence 7.xx km; the assertion message shows the actual text.
        assertTrue(text(map, R.id.tv_distance), text(map, R.id.tv_distance).matches("阿杰距您7\\.\\d\\dkm"));
        token(PROVIDER);
        // 0.005 degrees of latitude north of the device, about 550 m, hence the metres pattern
        // below.
        new BaseLoader().addUserPosition("113.26", "23.135").execute();
        token(CUSTOMER);
        // Advancing the main looper's clock two minutes fires the next poll, which redraws the
        // distance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        waitFor(() -> text(map, R.id.tv_distance).matches("阿杰距您5\\d\\d\\.\\d\\dm"));
        // A start one minute past makes the screen show the expired toast.
        open(GdMapActivity.class, new Intent().putExtra("startTime", at(-1)));
        assertTrue(ShadowToast.showedToast("当前订单已失效"));
        // userType 1 shows the shop's name in place of a distance and hides the locate button.
        Activity shop = open(GdMapActivity.class, new Intent().putExtra("userType", 1).putExtra("latLng", new LatLng(23.14, 113.33))
                .putExtra("shopName", "万达影城"));
        waitFor(() -> shop.findViewById(R.id.tv_distance) != null);
        assertEquals("万达影城", text(shop, R.id.tv_distance));
        assertEquals(View.GONE, shop.findViewById(R.id.iv_location).getVisibility());
    }

    /** The time rules: 0.5-1 h before the start it reports every 5 min; under 0.2 h before it, or after it, once only. */
    @Test
    public void locationServiceReportsThePositionUntilTheOrderNears() throws Exception {
        // The order starts 100 minutes ahead; each pass hands the service its own time extra
        // instead.
        int oid = chosen(100);
        String customer = token(CUSTOMER);
        token(PROVIDER);
        // 40 minutes lies in 0.5-1 h, so a move is reported again after 5 minutes; 10 minutes is
        // under 0.2 h and -5 is past the start, so those report once and the move stays unreported
        // over 15 minutes.
        long[] minutesAhead = {40, 10, -5};
        for (int i = 0; i < 3; i++) {
            // Pass latitudes: 23.1 then 23.15, 23.2 then 23.25, 23.3 then 23.35.
            String first = "23." + (i + 1), moved = first + "5";
            AppTestSupport.device(Double.parseDouble(first), 113.4);
            ServiceController<UpdateServiceLocationService> service = Robolectric.buildService(UpdateServiceLocationService.class,
                    new Intent().putExtra("time", at(minutesAhead[i]))).create().startCommand(0, 1);
            // The quotes make the match exact, so "23.1" cannot match "23.15".
            waitFor(() -> positions(customer, oid).contains("\"" + first + "\""));
            AppTestSupport.device(Double.parseDouble(moved), 113.4);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(i == 0 ? 5 : 15));
            // runUntil's result is compared, not asserted: only the first pass may see the moved
            // position within 2 seconds.
            assertEquals(i == 0, AppTestSupport.runUntil(() -> positions(customer, oid).contains("\"" + moved + "\""), 2000));
            // Destroyed so its reports stop before the next pass starts another service.
            service.destroy();
        }
    }

    /** An order more than two hours ahead starts no service on grabbing, and its detail offers no sign-in yet. */
    @Test
    public void farOrderStartsNoServiceAndNoSignIn() throws Exception {
        // 180 minutes is past two hours ahead.
        int oid = publish(180);
        ListView lv = (ListView) open(RobOrderSetActivity.class, new Intent()).findViewById(R.id.listView);
        waitFor(() -> row(lv, oid) != null);
        row(lv, oid).findViewById(R.id.tv_rob).performClick();
        waitFor(() -> row(lv, oid) == null);
        assertNull(shadowOf(app).getNextStartedService());
        choose(oid);
        Activity detail = open(ServiceProviderDetailActivity.class, new Intent().putExtra("oid", oid));
        waitFor(() -> "进行中".equals(text(detail, R.id.tv_order_statue)));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_sure).getVisibility());
    }

    /** Two rows acted on before the first answer: each answer drops its own row, and the grab tracks its own order's time. */
    @Test
    public void quickGiveUpAndGrabDropTheirOwnRows() throws Exception {
        // The grabbed order's time is copied before the third publish overwrites time.
        int kept = publish(200), grabbed = publish(today());
        String grabbedTime = time;
        int gone = publish(200);
        ListView lv = (ListView) open(RobOrderSetActivity.class, new Intent()).findViewById(R.id.listView);
        waitFor(() -> row(lv, gone) != null && row(lv, grabbed) != null && row(lv, kept) != null);
        // Both clicks go out before either answer; each answer must remove its own row and leave
        // kept.
        row(lv, gone).findViewById(R.id.tv_cancel).performClick();
        row(lv, grabbed).findViewById(R.id.tv_rob).performClick();
        waitFor(() -> row(lv, gone) == null && row(lv, grabbed) == null);
        assertNotNull(row(lv, kept));
        assertEquals(grabbedTime, shadowOf(app).getNextStartedService().getStringExtra("time"));
    }

    /** A pull-up that fails on the network is asked for again by the next one. */
    @Test
    public void serviceOrdersFailedPullUpLoadsThatPage() throws Exception {
        // Eleven orders in progress, one more than a first page of 10.
        for (int k = 0; k < 11; k++) chosen(200);
        open(RobOrderSetActivity.class, new Intent()).findViewById(R.id.ll_top_right).performClick();
        ListView lv = ((PullToRefreshListView) AppTestSupport.startNext().findViewById(R.id.lv_order)).getRefreshableView();
        // getCount includes two entries besides the order rows.
        waitFor(() -> lv.getCount() == 10 + 2);
        for (int k = 0; k < 10 && lv.canScrollVertically(1); k++) MyOrdersJobsTest.dragUp((View) lv.getParent());
        // Cleared so the wait below sees only the failing load's toast.
        ShadowToast.reset();
        // While the server cannot be reached, a pull-up must end in a toast.
        MyOrdersJobsTest.unreachable(() -> {
            MyOrdersJobsTest.dragUp((View) lv.getParent());
            return AppTestSupport.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        });
        for (int k = 0; k < 10 && lv.canScrollVertically(1); k++) MyOrdersJobsTest.dragUp((View) lv.getParent());
        // At the end again, one more drag asks for the failed page and brings the 11th row.
        MyOrdersJobsTest.dragUp((View) lv.getParent());
        waitFor(() -> lv.getCount() == 11 + 2);
    }

    /** 放弃 drops the row; a grab the server refuses shows its message and keeps the row. */
    @Test
    public void giveUpAndRefusedGrab() throws Exception {
        int gone = publish(200), cancelled = publish(200);
        ListView lv = (ListView) open(RobOrderSetActivity.class, new Intent()).findViewById(R.id.listView);
        waitFor(() -> row(lv, gone) != null && row(lv, cancelled) != null);
        row(lv, gone).findViewById(R.id.tv_cancel).performClick();
        waitFor(() -> row(lv, gone) == null);
        token(CUSTOMER);
        // The customer cancels on the server while the provider's list still shows the row.
        new BaseLoader().cancelOrder(cancelled).execute();
        token(PROVIDER);
        row(lv, cancelled).findViewById(R.id.tv_rob).performClick();
        waitFor(() -> "该订单已被抢完或已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(row(lv, cancelled));
    }
}
