/*
 * Drives the Mine page's secondary screens end to end under Robolectric against the test server
 * started before each test. Most tests first call fresh(), which registers a random new user and
 * signs in with login(); login() writes the token, user id and profile into shared preferences,
 * and the screens read those when they open. Screens are started with open(), and the screen each
 * one launches is taken with follow(). The remaining helpers poll or read views, so assertions
 * wait for network answers instead of checking at once. Toasts are reset after each match, so a
 * later toast() cannot pass on an earlier message.
 */
package com.garronor.app.user;

import static com.garronor.app.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.*;

import com.garronor.app.R;
import com.garronor.app.activity.AdviceActivity;
import com.garronor.app.activity.VideoActivity;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.login.bean.TokenBean;
import com.garronor.app.publicSet.activity.CommonProblemActivity;
import com.garronor.app.publicSet.bean.ProblemsVO;
import com.garronor.app.user.activity.*;
import com.garronor.app.user.bean.AuthenticationCenterVO;
import com.garronor.app.utils.AppContext;
import com.google.gson.Gson;
import com.lanrotro.baselibrary.utils.EncryptUtils;

import java.io.File;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

/** The Mine page's own jobs: credit value, collection, recommending friends, verification, feedback and FAQ. */
@RunWith(RobolectricTestRunner.class)
public class MineCentreJobsTest {
    /**
     * The toast text the identity scan shows when its licence check fails; three places in
     * verificationStopsAtTheLicence expect it.
     */
    private static final String LICENCE_REFUSED = "联网授权失败！请检查网络或找服务商";

    @Before
    public void setUp() {
        startServer();
        // Granting these up front keeps runtime permission prompts from blocking the QR save and
        // the ID scan screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static HashMap<String, Object> form(Object... kv) {
        HashMap<String, Object> map = new HashMap<>();
        // Keys and values alternate, so form("a", 1, "b", 2) gives {a=1, b=2}; an odd count fails
        // on kv[i + 1], and a non-String key fails the cast.
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** Signs in as LoginActivity does: token, then the prefs the screens read. */
    private static void login(String phone) throws Exception {
        // The server expects the MD5 of the password, and every user made here has the password
        // "123456".
        TokenBean t = new BaseLoader().getToken(form("username", phone, "password", EncryptUtils.md5("123456"), "grant_type", "password")).execute().body();
        // commit() writes synchronously, so a screen opened right after login sees the token, user
        // id and profile JSON.
        AppContext.getInstance().getSharedPreferences().edit().putString("ACCESS_TOKEN", "Bearer " + t.getAccess_token()).putString("REFRESH_TOKEN",
                t.getRefresh_token()).putString("USERID", t.getUserId()).putString("userInfo", new Gson().toJson(new BaseLoader()
                .getUserInfo(Integer.parseInt(t.getUserId())).execute().body().getResponse())).commit();
    }

    /** A new user, registered as RegisterActivity does (the SMS code as the server keeps it), signed in. */
    private static void fresh() throws Exception {
        // %08d zero-pads the random suffix, so 42 becomes "13700000042"; the number is always 11
        // digits, and a new value each run keeps registrations apart.
        String phone = "137" + String.format("%08d", new Random().nextInt(100_000_000));
        new BaseLoader().getCode(phone, 0, "").execute();
        // The code is read from what the server stored for this phone, so register receives the
        // exact value it will check.
        Object code = held(((Map<?, ?>) held(null, "store", "codes")).get(phone), "code");
        assertTrue(new BaseLoader().register(form("uid", 0, "mobile", phone, "password", EncryptUtils.md5("123456"), "code", code)).execute().body().isSuccess());
        login(phone);
    }

    private static <T extends Activity> T open(Class<T> c) {
        // setup() runs create, start and resume, so the returned activity is visible and has begun
        // its requests.
        return Robolectric.buildActivity(c).setup().get();
    }

    private static <T extends Activity> T follow(Class<T> expected) throws Exception {
        Activity[] next = new Activity[1];
        // Polls startNext() for up to 8 seconds; the cast then fails if a different screen was
        // started.
        assertTrue(runUntil(() -> (next[0] = startNext()) != null, 8000));
        return expected.cast(next[0]);
    }

    private static void toast(String text) throws Exception {
        // Only the latest toast is compared, and the text doubles as the failure message.
        assertTrue(text, runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 8000));
        ShadowToast.reset();
    }

    private static int rows(Activity a, int id) throws Exception {
        AdapterView<?> list = a.findViewById(id);
        // The wait result is ignored: on timeout the count returned may be 0, and the caller's
        // assertEquals reports it.
        runUntil(() -> list.getAdapter().getCount() > 0, 8000);
        return list.getAdapter().getCount();
    }

    private static String text(Activity a, int id) {
        View v = a.findViewById(id);
        // A view absent from the layout reads as "" instead of throwing.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Passes a null view and uses the position as the row id, which is enough for listeners that
     * read only the position.
     */
    private static void tapRow(Activity a, int id, int position) {
        ((ListView) a.findViewById(id)).performItemClick(null, position, position);
    }

    /** A new user's 60 points unlock the privileges of 0 and 60 (equal counts), not 100 or 200; the arc → medals, rules → rule page. */
    @Test
    public void creditValueShowsPrivilegesThenMedalsAndRules() throws Exception {
        fresh();
        MyCreditValueActivity credit = open(MyCreditValueActivity.class);
        // The privilege grid holds exactly the unlocked tiers, here two.
        assertEquals(2, rows(credit, R.id.gv_privileges));
        // The update time must end in "-dd HH:mm", for example "…-07 14:05".
        assertTrue(text(credit, R.id.tv_update_time).matches(".*-\\d\\d \\d\\d:\\d\\d"));
        click(credit, R.id.tv_understand_rules);
        CreditRulesActivity rules = follow(CreditRulesActivity.class);
        // The rules page receives the server's point rule text unchanged in the "content" extra.
        assertEquals(new BaseLoader().getUserPointsInfo().execute().body().getResponse().getPointRule(), rules.getIntent().getStringExtra("content"));
        // Tapping the progress arc opens the medals list.
        click(credit, R.id.progressbar);
        IntegrityIntegralActivity medals = follow(IntegrityIntegralActivity.class);
        assertEquals(2, rows(medals, R.id.listView));
        medals.onLoad(); // the list's end reached: page 2 is empty, nothing is added twice
        // Lets the page-2 request finish before the rows are counted again.
        runFor(800);
        assertEquals(2, rows(medals, R.id.listView));
    }

    @Test
    public void collectionOpensProfileAndDeletesRow() throws Exception {
        fresh();
        // The collection is made on the server before the screen opens, so its first load shows
        // this single row.
        assertTrue(new BaseLoader().addUserCollection(3).execute().body().isSuccess());
        MyCollectionActivity collection = open(MyCollectionActivity.class);
        assertEquals(1, rows(collection, R.id.lv_collection));
        tapRow(collection, R.id.lv_collection, 0);
        // Takes the intent the row tap started without launching the screen.
        Intent profile = shadowOf(collection).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(3, profile.getIntExtra("id", 0));
        ListView list = collection.findViewById(R.id.lv_collection);
        // A row view built from the adapter carries the adapter's delete handler, so clicking it
        // deletes item 0.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_delete).performClick();
        // The empty-collection placeholder appears only after the delete answer empties the list.
        assertTrue(runUntil(() -> collection.findViewById(R.id.ll_no_collection).getVisibility() == View.VISIBLE, 8000));
        assertTrue(new BaseLoader().getUserCollection().execute().body().getResponse().isEmpty());
    }

    /** Verified: code, QR, the pie of referrals; the QR enlarges and the code is shared. */
    @Test
    public void verifiedUserRecommendsWithQrCode() throws Exception {
        fresh();
        assertTrue(new BaseLoader().updateUserInfo(form("promotioncode", "GN0001")).execute().body().isSuccess()); // a referral of 13800000001
        // Switching to the referrer lets the screen show the code, the QR and a referral count
        // that includes the new user.
        login("13800000001");
        RecommendFriendsActivity recommend = open(RecommendFriendsActivity.class);
        // tv_number fills only once the referral data arrives, so the checks below wait on it.
        assertTrue(runUntil(() -> text(recommend, R.id.tv_number).length() > 0, 8000));
        assertEquals("推广码: GN0001", text(recommend, R.id.tv_extension_code));
        assertNotNull(((ImageView) recommend.findViewById(R.id.iv_qr_code)).getDrawable());
        assertEquals(View.VISIBLE, recommend.findViewById(R.id.pieChatView).getVisibility());
        click(recommend, R.id.iv_qr_code);
        Dialog enlarged = ShadowDialog.getLatestDialog();
        assertEquals("GN0001", ((TextView) enlarged.findViewById(R.id.tv_code)).getText().toString());
        // The save folder is named after the app under external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), recommend.getString(R.string.app_name));
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile()); // a file where the folder goes: the image cannot be written
        runFor(300);
        // A long press on the enlarged QR starts the save, which fails because a plain file holds
        // the folder's path.
        enlarged.findViewById(R.id.ll_background).performLongClick();
        toast("图片保存失败");
        enlarged.dismiss();
        click(recommend, R.id.tv_immediate_recommendation);
        // Picks the first share target in the share list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(recommend.getString(R.string.share_success)));
    }

    /** Two map screens of an order, no location fix: closing one leaves the other fetching, and an answer with no provider is shown. */
    @Test
    public void orderMapsWithoutAFix() throws Exception {
        login("13800000001");
        // The start is 50 × 60,000 = 3,000,000 ms from now, in the yyyy-MM-dd HH:mm:ss form the
        // order API takes.
        String start = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + 50 * 60_000));
        int oid = new BaseLoader().getOrderResult(form("type", 3, "orderTime", start, "time", 120, "price", "50", "shopName", "万达影城",
                "addressLocation", "113.33,23.14")).execute().body().getResult().getOid();
        Intent order = new Intent(RuntimeEnvironment.getApplication(), GdMapActivity.class).putExtra("oid", oid).putExtra("startTime", start).putExtra("userType", 0);
        // This map screen stays open for the rest of the test.
        GdMapActivity map = Robolectric.buildActivity(GdMapActivity.class, order).setup().get();
        // A second screen on the same order goes through pause, stop and destroy, which must not
        // cancel the first one's location request.
        Robolectric.buildActivity(GdMapActivity.class, order).setup().pause().stop().destroy();
        click(map, R.id.iv_location);
        // Tapping locate starts the spinner animation, and it is cleared when an answer comes
        // back.
        assertNotNull(map.findViewById(R.id.iv_location).getAnimation());
        assertTrue(runUntil(() -> map.findViewById(R.id.iv_location).getAnimation() == null, 8000)); // its own answer: no provider yet
    }

    @Test
    public void unverifiedUserIsSentToVerification() throws Exception {
        fresh();
        RecommendFriendsActivity recommend = open(RecommendFriendsActivity.class);
        String toVerify = recommend.getString(R.string.unidentified_identity);
        // The label changes to the "unidentified" text only after the profile check answers.
        assertTrue(runUntil(() -> text(recommend, R.id.tv_to_authenticate).equals(toVerify), 8000));
        click(recommend, R.id.tv_to_authenticate);
        follow(PlatformAuthenticationActivity.class);
        // Leaving for verification also closes the recommend screen.
        assertTrue(recommend.isFinishing());
    }

    /** Phone done, QQ/WeChat/ID open; QQ binds through the sign-in stand-in; the ID row leads to verification. */
    @Test
    public void authenticationCentreBindsQqAndLeadsToVerification() throws Exception {
        fresh();
        AuthenticationCenterActivity centre = open(AuthenticationCenterActivity.class);
        // The centre lists four authentication rows.
        assertEquals(4, rows(centre, R.id.lv_authentication));
        ListView list = centre.findViewById(R.id.lv_authentication);
        // Row states: the phone row reads 2 (done), the other three 0.
        assertEquals("[2, 0, 0, 0]", states(list, 4));
        tapRow(centre, R.id.lv_authentication, 1);
        // Tapping row 1 binds that account at once, and its row state moves to 2.
        toast("绑定成功");
        assertEquals("[2, 2, 0, 0]", states(list, 4));
        // The binding is also recorded on the server.
        assertTrue(new BaseLoader().getAuthen().execute().body().getResponse().isIsBindQQ());
        tapRow(centre, R.id.lv_authentication, 3);
        follow(PlatformAuthenticationActivity.class);
    }

    /** The ID scan stops at the licence (on opening, on the tap, the scan screen itself); submit asks for the front photo first. */
    @Test
    public void verificationStopsAtTheLicence() throws Exception {
        fresh();
        PlatformAuthenticationActivity auth = open(PlatformAuthenticationActivity.class);
        // The licence check runs as soon as the screen opens and fails here.
        toast(LICENCE_REFUSED);
        click(auth, R.id.ll_facade_card);
        toast(LICENCE_REFUSED);
        // Because the licence failed, tapping the front card starts no scan screen.
        assertNull(shadowOf(auth).getNextStartedActivity());
        // Opened directly, the scan screen closes itself and reports a cancel.
        IDCardScanActivity scan = open(IDCardScanActivity.class);
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
        click(auth, R.id.ll_top_right);
        // Submitting without a front photo is refused before anything is sent.
        toast("请上传身份证正面照片");
    }

    @Test
    public void feedbackIsSent() throws Exception {
        fresh();
        AdviceActivity advice = open(AdviceActivity.class);
        click(advice, R.id.tv_submit);
        // An empty submission is refused with the advice_empty message.
        toast(advice.getString(R.string.advice_empty));
        ((EditText) advice.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        click(advice, R.id.tv_submit);
        toast(advice.getString(R.string.advice_success));
        // The screen closes after the feedback is accepted.
        assertTrue(advice.isFinishing());
    }

    /** Tap opens one answer and closes the others, tap again closes it; a refresh replaces the list. */
    @Test
    public void faqOpensOneAnswerAtATime() throws Exception {
        // The FAQ needs no signed-in user.
        CommonProblemActivity faq = open(CommonProblemActivity.class);
        int count = rows(faq, R.id.listView);
        ListView list = faq.findViewById(R.id.listView);
        tapRow(faq, R.id.listView, 0);
        tapRow(faq, R.id.listView, 1);
        // Tapping row 1 after row 0 leaves only row 1 open.
        assertEquals("[false, true, false]", states(list, 3));
        // A freshly built row 1 view shows its answer, so the open flag drives the view.
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.tv_content).getVisibility());
        tapRow(faq, R.id.listView, 1);
        // A second tap on the open row closes it, so no row is open.
        assertEquals("[false, false, false]", states(list, 3));
        faq.onRefresh();
        runFor(800);
        // After a refresh the count matches the first load, so the list was replaced, not appended
        // to.
        assertEquals(count, list.getAdapter().getCount());
    }

    /** A FAQ row's open flag, an authentication row's state 0..3. */
    private static String states(ListView list, int n) {
        List<Object> states = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Object row = list.getAdapter().getItem(i);
            // An item that is neither a FAQ item nor an authentication item fails the cast;
            // results print as a list, for example "[2, 0, 0, 0]".
            states.add(row instanceof ProblemsVO ? (Object) ((ProblemsVO) row).isOpen() : ((AuthenticationCenterVO) row).isAuthenticationState());
        }
        return states.toString();
    }
}
