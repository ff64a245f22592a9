/*
 * Drives the launch and login screens under Robolectric against the server that
 * AppTestSupport.startServer brings up, one test per job, and checks outcomes through the server's
 * own records. Helpers fill fields and click, follow waits for the next started activity and
 * checks its class, and toast waits for the latest toast text. Verification codes never reach the
 * client, so setUp copies everything printed to System.out into a buffer that code() searches.
 * BaseLoader is called directly where a test needs an already-registered phone or the server's
 * view of the logged-in user. The last test checks the messages shown for empty, short or wrong
 * input.
 */
package com.garronor.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.*;

import com.garronor.app.AppTestSupport;
import com.garronor.app.R;
import com.garronor.app.activity.*;
import com.garronor.app.activity.bean.GuideVO;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.login.activity.*;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.utils.AppContext;
import com.garronor.app.utils.nim.AppCache;
import com.garronor.app.utils.nim.Preferences;
import com.garronor.app.view.verification.VerificationCodeView;
import com.lanrotro.baselibrary.utils.EncryptUtils;

import java.io.*;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.regex.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Launch and login: each job through the screens against the in-process server, then the refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Filled by the copy that setUp installs; JUnit 4 makes a new test instance per method, so
     * each test starts with an empty buffer and code() sees only codes printed during that test.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * The stream in place before setUp; it receives every byte first and is put back in tearDown.
     */
    private PrintStream out;

    @Before
    public void setUp() {
        // Must run before any screen or BaseLoader call, since every job below talks to this
        // server.
        AppTestSupport.startServer();
        // the SMS gateway's stand-in writes each code to the server log: keep a copy
        out = System.out;
        // Each byte is written to both targets as it arrives, so the buffer grows as soon as
        // anything prints and the console output is kept.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                log.write(b);
            }
        }, true));
    }

    @After
    public void tearDown() {
        // Without this, every later setUp would wrap a new copy around the previous one and keep
        // feeding buffers of finished tests.
        System.setOut(out);
    }

    private static String freshPhone() {
        // Eight zero-padded random digits after 139, so nextInt giving 4521 yields 13900004521;
        // numbers may repeat between tests, but across 100,000,000 choices a clash is unlikely.
        return "139" + String.format("%08d", new Random().nextInt(100_000_000));
    }

    private String code(String phone) throws Exception {
        // Captures the six digits at the end of a log line of the form SMS to phone: word digits;
        // the phone is digits only, so inserting it unquoted adds no regex syntax.
        Pattern p = Pattern.compile("SMS to " + phone + ": \\S+ (\\d{6})");
        // One-element array so the lambda can hand its result back out.
        String[] found = new String[1];
        assertTrue(AppTestSupport.runUntil(() -> {
            // Rescans the whole buffer on every poll and keeps the last match, so when one phone
            // was sent several codes the newest wins.
            for (Matcher m = p.matcher(log.toString("UTF-8")); m.find(); ) found[0] = m.group(1);
            return found[0] != null;
        }, 5000));
        return found[0];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Class<T> expected) throws Exception {
        Activity[] next = new Activity[1];
        // Polls AppTestSupport.startNext until it yields an activity; a false from runUntil fails
        // the test with the expected class name.
        assertTrue("no " + expected.getSimpleName(), AppTestSupport.runUntil(() -> (next[0] = AppTestSupport.startNext()) != null, 8000));
        // Requires the exact class, not a subclass, which is also what makes the cast to T below
        // hold.
        assertEquals(expected, next[0].getClass());
        return (T) next[0];
    }

    private static void toast(Object text) throws Exception {
        // An Integer is read as a string resource id, so tests can pass R.string entries; any
        // other non-String argument fails the cast.
        String s = text instanceof Integer ? RuntimeEnvironment.getApplication().getString((Integer) text) : (String) text;
        // Only the most recent toast counts, so a later toast with other text makes this wait fail
        // even if the wanted one was shown before.
        assertTrue("toast " + s, AppTestSupport.runUntil(() -> s.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    private static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent intent = new Intent();
        // Extras come as key, value pairs: open(SignActivity.class, "phone", n) puts phone=n; an
        // odd count fails on the missing value.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // setup takes the activity through create, start and resume before it is returned, so its
        // views exist for findViewById.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void submit(Activity a, int field, String text, int button) {
        // Text first, then the click, so the click handler reads the new value.
        type(a, field, text);
        click(a, button);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * No button is pressed after this in any test: entering the full code is what moves the screen
     * on.
     */
    private static void typeCode(Activity a, String code) {
        ((VerificationCodeView) a.findViewById(R.id.ed_verification)).getEditText().setText(code);
    }

    private static String prefs(String key) {
        // Returns an empty string for a missing key, so me() fails in Integer.parseInt when no
        // user is stored.
        return AppContext.getInstance().getSharedPreferences().getString(key, "");
    }

    /** The server's record of the user the app has logged in (prefs USERID). */
    private static UserInfoVO me() throws Exception {
        // Checks what the server holds for the stored user id rather than what the screens
        // display.
        return new BaseLoader().getUserInfo(Integer.parseInt(prefs("USERID"))).execute().body().getResponse();
    }

    /** A phone registered earlier (through the API, as RegisterActivity sends it); no city yet. */
    private String registered(String password) throws Exception {
        String phone = freshPhone();
        // Type 0 with an empty third argument, the same request the refusals test uses to get a
        // code for a new phone.
        new BaseLoader().getCode(phone, 0, "").execute();
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        // Hashed with md5 as the app sends it, so a later screen login with the plain password
        // matches.
        map.put("password", EncryptUtils.md5(password));
        map.put("code", code(phone));
        assertTrue(new BaseLoader().register(map).execute().body().isSuccess());
        return phone;
    }

    /** LoginPhoneActivity with an unregistered phone: the agreement, then the code screen. */
    private VerificationActivity agreeAndGetCode(LoginPhoneActivity phone, String number) throws Exception {
        // An unregistered number sends the user to the agreement before any code is sent.
        submit(phone, R.id.ed_phone, number, R.id.tv_next);
        AgreementActivity agreement = follow(AgreementActivity.class);
        WebView web = agreement.findViewById(R.id.webView);
        // Waits until the WebView has loaded HTML containing the agreement heading, not just any
        // page.
        assertTrue(AppTestSupport.runUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("注册协议"), 5000));
        click(agreement, R.id.tv_agree);
        // Robolectric does not pass a finished activity's result back to its caller, so the
        // agreement's result intent is handed to the phone screen by hand.
        shadowOf(phone).receiveResult(new Intent(phone, AgreementActivity.class), Activity.RESULT_OK, shadowOf(agreement).getResultIntent());
        return follow(VerificationActivity.class);
    }

    /** WelcomeActivity as the first one of a new process: its splash and delayed routing. */
    private static void coldStart() throws Exception {
        // Sets the static flag by reflection because a static keeps whatever an earlier test in
        // the same JVM left in it.
        java.lang.reflect.Field first = WelcomeActivity.class.getDeclaredField("firstEnter");
        first.setAccessible(true);
        first.set(null, true);
    }

    @Test
    public void launchShowsGuidePagesThenSkipsToMain() throws Exception {
        coldStart();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Lets WelcomeActivity's delayed routing fire before the next activity is looked for.
        AppTestSupport.runFor(2500);
        SplashActivity splash = follow(SplashActivity.class);
        LinearLayout dots = splash.findViewById(R.id.llLayoutDots);
        // One dot per guide page, so three pages come back from the server.
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        ((ViewPager) splash.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        // Moves the main looper clock one second, enough for one countdown tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("4秒", ((TextView) splash.findViewById(R.id.tv_second)).getText().toString());
        // Skipping while the countdown still runs must open MainActivity at once.
        click(splash, R.id.tv_skip);
        follow(MainActivity.class);
    }

    /** Back on the guide pages before the countdown ends: the countdown opens nothing later. */
    @Test
    public void guidePagesLeftBeforeCountdownOpenNothing() throws Exception {
        // Copied into an ArrayList so putExtra takes it as a Serializable list.
        ArrayList<GuideVO> guides = new ArrayList<>(new BaseLoader().getGuide(0).execute().body().getResponse());
        org.robolectric.android.controller.ActivityController<SplashActivity> splash =
                Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("guideList", guides)).setup();
        splash.get().onBackPressed();
        // Full teardown before the clock moves, so any countdown callback left pending would run
        // against a destroyed activity.
        splash.pause().stop().destroy();
        // Six seconds is past the end of the countdown checked in the launch test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A cold start with a signed-in chat account, opened from a chat item: one screen opens, and the chat token stays out of the log. */
    @Test
    public void coldStartFromChatItemOpensOneScreen() throws Exception {
        coldStart();
        Preferences.saveUserAccount("1");
        Preferences.saveUserToken("sig-of-1");
        // The account is set in the cache too, since the saved preferences alone are not what the
        // app reads at start.
        AppCache.setAccount("1"); // as GarroNorApplication does from the saved account
        Robolectric.buildActivity(WelcomeActivity.class, new Intent().putExtra("EXTRA_JUMP_P2P", "2")).setup();
        AppTestSupport.runFor(2500);
        // Exactly one start: the first poll finds an activity, the second finds none.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Every log entry is scanned for the saved chat token.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("sig-of-1"));
        }
    }

    @Test
    public void passwordLoginOpensMain() throws Exception {
        click(open(LoginActivity.class), R.id.tv_login);
        submit(follow(LoginPhoneActivity.class), R.id.ed_phone, "13800000002", R.id.tv_next);
        submit(follow(SignActivity.class), R.id.ed_password, "123456", R.id.tv_determine);
        follow(MainActivity.class);
        // Login for 13800000002 stores its user id as 2 and an access token with the Bearer
        // prefix.
        assertEquals("2", prefs("USERID"));
        assertTrue(prefs("ACCESS_TOKEN").startsWith("Bearer "));
        assertTrue(AppContext.getInstance().getSharedPreferences().getBoolean("isLogin", false));
    }

    @Test
    public void registrationCompletesProfileThenMain() throws Exception {
        String number = freshPhone();
        LoginPhoneActivity phone = open(LoginPhoneActivity.class);
        VerificationActivity verification = agreeAndGetCode(phone, number);
        typeCode(verification, code(number));
        submit(follow(RegisterActivity.class), R.id.ed_password, "abc123", R.id.tv_determine);
        PerfectInformationActivity perfect = follow(PerfectInformationActivity.class);
        // Granted up front so the avatar flow reaches the picker instead of stopping at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // avatar: "from album" in the dialog, then the upload stand-in
        File face = File.createTempFile("face", ".png");
        try (FileOutputStream f = new FileOutputStream(face)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        AppTestSupport.Gallery.path = face.getPath();
        // Gallery gets the temp PNG path and is registered for the gallery authority used in the
        // URI passed back below.
        Robolectric.setupContentProvider(AppTestSupport.Gallery.class, "gallery");
        click(perfect, R.id.iv_head);
        ShadowDialog.getLatestDialog().findViewById(com.lanrotro.baselibrary.R.id.lib_tv_dialog_btn2).performClick();
        // The picker intent the screen started is answered with that URI.
        Intent pick = shadowOf(perfect).getNextStartedActivity();
        shadowOf(perfect).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
        toast("头像上传成功");
        type(perfect, R.id.et_nickname, "新朋友");
        submit(perfect, R.id.ed_extension_code, "GN0001", R.id.rl_city);
        // Peeked, not taken, so follow still finds CityActivity and the same intent can carry the
        // city result back later.
        Intent cityIntent = shadowOf(perfect).peekNextStartedActivity();
        CityActivity city = follow(CityActivity.class);
        final ListView list = city.findViewById(R.id.lv_city);
        assertTrue(AppTestSupport.runUntil(() -> list.getAdapter().getCount() > 0, 5000));
        // Waits for the server's city list, then picks position 1 with id 1.
        list.performItemClick(null, 1, 1);
        shadowOf(perfect).receiveResult(cityIntent, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        click(perfect, R.id.tv_preservation);
        follow(MainActivity.class);
        UserInfoVO me = me();
        assertEquals(number, me.getPhone());
        assertEquals("新朋友", me.getNickname());
        // A positive city id shows a city was saved, and the face URL must sit under the upload
        // host prefix.
        assertTrue(me.getCityId() > 0);
        assertTrue(me.getFace().startsWith(com.lanrotro.baselibrary.alipay.HttpUrlUtil.HTTP_QINIU_URL));
    }

    @Test
    public void forgottenPasswordThenNewPasswordLogsIn() throws Exception {
        String number = registered("old123");
        SignActivity sign = open(SignActivity.class, "phone", number);
        click(sign, R.id.tv_forget_password);
        typeCode(follow(VerificationActivity.class), code(number));
        ForgetPasswordActivity forget = follow(ForgetPasswordActivity.class);
        submit(forget, R.id.ed_password, "new123", R.id.tv_determine);
        // The password screen finishes once the server accepts the change.
        assertTrue(AppTestSupport.runUntil(forget::isFinishing, 5000));
        // The old password is refused before the new one is tried on the same screen.
        submit(sign, R.id.ed_password, "old123", R.id.tv_determine);
        toast("用户名或密码错误");
        submit(sign, R.id.ed_password, "new123", R.id.tv_determine);
        // a user without a city completes the profile first
        follow(PerfectInformationActivity.class);
        assertEquals(number, me().getPhone());
    }

    @Test
    public void qqNewAccountRegistersNewPhoneWithItsId() throws Exception {
        click(open(LoginActivity.class), R.id.iv_qq);
        LoginPhoneActivity phone = follow(LoginPhoneActivity.class);
        // The id AddUser created for the QQ account; 0 would mean the extra is missing.
        int id = phone.getIntent().getIntExtra("id", 0);
        String number = freshPhone();
        typeCode(agreeAndGetCode(phone, number), code(number));
        submit(follow(RegisterActivity.class), R.id.ed_password, "qq1234", R.id.tv_determine);
        PerfectInformationActivity perfect = follow(PerfectInformationActivity.class);
        assertEquals("QQ测试用户", ((EditText) perfect.findViewById(R.id.et_nickname)).getText().toString());
        // the account AddUser made for the QQ openId now holds the phone
        assertEquals(String.valueOf(id), prefs("USERID"));
        assertEquals(number, me().getPhone());
    }

    @Test
    public void weChatNewAccountMergesIntoRegisteredPhoneThenLogsInByOpenId() throws Exception {
        String number = registered("wx1234");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.iv_weixin);
        submit(follow(LoginPhoneActivity.class), R.id.ed_phone, number, R.id.tv_next);
        assertTrue(AppTestSupport.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_to_update) != null, 5000));
        // A registered phone under a new WeChat login raises a dialog; tv_to_update binds it to
        // that phone after code entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_to_update).performClick();
        typeCode(follow(VerificationActivity.class), code(number));
        follow(PerfectInformationActivity.class);
        assertEquals(number, me().getPhone());
        // now known and bound: the WeChat openId alone logs in to the same account
        AppContext.getInstance().getSharedPreferences().edit().clear().commit();
        login = open(LoginActivity.class);
        click(login, R.id.iv_weixin);
        follow(PerfectInformationActivity.class);
        assertEquals(number, me().getPhone());
    }

    @Test
    public void refusalsOfEmptyShortOrWrongFields() throws Exception {
        LoginPhoneActivity phone = open(LoginPhoneActivity.class);
        submit(phone, R.id.ed_phone, "", R.id.tv_next);
        toast(R.string.ed_phone);
        // Seven digits pass the empty check but fail the phone format check.
        submit(phone, R.id.ed_phone, "1380000", R.id.tv_next);
        toast(R.string.error_format_phone);

        SignActivity sign = open(SignActivity.class, "phone", "13800000003");
        // Five characters fail the password length check before any server call; 654321 then
        // reaches the server and is refused.
        submit(sign, R.id.ed_password, "12345", R.id.tv_determine);
        toast(R.string.ed_pass);
        submit(sign, R.id.ed_password, "654321", R.id.tv_determine);
        toast("用户名或密码错误");

        String number = freshPhone();
        new BaseLoader().getCode(number, 0, "").execute();
        String code = code(number);
        // Picks a code that always differs from the one sent: 111111 if the real code is 000000,
        // else 000000.
        typeCode(open(VerificationActivity.class, "phone", number), code.equals("000000") ? "111111" : "000000");
        toast("验证码错误或已过期");

        // Phone and real code are passed in, so only the empty new password is refused.
        submit(open(ForgetPasswordActivity.class, "phone", number, "code", code), R.id.ed_password, "", R.id.tv_determine);
        toast(R.string.ed_pass_new);

        // Saving with nothing filled in is refused first for the missing head image.
        click(open(PerfectInformationActivity.class), R.id.tv_preservation);
        toast(R.string.upload_head_image2);
    }
}
