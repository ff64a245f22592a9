/*
 * Robolectric tests that drive the customer's order screens end to end, after
 * AppTestSupport.startServer runs before each test. Static helpers log a seeded phone in by
 * calling BaseLoader and writing the token and profile into shared preferences. Other helpers open
 * a screen with its extra, then tap views, move picker wheels and read labels. Robolectric only
 * records started activities, so the helpers take each next screen with AppTestSupport.startNext
 * and hand results back up the chain of screens with receiveResult, innermost first. Waits are
 * fixed runFor periods or runUntil polls with a timeout.
 */
package com.garronor.app.activity;

import static com.garronor.app.AppTestSupport.runFor;
import static com.garronor.app.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garronor.app.AppTestSupport;
import com.garronor.app.R;
import com.garronor.app.bean.AddressListVO;
import com.garronor.app.bean.HomeTypeVO;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.login.bean.TokenBean;
import com.garronor.app.user.activity.BalanceRechargeActivity;
import com.garronor.app.user.activity.PlatformAuthenticationActivity;
import com.garronor.app.utils.AppContext;
import com.garronor.app.utils.nim.SessionHelper;
import com.garronor.app.utils.nim.avchat.activity.AVChatActivity;
import com.google.gson.Gson;
import com.lanrotro.baselibrary.utils.EncryptUtils;
import com.lanrotro.baselibrary.widget.pickerview.lib.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Customer orders: publishing an offline order, a video-chat order and its call, and calling from a chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class OrderJobsTest {
    /**
     * Seeded accounts that the tests tell apart by outcome: POOR is refused for a short balance
     * and UNVERIFIED for lacking verification when publishing, while CUSTOMER gets through.
     */
    static final String CUSTOMER = "13800000001", POOR = "13800000003", UNVERIFIED = "13800000004";

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        // Granted up front so location, storage, audio and camera prompts don't stop the screens;
        // CALL_PHONE is granted only in the test that dials.
        app().grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    static Map<String, Object> form(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        // Reads the arguments as key, value pairs, so form("a", 1, "b", 2) gives {a=1, b=2}. An
        // odd count throws ArrayIndexOutOfBoundsException on the last key, and a key that is not a
        // String throws ClassCastException.
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Logs in as SignActivity leaves it: token and profile in prefs. */
    static void login(String phone) throws Exception {
        // The password goes out MD5-hashed with grant_type password; the returned userId is parsed
        // to an int for the profile request on the next line.
        TokenBean t = new BaseLoader().getToken(form("username", phone, "password", EncryptUtils.md5("123456"), "grant_type", "password")).execute().body();
        // Each login overwrites the token, login flag, profile JSON and a VIDEOMONEY of 10, so a
        // second login in one test switches the account; videoChatRefusalsAndCancel raises
        // VIDEOMONEY afterwards to trip the client-side balance check.
        AppContext.getInstance().getSharedPreferences().edit().putString("ACCESS_TOKEN", "Bearer " + t.getAccess_token()).putBoolean("isLogin", true)
                .putInt("VIDEOMONEY", 10).putString("userInfo", new Gson().toJson(new BaseLoader().getUserInfo(Integer.parseInt(t.getUserId())).execute().body().getResponse())).commit();
    }

    static HomeTypeVO.ResultBean type(String coding) throws Exception {
        // Picks the first type whose coding matches; with no match Optional.get throws
        // NoSuchElementException and the test fails there.
        return new BaseLoader().getType().execute().body().getResult().stream().filter(b -> b.getTypeCoding().equals(coding)).findFirst().get();
    }

    /** Opens a screen with the extra its caller passes (the home grid: the type as "model"). */
    static <T extends Activity> T open(Class<T> cls, String key, java.io.Serializable value) throws Exception {
        // setup() takes the activity through create, start and resume; the 800 ms that follow let
        // its first requests and layout finish before the test reads views.
        T a = Robolectric.buildActivity(cls, new Intent().putExtra(key, value)).setup().get();
        runFor(800);
        return a;
    }

    static Activity next() throws Exception {
        // The screen AppTestSupport.startNext returns gets the same 800 ms as open before use.
        Activity a = AppTestSupport.startNext();
        runFor(800);
        return a;
    }

    static View view(Object p, int id) {
        // Anything that is neither an Activity nor a Dialog is cast to View, so passing a
        // PopupWindow, for example, throws ClassCastException rather than returning null.
        return p instanceof Activity ? ((Activity) p).findViewById(id) : p instanceof Dialog ? ((Dialog) p).findViewById(id) : ((View) p).findViewById(id);
    }

    static void tap(Object parent, int id) {
        view(parent, id).performClick();
    }

    static Dialog click(Activity a, int id) throws Exception {
        tap(a, id);
        // Returns the most recent dialog after 300 ms; if the tap opened none, this is whatever
        // dialog was shown last, possibly from an earlier step.
        runFor(300);
        return ShadowDialog.getLatestDialog();
    }

    static String text(Object parent, int id) {
        return ((TextView) view(parent, id)).getText().toString();
    }

    static Class<?> started() throws Exception {
        Intent i = app().peekNextStartedActivity();
        // Only peeks, so the intent stays queued: started() returns the same class until next()
        // takes it or the queue is cleared, and null means no screen was started.
        return i == null ? null : Class.forName(i.getComponent().getClassName());
    }

    static View find(View root, String text) {
        // Depth-first search returning the first TextView whose text equals the string exactly;
        // Buttons count too, since they are TextViews.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** A tap under the centre line moves a wheel on. */
    static void tapWheel(View wheel) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Both events sit at x 10 and one pixel above the bottom edge, 50 ms apart, so the wheel
        // reads a short tap below its centre; the 600 ms after let it settle.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, wheel.getHeight() - 1, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, wheel.getHeight() - 1, 0));
        runFor(600);
    }

    static List<String> items(Dialog d, int wheel) {
        WheelView w = d.findViewById(wheel);
        List<String> out = new ArrayList<>();
        // Collects every item label in adapter order, so the assertions compare whole lists rather
        // than the selected item.
        for (int i = 0; i < w.getAdapter().getItemsCount(); i++) out.add(w.getAdapter().getItemText(i, false));
        return out;
    }

    /** Time: tomorrow, first hour, the shortest duration plus half an hour; place: the first venue, confirmed. Returns its name. */
    static String fillTimeAndPlace(PublishOrderActivity pub) throws Exception {
        Dialog picker = click(pub, R.id.rl_datetime);
        tapWheel(view(picker, R.id.options1));
        tapWheel(view(picker, R.id.options4));
        tap(picker, R.id.btnSubmit);
        tap(pub, R.id.rl_address);
        // Captured before next() starts the address screen, since receiveResult later needs this
        // same request intent to route the result to PublishOrderActivity.
        Intent request = shadowOf(pub).peekNextStartedActivityForResult().intent;
        OrderAddressActivity address = (OrderAddressActivity) next();
        ListView venues = ((com.handmark.pulltorefresh.library.PullToRefreshListView) address.findViewById(R.id.lv)).getRefreshableView();
        // Row 0 of the refreshable list is a header, so waiting for more than two entries makes
        // sure position 1 is a real venue before it is clicked.
        runUntil(() -> venues.getAdapter().getCount() > 2, 3000);
        venues.performItemClick(venues.getChildAt(1), 1, 1);
        Intent toStore = shadowOf(address).peekNextStartedActivityForResult().intent;
        StoreDetailsActivity store = (StoreDetailsActivity) next();
        tap(store, R.id.btn_commit);
        // Results are relayed innermost first: the address screen must handle the store's
        // confirmation before its own result code and intent exist to pass on to the publish
        // screen.
        shadowOf(address).receiveResult(toStore, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        shadowOf(pub).receiveResult(request, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        // The venue name is read from the store screen after confirming and is later compared to
        // the order's store name.
        return text(store, R.id.tv_name);
    }

    @Test
    public void publishOfflineOrder() throws Exception {
        login(CUSTOMER);
        PublishOrderActivity pub = open(PublishOrderActivity.class, "model", type("10002"));
        String venue = fillTimeAndPlace(pub);
        String time = text(pub, R.id.tv_datetime); // the minute defaults to now plus the lead, on any day
        // Worked case: "明天 9:30-11:00,1.5小时" passes. The duration is pinned at 1.5 hours, while
        // the minute digit and end hour vary with the clock.
        assertTrue(time, time.matches("明天 9:\\d0-1\\d:\\d0,1.5小时"));
        Dialog request = click(pub, R.id.rl_request);
        tap(request, R.id.rb_boy);
        tap(request, R.id.addbt);
        tap(request, R.id.tv_finish);
        // After one tap on the boy option and one on add, the label must read two males.
        assertEquals("2位男性", text(pub, R.id.tv_request));
        Dialog reward = click(pub, R.id.rl_reward);
        tapWheel(view(reward, R.id.options1));
        tap(reward, R.id.btnSubmit);
        // Keeps only the digits of the chosen reward label; the details screen must then show them
        // after a ￥ sign with .00 appended.
        String each = text(pub, R.id.tv_reward).replaceAll("\\D", "");
        ((EditText) pub.findViewById(R.id.et_remark)).setText("靠窗");
        tap(pub, R.id.btn_commit);
        // Publishing is asynchronous. The screen finishing within five seconds marks success,
        // after which next() takes the order details screen it started.
        assertTrue(runUntil(pub::isFinishing, 5000));

        OrderDetailsActivity details = (OrderDetailsActivity) next();
        // The result is not asserted: if the status never reaches 已支付, the wait simply times out
        // and the later asserts decide.
        runUntil(() -> text(details, R.id.tv_status).equals("已支付"), 3000);
        // Tomorrow is now plus exactly 24 hours, formatted MM-dd, to match the 明天 picked on the
        // day wheel.
        String tomorrow = new SimpleDateFormat("MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        // substring(5, 7) lifts the minutes from the picker label: in "明天 9:30-..." characters 5
        // and 6 are "30", giving for example "MM-dd 09:30 01小时30分钟2位男性".
        assertEquals(tomorrow + " 09:" + time.substring(5, 7) + " 01小时30分钟2位男性", text(details, R.id.tv_active));
        assertEquals(venue, text(details, R.id.tv_store_name));
        assertEquals("￥" + each + ".00", text(details, R.id.tv_price));
    }

    /** Durations step by half hours; today's hours start after now plus the configured lead, other days at the type's hour. */
    @Test
    public void timePickerLists() throws Exception {
        login(CUSTOMER);
        PublishOrderActivity pub = open(PublishOrderActivity.class, "model", type("10003"));
        Dialog picker = click(pub, R.id.rl_datetime);
        // Durations for this type start at 2 hours and step by half hours up to 4.
        assertEquals(Arrays.asList("2", "2.5", "3", "3.5", "4"), items(picker, R.id.options4));
        // Every hour offered for today is at least the current hour plus 2; late at night the list
        // can be empty and the loop then checks nothing.
        for (String hour : items(picker, R.id.options2)) assertTrue(hour, Integer.parseInt(hour) >= Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2);
        tapWheel(view(picker, R.id.options1));
        // Moving the day wheel on once shows the full hour list, 9 through 23, whatever the
        // current time.
        assertEquals("[9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23]", items(picker, R.id.options2).toString());
    }

    /** Late in the evening today has no hour left: the picker refuses today instead of failing. */
    @Test
    public void lateEveningTodayHasNoHourLeft() throws Exception {
        login(CUSTOMER);
        TimeZone zone = TimeZone.getDefault();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Minutes of offset that make the local clock read 23:30, wrapped into one day: at 10:00
        // UTC, (1410 - 600 + 1440) % 1440 = 810, so the zone becomes GMT+13:30.
        int offset = ((23 * 60 + 30) - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE)) + 1440) % 1440;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60))); // it is 23:30 here
        try {
            PublishOrderActivity pub = open(PublishOrderActivity.class, "model", type("10003"));
            Dialog picker = click(pub, R.id.rl_datetime);
            // With no hour left today, the hour wheel is empty instead of the picker throwing.
            assertTrue(items(picker, R.id.options2).isEmpty());
            tapWheel(view(picker, R.id.options4));
            tap(picker, R.id.btnSubmit);
            // Submitting with only a duration moved shows the must-be-later toast and leaves the
            // time label at its default string.
            assertEquals("选择时间必须大于当前时间!", ShadowToast.getTextOfLatestToast());
            assertEquals(pub.getString(R.string.time), text(pub, R.id.tv_datetime));
        } finally {
            // Restored in finally so a failing assert does not leave the shifted zone in place for
            // later tests in this JVM.
            TimeZone.setDefault(zone);
        }
    }

    /** 再来一单 opens the type asked for, and its grid lists the types to pick another. */
    @Test
    public void againGridOpensThePickedType() throws Exception {
        login(CUSTOMER);
        AgainActivity again = open(AgainActivity.class, "type", "10002");
        // AgainActivity starts the publish screen for its "type" extra straight away, before any
        // tap.
        assertEquals(PublishOrderActivity.class, started());
        // Cleared so that the started() check after the grid click sees only what that click
        // launched.
        app().clearNextStartedActivities();
        GridView grid = (GridView) view(again, R.id.gv_home);
        // The grid's adapter is filled from a request, so this waits for at least one type before
        // scanning.
        assertTrue(runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 3000));
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Clicks the cell whose type coding is 10001; the test expects that type to open
            // VideoChatActivity rather than the publish screen.
            if (((HomeTypeVO.ResultBean) grid.getAdapter().getItem(i)).getTypeCoding().equals("10001")) grid.performItemClick(grid.getChildAt(i), i, i);
        }
        assertEquals(VideoChatActivity.class, started());
    }

    /** A located city the user declines leaves the profile's; a store without a phone dials nothing; a city without places lists none; a failed search keeps the screen. */
    @Test
    public void addressCityDeclinedStorePhoneAndEmptyCity() throws Exception {
        login(CUSTOMER);
        // Sets the device location to these coordinates, which leads the address screen to offer
        // switching to the located city.
        AppTestSupport.device(22.517, 113.9365);
        OrderAddressActivity address = open(OrderAddressActivity.class, "keyWord", type("10002").getKeyWord());
        ListView venues = ((com.handmark.pulltorefresh.library.PullToRefreshListView) address.findViewById(R.id.lv)).getRefreshableView();
        // The dialog is matched by its message text, because the latest dialog alone could be a
        // different one.
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否切换到当前定位城市!") != null, 3000));
        Dialog ask = ShadowDialog.getLatestDialog();
        runFor(800);
        tap(ask, R.id.tv_no);
        runFor(800);
        // Declining keeps the city taken from the profile.
        assertEquals("广州", text(address, R.id.tv_location));
        int noPhone = 1;
        while (!"[]".equals(((AddressListVO.PoisBean) venues.getItemAtPosition(noPhone)).getTel())) noPhone++;
        venues.performItemClick(venues.getChildAt(noPhone), noPhone, noPhone);
        // The store screen is asked for with the city id of the kept profile city.
        assertEquals("440100", shadowOf(address).peekNextStartedActivityForResult().intent.getStringExtra("cityId"));
        StoreDetailsActivity store = (StoreDetailsActivity) next();
        // Granted so that the refusal below comes from the empty number and not from the
        // permission check.
        app().grantPermissions(Manifest.permission.CALL_PHONE);
        tap(store, R.id.rl_phone);
        // No dialer intent is queued, and a toast says the number cannot be empty.
        assertNull(app().peekNextStartedActivity());
        assertEquals("号码不能为空！", ShadowToast.getTextOfLatestToast());

        tap(address, R.id.tv_location);
        Intent pick = shadowOf(address).peekNextStartedActivityForResult().intent;
        CityActivity city = (CityActivity) next();
        ListView cities = city.findViewById(R.id.lv_city);
        int beijing = 0;
        while (!"北京市".equals(cities.getItemAtPosition(beijing))) beijing++;
        // The click passes no view, only the position and id of the 北京市 row.
        cities.performItemClick(null, beijing, beijing);
        // CityActivity's result is relayed by hand so the address screen reloads for the picked
        // city.
        shadowOf(address).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        runFor(800);
        assertEquals("北京市", text(address, R.id.tv_location));
        // Counts only data rows by taking away header and footer views; the picked city must yield
        // zero venues.
        assertEquals(0, venues.getCount() - venues.getHeaderViewsCount() - venues.getFooterViewsCount());
        MyOrdersJobsTest.unreachable(() -> { // a search that fails only says so
            ((com.handmark.pulltorefresh.library.PullToRefreshListView) address.findViewById(R.id.lv)).setRefreshing();
            return runUntil(() -> !((com.handmark.pulltorefresh.library.PullToRefreshListView) address.findViewById(R.id.lv)).isRefreshing(), 3000);
        });
        // The failed refresh leaves the address screen open and only shows the no_result toast.
        assertEquals(address.getString(R.string.no_result), ShadowToast.getTextOfLatestToast());
    }

    /** 1000001 (balance short) opens the recharge popup, 1000002 (not verified) the verification dialog. */
    @Test
    public void publishRefusedByReturnCode() throws Exception {
        login(POOR);
        PublishOrderActivity pub = open(PublishOrderActivity.class, "model", type("10006"));
        fillTimeAndPlace(pub);
        tap(pub, R.id.btn_commit);
        // The wait itself is not asserted; the text check below fails if the popup never appears.
        runUntil(() -> app().getLatestPopupWindow() != null, 3000);
        assertEquals("余额不足，请先充值", text(app().getLatestPopupWindow().getContentView(), R.id.tv_content));
        tap(app().getLatestPopupWindow().getContentView(), R.id.tv_to_apply);
        // The popup's apply button must lead to BalanceRechargeActivity.
        assertEquals(BalanceRechargeActivity.class, started());

        // Logging in again overwrites the stored token, so the second publish goes out as
        // UNVERIFIED.
        login(UNVERIFIED);
        pub = open(PublishOrderActivity.class, "model", type("10006"));
        fillTimeAndPlace(pub);
        tap(pub, R.id.btn_commit);
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还未实名认证") != null, 3000));
        // Confirming the verification dialog must start PlatformAuthenticationActivity.
        tap(ShadowDialog.getLatestDialog(), R.id.tv_yes);
        assertEquals(PlatformAuthenticationActivity.class, started());
    }

    /** A video-chat order finds 小雨, the user calls her, the call screen counts and its hang-up settles the order. */
    @Test
    public void videoChatOrderCallAndHangUp() throws Exception {
        login(CUSTOMER);
        VideoSearchActivity search = videoSearch();
        // The search screen carries the order id it was started with, or 0 if the extra is absent.
        int oid = search.getIntent().getIntExtra("oid", 0);
        ListView candidates = (ListView) view(search, R.id.lv);
        assertEquals("小雨", text(candidates.getChildAt(0), R.id.tv_nickname));
        // Chatting with the first candidate closes the search screen and starts the call screen
        // with the same order id.
        tap(candidates.getChildAt(0), R.id.ll_chat);
        assertTrue(runUntil(search::isFinishing, 5000));
        Activity call = next();
        assertEquals(AVChatActivity.class, call.getClass());
        assertEquals(oid, call.getIntent().getIntExtra("oid", -1));
        // 1.5 s lets the call timer tick at least once, so the label reads between 00:01 and
        // 00:09.
        runFor(1500);
        assertEquals("小雨", text(call, R.id.tv_name));
        assertTrue(text(call, R.id.tv_time).matches("00:0[1-9]"));
        tap(call, R.id.tv_hang_up);
        assertTrue(runUntil(call::isFinishing, 3000));
        // After hang-up, the order's status is read back through BaseLoader and must be "3".
        assertEquals("3", new BaseLoader().getOrderInfo(oid).execute().body().getResult().getStatus());
    }

    /** The server refuses a video order without coins; a short balance stops before the call; cancel closes the order. */
    @Test
    public void videoChatRefusalsAndCancel() throws Exception {
        login(UNVERIFIED);
        // click returns a dialog that is ignored here; the refusal shows as a popup instead.
        click(open(VideoChatActivity.class, "model", type("10001")), R.id.btn_commit);
        runUntil(() -> app().getLatestPopupWindow() != null, 3000);
        assertEquals("旮旯币不足，请先充值", text(app().getLatestPopupWindow().getContentView(), R.id.tv_content));

        login(CUSTOMER);
        // Raising VIDEOMONEY far above the balance makes the client refuse the chat before any
        // call starts.
        AppContext.getInstance().getSharedPreferences().edit().putInt("VIDEOMONEY", 100000).commit();
        VideoSearchActivity search = videoSearch();
        tap(((ListView) view(search, R.id.lv)).getChildAt(0), R.id.ll_chat);
        runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
        assertEquals("您当前的余额不足,请前去充值!", ShadowToast.getTextOfLatestToast());
        // No screen was queued after videoSearch's next() took the search screen.
        assertNull(started());

        VideoSearchActivity other = videoSearch();
        // The top-left back control asks for confirmation, and tv_yes confirms the cancel.
        tap(click(other, R.id.ll_top_left), R.id.tv_yes);
        assertTrue(runUntil(other::isFinishing, 3000));
        int oid = other.getIntent().getIntExtra("oid", 0);
        // The cancelled order reads back with status "5".
        assertEquals("5", new BaseLoader().getOrderInfo(oid).execute().body().getResult().getStatus());
    }

    /** VideoChatActivity's order (sex 女 by default) → the search screen once a candidate shows. */
    private static VideoSearchActivity videoSearch() throws Exception {
        VideoChatActivity chat = open(VideoChatActivity.class, "model", type("10001"));
        tap(chat, R.id.btn_commit);
        // Submitting the order closes VideoChatActivity and starts the search screen.
        assertTrue(runUntil(chat::isFinishing, 5000));
        VideoSearchActivity search = (VideoSearchActivity) next();
        // Waits for at least one candidate row to be laid out, so callers can use getChildAt(0).
        runUntil(() -> ((ListView) view(search, R.id.lv)).getChildCount() > 0, 3000);
        // Clears earlier toasts so the callers' toast checks see only what follows.
        ShadowToast.reset();
        return search;
    }

    /** The chat's video action: provider → order, start, call screen; a peer who is no provider is refused. */
    @Test
    public void chatVideoActionStartsCall() throws Exception {
        login(CUSTOMER);
        callFromChat("2", R.string.input_panel_video_call);
        // Polls until the chat flow queues a screen; getNextStartedActivity then takes it off the
        // queue.
        runUntil(() -> started() != null, 5000);
        Intent call = app().getNextStartedActivity();
        assertEquals(AVChatActivity.class.getName(), call.getComponent().getClassName());
        // The call is started for the peer's account and carries the new order's id, whose status
        // is "2" at this point.
        assertEquals("2", call.getStringExtra("account"));
        assertEquals("2", new BaseLoader().getOrderInfo(call.getIntExtra("oid", 0)).execute().body().getResult().getStatus());

        // Account "4" is refused with a toast and nothing is started, here tried with the audio
        // action.
        callFromChat("4", R.string.input_panel_audio_call);
        assertTrue(runUntil(() -> "对方不是服务者,不能聊天!".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertNull(started());
    }

    /** Opens the chat as the order screens do, taps the call action and confirms its price. */
    private static void callFromChat(String account, int action) throws Exception {
        SessionHelper.startP2PSession(RuntimeEnvironment.getApplication(), account);
        Activity p2p = next();
        // The action button is found by its string resource text; find returns null and this line
        // throws if the panel does not show it.
        find(p2p.getWindow().getDecorView(), p2p.getString(action)).performClick();
        runFor(300);
        // The latest dialog is taken as the price confirmation and confirmed.
        tap(ShadowDialog.getLatestDialog(), R.id.tv_yes);
    }
}
