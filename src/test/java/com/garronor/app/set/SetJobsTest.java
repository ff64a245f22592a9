/*
 * Drives the settings screen and the screens it opens under Robolectric, against the in-process
 * server started before each test. Each test signs a fresh account up through NewsJobsTest.login,
 * builds SetFocusActivity, clicks its entries, and checks the server, the cached preferences,
 * toasts and started activities. The version test edits the server's store by reflection through
 * AppTestSupport.held to publish a newer package and its file.
 */
package com.garronor.app.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrotro.baselibrary.alipay.HttpUrlUtil;
import com.garronor.app.AppTestSupport;
import com.garronor.app.R;
import com.garronor.app.activity.MainActivity;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.login.activity.LoginActivity;
import com.garronor.app.login.bean.UserInfoVO;
import com.garronor.app.set.activity.AboutActivity;
import com.garronor.app.set.activity.SetFocusActivity;
import com.garronor.app.sysmsg.NewsJobsTest;
import com.garronor.app.utils.AppContext;
import com.lanrotro.baselibrary.widget.SwitchView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings and the screens it opens: blacklist, new version, about. */
@RunWith(RobolectricTestRunner.class)
public class SetJobsTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    /**
     * Reads the user straight from the server, bypassing the cache the screen keeps.
     */
    private static UserInfoVO onServer(int uid) throws Exception {
        return new BaseLoader().getUserInfo(uid).execute().body().getResponse();
    }

    /** Both switches flip on the server and in the cached userInfo; clearing empties the cache; logout signs out everywhere. */
    @Test
    public void settings() throws Exception {
        int uid = NewsJobsTest.login(0);
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        // 300000 bytes are 300000/1024 = 292.96875 KB, shown as "292.97K".
        Files.write(junk.toPath(), new byte[300000]);
        // Built so the logout check can see the main screen finish too.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SetFocusActivity set = Robolectric.buildActivity(SetFocusActivity.class).setup().get();
        assertEquals("292.97K", ((TextView) set.findViewById(R.id.tv_size)).getText().toString());
        SwitchView message = set.findViewById(R.id.sv_message_notification);
        SwitchView privacy = set.findViewById(R.id.sv_privacy);
        // Both switches start on; turning them off stores 1 on the server, as the asserts below
        // show.
        assertTrue(message.isOpened() && privacy.isOpened());
        message.performClick();
        assertTrue(AppTestSupport.runUntil(() -> !message.isOpened(), 5000));
        privacy.performClick();
        assertTrue(AppTestSupport.runUntil(() -> !privacy.isOpened(), 5000));
        assertEquals(1, onServer(uid).getIsMessage());
        assertEquals(1, onServer(uid).getIsPrivacy());
        // A fresh screen takes the switch state from the cache, so it starts off; clicking it
        // sends 0.
        SetFocusActivity again = Robolectric.buildActivity(SetFocusActivity.class).setup().get();
        assertFalse(((SwitchView) again.findViewById(R.id.sv_message_notification)).isOpened());
        ((SwitchView) again.findViewById(R.id.sv_message_notification)).performClick();
        assertTrue(AppTestSupport.runUntil(() -> onServer(uid).getIsMessage() == 0, 5000));

        set.findViewById(R.id.ll_scavenging_caching).performClick();
        // Confirming clears the cache: the size drops to "0M" and the junk file is deleted.
        ShadowDialog.getLatestDialog().findViewById(R.id.lib_tv_notice_confirm).performClick();
        TextView size = set.findViewById(R.id.tv_size);
        assertTrue(AppTestSupport.runUntil(() -> "0M".contentEquals(size.getText()), 5000));
        assertFalse(junk.exists());

        // Earlier starts are cleared so the next started activity read below is the login screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        set.findViewById(R.id.ll_exit_logon).performClick();
        AppTestSupport.runFor(200);
        SharedPreferences prefs = AppContext.getInstance().getSharedPreferences();
        // Logout stores empty strings rather than removing the keys, so the null default never
        // comes back.
        assertEquals("", prefs.getString("ACCESS_TOKEN", null));
        assertEquals("", prefs.getString("USERID", null));
        assertFalse(prefs.getBoolean("isLogin", true));
        // The IM client holds no account after logout.
        assertEquals(null, NIMClient.getService(AuthService.class).getAccount());
        assertTrue(set.isFinishing() && main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    /** Settings → blacklist lists the blocked users; removing one unblocks them on the server. */
    @Test
    public void blacklist() throws Exception {
        NewsJobsTest.login(0);
        // Blocks users 2 and 3 through the API before the list opens.
        new BaseLoader().addBlackList(2).execute();
        new BaseLoader().addBlackList(3).execute();
        SetFocusActivity set = Robolectric.buildActivity(SetFocusActivity.class).setup().get();
        set.findViewById(R.id.ll_blacklist).performClick();
        Activity black = AppTestSupport.startNext();
        ListView lv = black.findViewById(R.id.lv_blacklist);
        assertTrue(AppTestSupport.runUntil(() -> lv.getAdapter().getCount() == 2, 5000));
        // Gives the list time to lay out its children, as getChildAt returns only laid-out rows.
        AppTestSupport.runFor(200);
        String removed = ((TextView) lv.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString();
        lv.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        assertTrue(AppTestSupport.runUntil(() -> lv.getAdapter().getCount() == 1, 5000));
        assertEquals("解除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new BaseLoader().getMyBlackList().execute().body().getResponse().size());
        // The remaining row must show another nickname than the removed one.
        assertFalse(removed.equals(((TextView) lv.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString()));
    }

    /** Same version: "already newest"; a newer one published on the server: its notes show and "update" downloads the package. */
    @Test
    public void checkNewVersion() throws Exception {
        NewsJobsTest.login(0);
        SetFocusActivity set = Robolectric.buildActivity(SetFocusActivity.class).setup().get();
        set.findViewById(R.id.ll_check_new_version).performClick();
        Activity current = AppTestSupport.startNext();
        // The server's default version matches the app's, so the check reports it as newest.
        assertTrue(AppTestSupport.runUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(View.GONE, current.findViewById(R.id.ll_new_version).getVisibility());

        // The store's seed JSON holds the config the server answers from, and its files map serves
        // downloads.
        Object store = AppTestSupport.held(null, "store");
        Object seed = AppTestSupport.held(store, "seed");
        Object config = seed.getClass().getMethod("getAsJsonObject", String.class).invoke(seed, "config");
        java.lang.reflect.Method put = config.getClass().getMethod("addProperty", String.class, String.class);
        ((Map<String, byte[]>) AppTestSupport.held(store, "files")).put("update.apk", new byte[5000]);
        // Fields split on '*': version 2, the notes shown on screen, the URL of the 5000-byte file
        // placed above, and a last field; the saved name garronor_2.apk carries the version.
        put.invoke(config, "VersionUpdate", "2*修复了一些问题*" + HttpUrlUtil.HTTP_HOST + "/files/update.apk*有新版本");
        set.findViewById(R.id.ll_check_new_version).performClick();
        Activity newer = AppTestSupport.startNext();
        TextView update = newer.findViewById(R.id.tv_immediate_update);
        assertTrue(AppTestSupport.runUntil(() -> newer.findViewById(R.id.ll_new_version).getVisibility() == View.VISIBLE, 5000));
        assertEquals("修复了一些问题", ((TextView) newer.findViewById(R.id.tv_new_version)).getText().toString());
        update.performClick();
        // The download runs in the background and the install intent is started when it ends, so
        // up to 8 seconds are allowed.
        assertTrue(AppTestSupport.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 8000));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "garronor/garronor_2.apk");
        // The saved package has all 5000 bytes.
        assertEquals(5000, apk.length());
    }

    /** Settings → about shows the About text from the server's config, as HTML. */
    @Test
    public void about() throws Exception {
        NewsJobsTest.login(0);
        SetFocusActivity set = Robolectric.buildActivity(SetFocusActivity.class).setup().get();
        set.findViewById(R.id.ll_about).performClick();
        AboutActivity about = (AboutActivity) AppTestSupport.startNext();
        TextView content = about.findViewById(R.id.tv_content);
        // The text is rendered from HTML, so it begins with the heading and holds no "<p>" tag.
        assertTrue(AppTestSupport.runUntil(() -> content.getText().toString().startsWith("关于旮旯"), 5000));
        assertFalse(content.getText().toString().contains("<p>"));
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_top_title)).getText().toString());
    }
}
