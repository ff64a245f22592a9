/*
 * Runs the customer's order list and order details screens against the in-process server, which is
 * restarted before each test. Orders are set up by calling BaseLoader directly, each call
 * completing before the next starts. The calls publish orders, have a provider grab one, choose a
 * provider, and start and settle video orders, so the screens open on a known mix of statuses.
 * Tests then tap rows and dialogs, poll with runUntil until the shown status changes, and check
 * the server's own record through info(). unreachable closes the server's listener for one step
 * and opens a new one on the same port that calls the same server object, so orders and logins
 * survive the outage.
 */
package com.garronor.app.activity;

import static com.garronor.app.activity.OrderJobsTest.CUSTOMER;
import static com.garronor.app.activity.OrderJobsTest.app;
import static com.garronor.app.activity.OrderJobsTest.form;
import static com.garronor.app.activity.OrderJobsTest.click;
import static com.garronor.app.activity.OrderJobsTest.login;
import static com.garronor.app.activity.OrderJobsTest.next;
import static com.garronor.app.activity.OrderJobsTest.open;
import static com.garronor.app.activity.OrderJobsTest.started;
import static com.garronor.app.activity.OrderJobsTest.tap;
import static com.garronor.app.activity.OrderJobsTest.view;
import static com.garronor.app.activity.OrderJobsTest.text;
import static com.garronor.app.activity.OrderJobsTest.type;
import static com.garronor.app.AppTestSupport.runFor;
import static com.garronor.app.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.garronor.app.AppTestSupport;
import com.garronor.app.R;
import com.garronor.app.bean.OrderDetailsVO;
import com.garronor.app.bean.OrderListVO;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.utils.AppContext;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrotro.baselibrary.utils.LoadingDialog;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The customer's orders: the list with its tabs and row actions, and an order's details through its statuses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class MyOrdersJobsTest {

    @Before
    public void setUp() {
        // Every order and count asserted below builds on the seed data alone.
        AppTestSupport.startServer();
    }

    /** An offline order for tomorrow evening, as PublishOrderActivity sends it. */
    static int publish() throws Exception {
        return publish(1);
    }

    static int publish(int peoples) throws Exception {
        // 86,400,000 ms is 24 hours, so the date is tomorrow's and the order is for tomorrow at
        // 20:00, formatted in the default time zone. That is always 20 to 44 hours ahead of now.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        Map<String, Object> map = form("type", type("10002").getId(), "orderTime", day + " 20:00", "time", 90, "city", "440100", "addressId", "V001",
                "shopName", "粤香茶餐厅", "address", "天河路123号", "addressLocation", "113.3245,23.1367", "sex", 2, "peoples", peoples, "isAnonymous", 0, "price", 100, "remarks", "");
        // Returns the new order's id from the result, for use with info() and row().
        return new BaseLoader().getOrderResult(map).execute().body().getResult().getOid();
    }

    /** Provider 小雨 grabs the order; the customer is logged in again. */
    static void grab(int oid, String provider) throws Exception {
        // The order of these calls matters. The provider's login makes userJoin act as that
        // provider, and logging the customer in again makes later calls and screens act as the
        // customer.
        login(provider);
        new BaseLoader().userJoin("" + oid).execute();
        login(CUSTOMER);
    }

    /** A video-chat order with 小雨 chosen, as VideoSearchActivity leaves it; started when asked. */
    static int videoOrder(boolean start) throws Exception {
        // Only type, city and sex are sent. Without start, the order stays unpaid, which
        // detailsStatusDecidesBottomButton expects.
        int oid = new BaseLoader().getOrderResult(form("type", type("10001").getId(), "city", "0", "sex", 2)).execute().body().getResult().getOid();
        if (start) {
            // Chooses provider id "2" and begins the video. Later, the chat button on such an
            // order opens a session with account "2".
            new BaseLoader().getUserChooseServer(oid, "2").execute();
            new BaseLoader().beginVideo(oid).execute();
        }
        return oid;
    }

    static OrderDetailsVO.ResultBean info(int oid) throws Exception {
        // Asks the server again on every call, so polling it inside runUntil sees the latest
        // state.
        return new BaseLoader().getOrderInfo(oid).execute().body().getResult();
    }

    /** The row of the order in the shown list (new orders come first, so it is on screen). */
    static View row(ListView list, int oid) {
        // Only rows on screen are searched: child i is the adapter item at firstVisible + i. An
        // order scrolled off screen throws just as a missing one does.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof OrderListVO.ResultBean && ((OrderListVO.ResultBean) item).getId() == oid) return list.getChildAt(i);
        }
        throw new AssertionError("row " + oid);
    }

    /** The status the order's row shows, null while it is not shown (the list reloading). */
    static String status(ListView list, int oid) {
        try {
            return text(row(list, oid), R.id.tv_status);
        } catch (AssertionError notShown) {
            return null;
        }
    }

    static ListView shownList(Activity orders) {
        // Returns the list of the one tab whose fragment view is shown. PullToRefreshListView
        // wraps the ListView, so the inner view is unwrapped.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) orders).getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().isShown() && f.getView().findViewById(R.id.lv_order) != null) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.lv_order)).getRefreshableView();
            }
        }
        throw new AssertionError("no list");
    }

    static boolean shown(View row, int id) {
        // Only VISIBLE counts: INVISIBLE and GONE both read as not shown.
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static boolean loadingShown() {
        // True if any shown dialog is a LoadingDialog that is still showing, so a spinner left
        // open after an action is caught.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof LoadingDialog && d.isShowing()) return true;
        return false;
    }

    @Test
    public void myOrdersListAndRowActions() throws Exception {
        login(CUSTOMER);
        // These 11 cancelled orders, plus the one cancelled later in this test, fill the cancelled
        // tab with 12, more than its first page holds.
        for (int k = 0; k < 11; k++) new BaseLoader().cancelOrder(publish()).execute();
        int going = publish();
        grab(going, "13800000002");
        // Choosing the first provider who joined puts this order in progress.
        new BaseLoader().getUserChooseServer(going, "" + info(going).getUserJoinList().get(0).getId()).execute();
        int video = videoOrder(true);
        // Both video orders are settled, so their rows show 待评价 with rating and chat buttons.
        new BaseLoader().videoSettlementOrder(video, 2).execute();
        int video2 = videoOrder(true);
        new BaseLoader().videoSettlementOrder(video2, 2).execute();
        // Published last, so this order is newest and appears first on screen.
        int open = publish();

        Activity orders = open(OrderActivity.class, "", "");
        ListView list = shownList(orders);
        // The result is not checked here. row() below fails if the rows never arrived.
        runUntil(() -> list.getChildCount() > 3, 3000);
        View paid = row(list, open);
        assertEquals("已支付", text(paid, R.id.tv_status));
        assertTrue(shown(paid, R.id.tv_cancel) && !shown(paid, R.id.tv_again) && !shown(paid, R.id.tv_comment));
        View rated = row(list, video);
        assertEquals("待评价", text(rated, R.id.tv_status));
        assertTrue(shown(rated, R.id.tv_comment) && shown(rated, R.id.tv_chat) && !shown(rated, R.id.tv_cancel));

        tap(rated, R.id.tv_comment);
        runFor(300);
        Dialog comment = ShadowDialog.getLatestDialog();
        // Picking tv_two is recorded on the server as comment status 2. Finishing with nothing
        // picked, as for video2 below, is recorded as 3.
        tap(comment, R.id.tv_two);
        tap(comment, R.id.tv_finish);
        runUntil(() -> "已评价".equals(status(list, video)), 3000);
        assertEquals(2, info(video).getUserJoinList().get(0).getCommentStatus());
        assertFalse(loadingShown());
        tap(row(list, video2), R.id.tv_comment);
        runFor(300);
        tap(ShadowDialog.getLatestDialog(), R.id.tv_finish); // as the sheet shows it: 好评
        runUntil(() -> "已评价".equals(status(list, video2)), 3000);
        assertEquals(3, info(video2).getUserJoinList().get(0).getCommentStatus());

        row(list, video).findViewById(R.id.tv_chat).performClick();
        Intent chat = app().getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
        row(list, video).findViewById(R.id.tv_again).performClick();
        // The next screen starts only after an asynchronous step, hence the wait. Clearing the
        // queued intents afterwards keeps them from being read by the checks that follow.
        runUntil(() -> started() != null, 3000);
        assertEquals(VideoChatActivity.class, started());
        app().clearNextStartedActivities();

        View inProgress = row(list, going);
        // An in-progress row shows the strip of provider heads. Tapping a head opens
        // VideoActivity, and tapping the row opens the details for this id.
        assertTrue(shown(inProgress, R.id.hsv));
        tap(inProgress, R.id.iv_head);
        assertEquals(VideoActivity.class, started());
        tap(inProgress, R.id.ll_item);
        OrderDetailsActivity details = (OrderDetailsActivity) next();
        assertEquals(going, details.getIntent().getIntExtra("id", 0));

        row(list, open).findViewById(R.id.tv_cancel).performClick();
        runFor(300);
        // Cancelling asks for confirmation first. Only tv_yes sends the cancel, after which the
        // row swaps its cancel button for order-again.
        tap(ShadowDialog.getLatestDialog(), R.id.tv_yes);
        runUntil(() -> "已取消".equals(status(list, open)), 3000);
        assertTrue(shown(row(list, open), R.id.tv_again) && !shown(row(list, open), R.id.tv_cancel));
        assertFalse(loadingShown());

        // Switches tabs by finding the tab's label text in the window.
        OrderJobsTest.find(orders.getWindow().getDecorView(), "已取消").performClick();
        runFor(1500);
        ListView cancelled = shownList(orders);
        // 12 is the first page's ten orders plus two entries of the list that are not orders.
        assertEquals(10 + 2, cancelled.getCount());
        // Scrolls down at most ten times while the list can still scroll. The extra drag at the
        // end pulls for the next page, which brings in the remaining cancelled orders.
        for (int k = 0; k < 10 && cancelled.canScrollVertically(1); k++) dragUp((View) cancelled.getParent());
        dragUp((View) cancelled.getParent());
        assertTrue(runUntil(() -> cancelled.getCount() > 12, 3000));
    }

    /** Runs the step while the server takes no connections (the network is down), then serves again with the same state. */
    public static void unreachable(Callable<?> step) throws Exception {
        // With null, held returns the server object itself rather than one of its fields.
        Object server = AppTestSupport.held(null);
        HttpServer http = (HttpServer) AppTestSupport.held(server, "http");
        int port = http.getAddress().getPort();
        // Stopping with no delay makes the port refuse connections at once, which the app sees as
        // a failed request.
        http.stop(0);
        try {
            step.call();
        } finally {
            Method serve = server.getClass().getDeclaredMethod("serve", HttpExchange.class);
            serve.setAccessible(true);
            HttpServer again = HttpServer.create(new InetSocketAddress(port), 0);
            // The handler may only throw IOException, so failures of the reflective call are
            // wrapped in one.
            again.createContext("/", ex -> {
                try {
                    serve.invoke(server, ex);
                } catch (ReflectiveOperationException e) {
                    throw new IOException(e);
                }
            });
            // Reuses the server's own executor, so requests are handled as they were before the
            // outage.
            again.setExecutor((Executor) AppTestSupport.held(server, "pool"));
            again.start();
            Field field = server.getClass().getDeclaredField("http");
            field.setAccessible(true);
            field.set(server, again); // the next start stops this one
        }
    }

    /** A pull up that fails is asked for again; a rating made on page two reloads page one, where the order is. */
    @Test
    public void failedPullUpAndRatingOnPageTwo() throws Exception {
        login(CUSTOMER);
        // 12 open orders plus one video order make 13. The first page holds ten, so a second page
        // exists.
        for (int k = 0; k < 12; k++) publish();
        int video = videoOrder(true);
        new BaseLoader().videoSettlementOrder(video, 2).execute();
        Activity orders = open(OrderActivity.class, "", "");
        ListView list = shownList(orders);
        runUntil(() -> list.getCount() == 10 + 2, 3000);
        for (int k = 0; k < 10 && list.canScrollVertically(1); k++) dragUp((View) list.getParent());
        // Clears earlier toasts, so the wait below ends only on the toast from the failed pull.
        ShadowToast.reset();
        unreachable(() -> {
            dragUp((View) list.getParent());
            return runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        });
        for (int k = 0; k < 10 && list.canScrollVertically(1); k++) dragUp((View) list.getParent());
        dragUp((View) list.getParent());
        // After service resumes, pulling again loads page two: 13 orders plus the 2 other entries.
        // The failed request must not have stopped further paging.
        assertTrue(runUntil(() -> list.getCount() == 13 + 2, 3000));

        // Back to the top, where the newest order, the video one, is on screen.
        list.setSelection(0);
        runFor(300);
        tap(row(list, video), R.id.tv_comment);
        runFor(300);
        tap(ShadowDialog.getLatestDialog(), R.id.tv_finish);
        assertTrue(runUntil(() -> "已评价".equals(status(list, video)), 3000));
        // After the rating, only page one is loaded again, so the count drops back to 10 + 2.
        assertEquals(10 + 2, list.getCount());
    }

    /** A finger drawn up the list: it scrolls, or at the end pulls to load the next page. */
    public static void dragUp(View v) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Starts 10 px above the bottom of the view. Ten moves of 50 px, 30 ms apart, carry the
        // finger 500 px up over 300 ms, and it lifts at 330 ms.
        float y = v.getHeight() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int k = 1; k <= 10; k++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 30, MotionEvent.ACTION_MOVE, 100, y - k * 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, 100, y - 500, 0));
        // Lets the looper run, so the scroll, or the load it triggers, takes effect before the
        // caller checks.
        runFor(500);
    }

    @Test
    public void orderDetailsChooseCompleteRate() throws Exception {
        login(CUSTOMER);
        // Two places, so that both providers can be chosen.
        int oid = publish(2);
        grab(oid, "13800000002");
        grab(oid, "13800000003");
        OrderDetailsActivity d = open(OrderDetailsActivity.class, "id", oid);
        runUntil(() -> "确认选择".equals(text(d, R.id.tv_order_bottom)), 3000);
        ListView people = d.findViewById(R.id.nlv);
        assertEquals("小雨", text(people.getChildAt(0), R.id.tv_nickname));
        // Liking toggles the flag, so the server value must become 1 minus what it was before the
        // tap.
        int liked = info(oid).getUserJoinList().get(0).getIsCollocation();
        tap(people.getChildAt(0), R.id.iv_like);
        runUntil(() -> info(oid).getUserJoinList().get(0).getIsCollocation() != liked, 3000);
        assertEquals(1 - liked, info(oid).getUserJoinList().get(0).getIsCollocation());

        tap(people.getChildAt(0), R.id.cb_bid);
        tap(people.getChildAt(1), R.id.cb_bid);
        // Confirming the two checked providers moves the order to in progress, and the bottom
        // button turns into confirm-complete.
        tap(d, R.id.tv_order_bottom);
        runUntil(() -> "确认完成".equals(text(d, R.id.tv_order_bottom)), 3000);
        assertEquals("进行中", text(d, R.id.tv_status));
        tap(people.getChildAt(0), R.id.iv_chat);
        // The order is at least 20 hours away, outside the two hours before start, so only the
        // toast appears.
        assertEquals("订单开始前两小时可以查看服务者位置", ShadowToast.getTextOfLatestToast());

        tap(people.getChildAt(1), R.id.cb_bid); // only the second is done
        tap(d, R.id.tv_order_bottom);
        runUntil(() -> info(oid).getUserJoinList().get(1).getIsFinish() == 1, 3000);
        runFor(1000);
        // After the reload, the first provider's box comes back unchecked.
        assertFalse(((android.widget.CheckBox) people.getChildAt(0).findViewById(R.id.cb_bid)).isChecked());
        tap(d, R.id.tv_order_bottom);
        runFor(1000);
        // Confirming with no box checked marks nobody as done.
        assertEquals(0, info(oid).getUserJoinList().get(0).getIsFinish()); // neither shown nor paid as done
        tap(people.getChildAt(0), R.id.cb_bid);
        tap(d, R.id.tv_order_bottom);
        runUntil(() -> "待评价".equals(text(d, R.id.tv_status)), 3000);
        assertEquals("未评价", text(people.getChildAt(0), R.id.tv_comment));
        tap(people.getChildAt(0), R.id.tv_comment);
        runFor(300);
        Dialog comment = ShadowDialog.getLatestDialog();
        // tv_three is recorded on the server as comment status 1.
        tap(comment, R.id.tv_three);
        tap(comment, R.id.tv_finish);
        runUntil(() -> info(oid).getUserJoinList().get(0).getCommentStatus() == 1, 3000);
        runFor(500);
        tap(people.getChildAt(1), R.id.tv_comment);
        runFor(300);
        tap(ShadowDialog.getLatestDialog(), R.id.tv_finish); // as the sheet shows it: 好评
        runUntil(() -> "已评价".equals(text(d, R.id.tv_status)), 3000);
        assertEquals(3, info(oid).getUserJoinList().get(1).getCommentStatus());
        // Once both providers are rated, the order reads 已评价 and the bottom button offers a new
        // order.
        assertEquals("再来一单", text(d, R.id.tv_order_bottom));

        tap(people.getChildAt(0), R.id.iv_chat);
        // After the order has finished, the same chat button opens the message screen instead of
        // showing the toast.
        assertEquals(P2PMessageActivity.class, started());
        // With the cached type list removed, the order-again tap must fetch the types before it
        // can open publishing, hence the wait.
        AppContext.getInstance().getSharedPreferences().edit().remove("typeList").commit();
        tap(d, R.id.tv_order_bottom);
        runUntil(() -> started() == PublishOrderActivity.class, 3000);
        // The publishing screen receives the order's own type, 10002.
        assertEquals("10002", ((com.garronor.app.bean.HomeTypeVO.ResultBean) app()
                .getNextStartedActivity().getSerializableExtra("model")).getTypeCoding());
    }

    /** Nobody grabbed yet: choosing is disabled; cancel ends the order; a video order has no bottom button. */
    @Test
    public void detailsStatusDecidesBottomButton() throws Exception {
        login(CUSTOMER);
        int oid = publish();
        OrderDetailsActivity d = open(OrderDetailsActivity.class, "id", oid);
        runUntil(() -> "已支付".equals(text(d, R.id.tv_status)), 3000);
        assertEquals("确认选择", text(d, R.id.tv_order_bottom));
        // With no provider joined yet, the choose button is shown but disabled.
        assertFalse(d.findViewById(R.id.tv_order_bottom).isEnabled());

        new BaseLoader().cancelOrder(oid).execute();
        // A new details screen is opened, so it reads the cancelled status the server now holds.
        OrderDetailsActivity cancelled = open(OrderDetailsActivity.class, "id", oid);
        runUntil(() -> "已取消".equals(text(cancelled, R.id.tv_status)), 3000);
        assertEquals("再来一单", text(cancelled, R.id.tv_order_bottom));

        int video = videoOrder(false);
        OrderDetailsActivity v = open(OrderDetailsActivity.class, "id", video);
        runUntil(() -> "未支付".equals(text(v, R.id.tv_status)), 3000);
        // An unpaid video order shows no bottom button at all.
        assertEquals(View.GONE, v.findViewById(R.id.tv_order_bottom).getVisibility());
    }
}
