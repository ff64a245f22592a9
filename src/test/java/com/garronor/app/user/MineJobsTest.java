/*
 * Tests the Mine tab, the path to becoming a service provider and editing personal data, all
 * against the test server that setUp starts. login() gets a token, fetches the profile and stores
 * the token, user id and profile in shared preferences; cache() and cached() write and read that
 * stored profile, and me() reads the server's copy, so tests can compare the two. open() starts a
 * screen and waits for its first requests, and follow() takes the screen it launched. Activity
 * results are fed back by hand with receiveResult, which stands for the video and gallery pickers.
 */
package com.garronor.app.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.Uri;
import android.widget.*;

import com.garronor.app.AppTestSupport;
import com.garronor.app.R;
import com.garronor.app.activity.*;
import com.garronor.app.fragment.MineLayerFragment;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.login.bean.*;
import com.garronor.app.user.activity.*;
import com.garronor.app.utils.AppContext;
import com.google.gson.Gson;
import com.lanrotro.baselibrary.utils.EncryptUtils;
import com.lanrotro.baselibrary.widget.pickerview.view.OptionsPickerView;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The Mine tab, becoming a provider and personal data; the helpers WalletJobsTest shares. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /**
     * Seeded accounts: RICH holds 5000 and is verified, POOR holds 100 and is not.
     */
    static final String RICH = "13800000001", POOR = "13800000004"; // seeded: 5000 and verified / 100 and not

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    /** Signs in as SignActivity does: token, then the prefs the screens read. */
    static UserInfoVO login(String phone) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("username", phone);
        map.put("password", EncryptUtils.md5("123456"));
        map.put("grant_type", "password");
        TokenBean t = new BaseLoader().getToken(map).execute().body();
        // The profile is fetched before anything is stored and returned, so tests can compare
        // later values with it.
        UserInfoVO me = me(Integer.parseInt(t.getUserId()));
        // No refresh token is stored here, only the bearer token, the user id and the profile.
        cache(me).putString("ACCESS_TOKEN", "Bearer " + t.getAccess_token()).putString("USERID", t.getUserId()).commit();
        return me;
    }

    static SharedPreferences.Editor cache(UserInfoVO u) {
        // Returns the editor uncommitted so callers can add keys; nothing is saved until they call
        // commit().
        return AppContext.getInstance().getSharedPreferences().edit().putString("userInfo", new Gson().toJson(u));
    }

    static UserInfoVO cached() {
        return new Gson().fromJson(AppContext.getInstance().getSharedPreferences().getString("userInfo", ""), UserInfoVO.class);
    }

    static UserInfoVO me(int id) throws Exception {
        return new BaseLoader().getUserInfo(id).execute().body().getResponse();
    }

    static <T extends Activity> T open(Class<T> c, Intent intent) throws Exception {
        // setClass changes the caller's intent, so a plain new Intent() is enough; the 800 ms run
        // lets the screen's first requests answer.
        T a = Robolectric.buildActivity(c, intent.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
        AppTestSupport.runFor(800);
        return a;
    }

    static Activity follow(Class<?> expected) throws Exception {
        Activity next = AppTestSupport.startNext();
        // The class must match exactly, not a subclass; if no screen was started, startNext() has
        // nothing to return and the test fails.
        assertEquals(expected, next.getClass());
        AppTestSupport.runFor(800);
        return next;
    }

    static MainActivity mine() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        // The Mine tab's content exists only after its tab is clicked, so the settle time follows
        // the click.
        click(main, R.id.tv_tab_mine);
        AppTestSupport.runFor(300);
        return main;
    }

    static void toast(String text) throws Exception {
        assertTrue("toast " + text + " but " + ShadowToast.getTextOfLatestToast(),
                AppTestSupport.runUntil(() -> ShadowToast.showedToast(text), 8000));
        ShadowToast.reset();
    }

    static void click(Activity a, int... ids) {
        for (int id : ids) {
            // Ids are clicked in the given order, so click(a, x, y) acts as x then y.
            a.findViewById(id).performClick();
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static void tap(Activity a, int grid, int position) {
        AdapterView<?> g = a.findViewById(grid);
        // Clicks a row view freshly built by the adapter, which works only where the adapter sets
        // the click listener on that view.
        g.getAdapter().getView(position, null, g).performClick();
    }

    static void wheel(int option) {
        // The picker must be the latest dialog; the option index is selected and then confirmed
        // with the submit button.
        OptionsPickerView<?> wheel = (OptionsPickerView<?>) ShadowDialog.getLatestDialog();
        wheel.setSelectOptions(option);
        wheel.findViewById(R.id.btnSubmit).performClick();
    }

    static void same(Object expected, Object actual) {
        // BigDecimal.compareTo ignores scale, so 100 and "100.00" count as equal where equals
        // would not.
        assertEquals(expected + " vs " + actual, 0, new java.math.BigDecimal(expected.toString()).compareTo(new java.math.BigDecimal(actual.toString())));
    }

    /** Cached profile at once, pull to refresh shows the server's; the entries open their screens; unverified → verification. */
    @Test
    public void mineTabShowsCacheRefreshesAndOpensEntries() throws Exception {
        UserInfoVO server = login(POOR), stale = cached();
        stale.setNickname("旧昵称");
        // The stale nickname goes only into the prefs, so the first view must come from the cache.
        cache(stale).commit();
        MainActivity main = mine();
        assertEquals("旧昵称", text(main, R.id.tv_nick));
        ((MineLayerFragment) main.getSupportFragmentManager().findFragmentByTag("mine")).onRefresh();
        // The refresh answer carries the server nickname and replaces the cached one on screen.
        assertTrue(AppTestSupport.runUntil(() -> server.getNickname().equals(text(main, R.id.tv_nick)), 8000));
        // The balance text may be formatted differently from the amount, so the two are compared
        // as numbers.
        same(server.getAmount(), text(main, R.id.tv_balance));
        int[] ids = {R.id.cv_head, R.id.iv_rank_title, R.id.ll_vip, R.id.ll_account, R.id.ll_integrity_integral, R.id.ll_gala_currency,
                R.id.ll_order, R.id.ll_my_collection, R.id.ll_authentication_center, R.id.ll_recommend_friends};
        Class<?>[] screens = {PersonalDataActivity.class, BondActivity.class, BuyMemberActivity.class, MyAccountActivity.class,
                MyCreditValueActivity.class, GalaCurrencyActivity.class, OrderActivity.class, MyCollectionActivity.class,
                AuthenticationCenterActivity.class, RecommendFriendsActivity.class};
        // ids[i] opens screens[i]; each click's started intent is taken before the next click.
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Intents without a bondId give the default 1, so only BondActivity's explicit value
            // is really checked.
            assertEquals(1, next.getIntExtra("bondId", 1)); // BondActivity: no tier yet is the free tier
        }
        click(main, R.id.ll_waiter);
        // For an unverified user the provider entry asks first, and confirming leads to
        // verification.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        assertEquals(PlatformAuthenticationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Not logged in (no user id stored): pulling to refresh the Mine tab ends at once. */
    @Test
    public void mineTabRefreshWithoutLogin() throws Exception {
        MainActivity main = mine();
        ((MineLayerFragment) main.getSupportFragmentManager().findFragmentByTag("mine")).onRefresh();
        // No USERID is stored, so the refresh spinner is stopped without a request.
        assertFalse(((android.support.v4.widget.SwipeRefreshLayout) main.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    /** A verified user picks a video, it is uploaded and sent (UserVideoAuthen); result 1010 reloads the profile: under review. */
    @Test
    public void becomeProviderByVideo() throws Exception {
        login(RICH);
        MainActivity main = mine();
        click(main, R.id.ll_waiter);
        // The request intent is kept so the waiter screen's result can be delivered to main later.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity waiter = follow(WaiterFirstActivity.class);
        click(waiter, R.id.tv_submit);
        // Submitting before a video is chosen is refused.
        toast("请先录制或选择视频");
        click(waiter, R.id.tv_pick);
        File video = File.createTempFile("intro", ".mp4");
        // Four bytes are enough for the upload; the content is never played.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        // Answers the picker that tv_pick started with the file's URI.
        shadowOf(waiter).receiveResult(shadowOf(waiter).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(video)));
        click(waiter, R.id.tv_submit);
        // The screen finishes once the upload and the request succeed.
        assertTrue(AppTestSupport.runUntil(waiter::isFinishing, 8000));
        // Hands the waiter's result code to main, which reloads the profile and caches the new
        // video status.
        shadowOf(main).receiveResult(request, shadowOf(waiter).getResultCode(), null);
        assertTrue(AppTestSupport.runUntil(() -> cached().getAuthenVideoStatus() == 1, 8000));
        click(main, R.id.ll_waiter);
        // With the status now 1, the provider entry shows the under-review toast.
        toast("你申请的服务者正在审核中!");
    }

    /** Edit nickname, signature, age and profession wheels, avatar from the gallery (uploaded); save → server and prefs. */
    @Test
    public void personalDataEditsAndSaves() throws Exception {
        UserInfoVO before = login(POOR);
        File png = File.createTempFile("face", ".png");
        // Four bytes with a PNG signature are enough for the avatar upload.
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // The Gallery provider, registered under the "media" authority, serves this file for the
        // URI given below.
        AppTestSupport.Gallery.path = png.getPath();
        Robolectric.setupContentProvider(AppTestSupport.Gallery.class, "media");
        Activity data = open(PersonalDataActivity.class, new Intent());
        // The top-right button is tapped before editing and again at the end, where it saves.
        click(data, R.id.ll_top_right);
        type(data, R.id.et_nick, "兰兰");
        type(data, R.id.et_autograph, "爱旅行");
        click(data, R.id.ll_age);
        // Option 31 on the age wheel yields age 31, as the final assertion expects.
        wheel(31);
        click(data, R.id.ll_occupation);
        wheel(2);
        click(data, R.id.rl_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.lib_tv_dialog_btn2).performClick(); // 从相册选择
        shadowOf(data).receiveResult(shadowOf(data).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        toast("头像上传成功");
        click(data, R.id.ll_top_right);
        // The prefs are rewritten after the save answer, so the cached nickname is the signal that
        // the save has finished.
        assertTrue(AppTestSupport.runUntil(() -> "兰兰".equals(cached().getNickname()), 8000));
        UserInfoVO saved = me(before.getId());
        // Profession is checked against the label the wheel set, not against a fixed string.
        assertEquals("兰兰 爱旅行 31 " + text(data, R.id.tv_occupation),
                saved.getNickname() + " " + saved.getSignature() + " " + saved.getAge() + " " + saved.getProfessionName());
        // The uploaded face is a new server path containing "/files/", different from the old
        // avatar.
        assertTrue(saved.getFace().contains("/files/") && !saved.getFace().equals(before.getFace()));
        assertEquals(saved.getFace(), cached().getFace());
    }

    /** No cached profile: the age and profession wheels open and the save reaches the server, which asks for the city. */
    @Test
    public void personalDataWithoutCachedProfile() throws Exception {
        login(POOR);
        // With the profile removed from the prefs, the screen starts without local user data.
        AppContext.getInstance().getSharedPreferences().edit().remove("userInfo").commit();
        Activity data = open(PersonalDataActivity.class, new Intent());
        // Taps top-right, then the age row, in that order.
        click(data, R.id.ll_top_right, R.id.ll_age);
        wheel(31);
        click(data, R.id.ll_occupation);
        wheel(2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        File png = File.createTempFile("face", ".png");
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        AppTestSupport.Gallery.path = png.getPath();
        Robolectric.setupContentProvider(AppTestSupport.Gallery.class, "media");
        click(data, R.id.rl_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.lib_tv_dialog_btn2).performClick(); // 从相册选择
        shadowOf(data).receiveResult(shadowOf(data).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        toast("头像上传成功");
        type(data, R.id.et_nick, "兰兰");
        click(data, R.id.ll_top_right);
        // The request reaches the server, which refuses it because no city is set.
        toast("请选择城市");
    }
}
