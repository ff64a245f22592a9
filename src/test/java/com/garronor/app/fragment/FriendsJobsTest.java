/*
 * Robolectric tests of the friends feed, posting, profiles and the video page. They log in through
 * SignActivity and then drive MainActivity's friends tab with taps, simulated drags and direct
 * span clicks. loginToFeed sets main and lv, and the row, pull and photo helpers read the feed
 * through them, so each test logs in first; logging in again clears preferences and rebuilds both.
 * Posts by other accounts are made with post, which calls the posting endpoint as whoever is
 * logged in, before the test switches accounts. started() consumes the next queued intent, so each
 * check sees one launch.
 */
package com.garronor.app.fragment;

import static com.garronor.app.AppTestSupport.runFor;
import static com.garronor.app.AppTestSupport.runUntil;
import static com.garronor.app.AppTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.garronor.app.AppTestSupport;
import com.garronor.app.R;
import com.garronor.app.activity.FriendsDetailsActivity;
import com.garronor.app.activity.MainActivity;
import com.garronor.app.activity.SeoActivity;
import com.garronor.app.activity.SeonewActivity;
import com.garronor.app.activity.VideoActivity;
import com.garronor.app.bean.FriendsVO;
import com.garronor.app.http.BaseLoader;
import com.garronor.app.login.activity.SignActivity;
import com.garronor.app.user.activity.BuyMemberActivity;
import com.garronor.app.utils.AppContext;
import com.garronor.app.view.photo.PhotoViewActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanrotro.baselibrary.alipay.HttpUrlUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Friends circle, posting and user profiles, driven through the screens. */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {

    /**
     * RUN and FOOD are posts the tests expect to find already in the feed; SECRET is posted by
     * privatePhotoNeedsOwnerOrMember itself.
     */
    private static final String RUN = "周末一起去天河体育中心跑步吗？"; // 阿杰's
    private static final String SECRET = "私密照片";
    private static final String FOOD = "今天发现一家超好吃的茶餐厅，推荐给大家！"; // 小雨's

    /**
     * Both fields are set by loginToFeed and replaced on every login; the feed helpers depend on
     * them.
     */
    private MainActivity main;
    private PullToRefreshListView lv;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    /** Logs in on SignActivity, then opens the friends tab. */
    private void loginToFeed(String phone) throws Exception {
        // Cleared first so the isLogin flag polled below comes from this login, not an earlier
        // one.
        prefs().edit().clear().commit();
        Activity sign = Robolectric.buildActivity(SignActivity.class, new Intent().putExtra("phone", phone)).setup().get();
        ((EditText) sign.findViewById(R.id.ed_password)).setText("123456");
        tap(sign, R.id.tv_determine);
        // Login is asynchronous, so up to ten seconds are allowed for the flag to be written.
        assertTrue(runUntil(() -> prefs().getBoolean("isLogin", false), 10000));
        // The screen SignActivity starts after login is taken as MainActivity.
        main = (MainActivity) startNext();
        tap(main, R.id.tv_tab_friends);
        runFor(1500);
        lv = (PullToRefreshListView) main.findViewById(R.id.lv);
        assertTrue(runUntil(() -> !lv.isRefreshing(), 5000));
    }

    /** Setup: a post through SeonewActivity's endpoint. */
    private static void post(String content, String imgurls, String typs) throws Exception {
        // Map.of rejects null values, so all three arguments must be non-null; its immutable
        // result is copied into a HashMap before getSeo gets it.
        Map<String, Object> map = new HashMap<>(Map.of("content", content, "imgurls", imgurls, "typs", typs));
        // Runs as whoever is logged in, so tests call it before switching to the viewing account.
        assertTrue(new BaseLoader().getSeo(map).execute().body().isSuccess());
    }

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getSharedPreferences();
    }

    private ListView list() throws Exception {
        // 300 ms lets pending adapter updates and layout land before callers read rows.
        runFor(300);
        return lv.getRefreshableView();
    }

    private int rows() throws Exception {
        return list().getAdapter().getCount() - 2; // less the pull labels
    }

    /** Scrolls the feed to the post with this text; null if none. */
    private View row(String content) throws Exception {
        ListView l = list();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            Object item = l.getItemAtPosition(i);
            if (item instanceof FriendsVO.ResultBean && content.equals(((FriendsVO.ResultBean) item).getContent())) {
                // Selecting the row scrolls it into view so that getChildAt, which covers only
                // visible rows, can reach it; the index is made relative to the first visible
                // position.
                l.setSelection(i);
                runFor(300);
                // This can still be null if the row is not laid out after 300 ms.
                return l.getChildAt(i - l.getFirstVisiblePosition());
            }
        }
        return null;
    }

    /** Scrolls to the end and drags up (dy < 0), or to the start and drags down. */
    private void pull(float dy) throws Exception {
        ListView l = list();
        // Scrolls at most ten half-screens toward the end for dy < 0, or toward the start
        // otherwise, stopping early once the list cannot move further that way.
        for (int dir = dy < 0 ? 1 : -1, n = 0; n < 10 && l.canScrollVertically(dir); n++) {
            l.scrollListBy(dir * l.getHeight() / 2);
            runFor(50);
        }
        long t = SystemClock.uptimeMillis();
        float y = lv.getHeight() / 2f;
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Seven events: DOWN at the centre, five MOVEs stepping a fifth of dy each, and UP at
            // the full offset, since Math.min caps the step at 5; for dy 300 the y offsets are 0,
            // 60, 120, 180, 240, 300, 300.
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100, y + dy * Math.min(i, 5) / 5, 0));
        }
        // The load triggered by the pull is given five seconds to end; the outcome is not asserted
        // here.
        runUntil(() -> !lv.isRefreshing(), 5000);
    }

    private static View in(Object root, int id) {
        // For an Activity the search starts from its window's decor view, so views in a dialog's
        // own window are not found this way; anything else must be a View.
        return (root instanceof Activity ? ((Activity) root).getWindow().getDecorView() : (View) root).findViewById(id);
    }

    private static void tap(Object root, int id) {
        in(root, id).performClick();
    }

    private static void inPopup(int id) {
        // Taps inside the most recently shown PopupWindow, such as the like and comment popup
        // opened from iv_more.
        tap(shadowOf(getApplication()).getLatestPopupWindow().getContentView(), id);
    }

    private static void inDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private View photo(String content, int index) throws Exception {
        return ((GridView) row(content).findViewById(R.id.gv_friends)).getChildAt(index);
    }

    private TextView lastComment(String content) throws Exception {
        ListView nlv = row(content).findViewById(R.id.nlv);
        return nlv.getChildAt(nlv.getChildCount() - 1).findViewById(R.id.tv_comment);
    }

    /** One's own comment opens the delete sheet, another's the reply input. */
    private static void tapCommentText(TextView tv) {
        ClickableSpan[] spans = ((Spanned) tv.getText()).getSpans(0, tv.length(), ClickableSpan.class);
        // Only the last clickable span is clicked; in the comment checked by commentWithSpaces,
        // that span starts after the name and colon.
        spans[spans.length - 1].onClick(tv);
    }

    private static void writeComment(String text) throws Exception {
        // The first EditText in the latest dialog is the comment input, and its parent's second
        // child is clicked as the send control, so this depends on that layout order.
        EditText input = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
        input.setText(text);
        ((ViewGroup) input.getParent()).getChildAt(1).performClick();
        runFor(1000);
    }

    private static <T extends View> T find(View v, Class<T> c) {
        T t = c.isInstance(v) ? c.cast(v) : null;
        // Depth-first, stopping at the first view of the class in child order.
        for (int i = 0; t == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            t = find(((ViewGroup) v).getChildAt(i), c);
        }
        return t;
    }

    private static String started() {
        // Takes the intent off the queue, so two calls after one launch give the class name and
        // then null.
        Intent next = shadowOf(getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String text(Object root, int id) {
        return ((TextView) in(root, id)).getText().toString();
    }

    /** Live threads of java.util.Timer, which names them so. */
    private static long timers() {
        // Counts by thread name across the JVM, so any other Timer thread alive at the time is
        // included; the caller compares against a baseline.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void feedPagesAndRefreshes() throws Exception {
        loginToFeed("13800000003");
        for (int i = 0; i < 10; i++) {
            post("跑步打卡 " + i, "", "");
        }
        // A downward pull refreshes; the assertions expect a first page of ten rows even after ten
        // new posts.
        pull(300);
        assertEquals(10, rows());
        // An upward pull at the end appends the next page.
        pull(-300);
        assertTrue(rows() > 10);
        // Refreshing again drops back to a single page.
        pull(300);
        assertEquals(10, rows());
    }

    /** Also what one may delete: one's own comment and post. */
    @Test
    public void likeCommentReplyAndDeleteOwn() throws Exception {
        loginToFeed("13800000004");
        // This account posts the one deletable post before the test switches to the viewing
        // account.
        post("要删除的动态", "", "");
        loginToFeed("13800000001");
        tap(row(RUN), R.id.iv_more);
        inPopup(R.id.ll_like);
        runFor(1000);
        // tag_history shows once the post is liked, and a second like tap hides it again.
        assertEquals(View.VISIBLE, in(row(RUN), R.id.tag_history).getVisibility());
        tap(row(RUN), R.id.iv_more);
        inPopup(R.id.ll_like);                            // now 取消
        runFor(1000);
        assertEquals(View.GONE, in(row(RUN), R.id.tag_history).getVisibility());
        tap(row(RUN), R.id.iv_more);
        inPopup(R.id.ll_comment);
        writeComment("一起跑");
        // A new comment shows as the commenter's nickname, a colon and the text.
        assertEquals("小明: 一起跑", lastComment(RUN).getText().toString());

        loginToFeed("13800000004");
        tapCommentText(lastComment(RUN));                 // 小明's comment: reply
        writeComment("我也去");
        // A reply shows as the replier, 回复, the original commenter, then the text.
        assertEquals("小兰回复小明: 我也去", lastComment(RUN).getText().toString());
        tapCommentText(lastComment(RUN));                 // own reply: delete sheet
        inDialog(R.id.tv_delete);
        runFor(1000);
        pull(300);
        // After deleting and refreshing, the last comment is the first one again.
        assertEquals("小明: 一起跑", lastComment(RUN).getText().toString());

        assertFalse(text(row(RUN), R.id.tv_time).contains("删除"));
        // Only the viewer's own post shows the delete label after its time.
        assertTrue(text(row("要删除的动态"), R.id.tv_time).endsWith("删除"));
        tap(row("要删除的动态"), R.id.tv_time);
        inDialog(R.id.tv_yes);
        runFor(1500);
        // The deleted post is gone from the adapter, so row returns null.
        assertNull(row("要删除的动态"));
        Dialog asked = ShadowDialog.getLatestDialog();
        ListView l = list();
        for (int i = 0; i < l.getChildCount(); i++) {
            if (in(l.getChildAt(i), R.id.tv_time) != null) tap(l.getChildAt(i), R.id.tv_time); // rows that showed the deleted post now show others'
        }
        // No new dialog appeared, so none of the remaining rows offered deletion.
        assertSame(asked, ShadowDialog.getLatestDialog());
    }

    /** A private photo opens for its owner or a member; others go to BuyMemberActivity. */
    @Test
    public void privatePhotoNeedsOwnerOrMember() throws Exception {
        String viewer = PhotoViewActivity.class.getName();
        loginToFeed("13800000002");
        // The post carries one image URL under HTTP_QINIU_URL, with typs "1".
        post(SECRET, HttpUrlUtil.HTTP_QINIU_URL + "seed_private.png", "1");
        pull(300);
        // The cover shows on the private photo even for its owner, who can still open it.
        assertEquals(View.VISIBLE, photo(SECRET, 0).findViewById(R.id.iv_cover).getVisibility());
        tap(photo(SECRET, 0), R.id.iv_friends_image);
        assertEquals(viewer, started());

        loginToFeed("13800000001");
        // Index 1 of the FOOD post's grid is an ordinary photo and opens for this account.
        tap(photo(FOOD, 1), R.id.iv_friends_image);
        assertEquals(viewer, started());
        tap(photo(SECRET, 0), R.id.iv_friends_image);
        // For a non-member the private photo starts nothing and shows a dialog, whose confirm
        // leads to the member purchase screen.
        assertNull(started());
        inDialog(R.id.tv_yes);
        assertEquals(BuyMemberActivity.class.getName(), started());

        String info = prefs().getString("userInfo", "");
        // Membership is set by editing the stored profile JSON, which only works while Gson writes
        // the field exactly as "ismember":0.
        prefs().edit().putString("userInfo", info.replace("\"ismember\":0", "\"ismember\":1")).commit();
        tap(photo(SECRET, 0), R.id.iv_friends_image);
        assertEquals(viewer, started());
    }

    @Test
    public void postTextAndPrivateAlbumImages() throws Exception {
        loginToFeed("13800000003");
        shadowOf(getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Two small files in the public Pictures directory give the album picker rows to select.
        Files.write(new File(dir, "run.png").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(dir, "run2.png").toPath(), new byte[]{4, 5, 6});
        tap(main, R.id.iv_camera);
        // Captured before startNext takes it, so the posting screen's result can be relayed to
        // main afterwards.
        Intent seoIntent = shadowOf(main).peekNextStartedActivity();
        SeonewActivity seo = (SeonewActivity) startNext();
        tap(((GridView) seo.findViewById(R.id.gv_img)).getChildAt(0), R.id.iv_img);
        inDialog(R.id.tv_album);
        Intent pickIntent = shadowOf(seo).peekNextStartedActivity();
        Activity pick = startNext();
        runFor(300);
        // The picker's list is found as the first ListView in its window, and its first two rows
        // are selected.
        ListView pictures = find(pick.getWindow().getDecorView(), ListView.class);
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        pictures.performItemClick(pictures.getChildAt(1), 1, 1);
        ((ViewGroup) pictures.getParent()).getChildAt(2).performClick();
        shadowOf(seo).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        tap(seo, R.id.ll_top_right);                      // text is required
        assertEquals("请输入您要分享的故事!", ShadowToast.getTextOfLatestToast());
        EditText share = seo.findViewById(R.id.et_share);
        share.setText(new String(new char[200]).replace('\0', '跑'));
        share.setSelection(200);
        share.getText().insert(200, "步");               // the 201st is cut back
        // The text stays at 200 characters, and a toast reports the limit.
        assertEquals(200, share.length());
        assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
        share.setText("夜跑两张图");
        ((CheckBox) seo.findViewById(R.id.cb_select)).setChecked(true);
        tap(seo, R.id.ll_top_right);
        assertTrue(runUntil(seo::isFinishing, 10000)); // uploads, then AddFriendsRing

        // Relaying the posting result to main starts a feed refresh, whose end is awaited next.
        shadowOf(main).receiveResult(seoIntent, shadowOf(seo).getResultCode(), shadowOf(seo).getResultIntent());
        runUntil(() -> !lv.isRefreshing(), 5000);
        // Position 0 is the pull header, so the new post is expected at position 1.
        assertEquals("夜跑两张图", ((FriendsVO.ResultBean) list().getItemAtPosition(1)).getContent());
        assertEquals(View.VISIBLE, photo("夜跑两张图", 1).findViewById(R.id.iv_cover).getVisibility());
    }

    @Test
    public void profileCollectBlacklistReport() throws Exception {
        loginToFeed("13800000004");
        post("小兰的动态", "", "");
        loginToFeed("13800000001");
        tap(row("小兰的动态"), R.id.iv_head);
        // The profile opened from a post's head is hosted in a ViewPager.
        ViewPager pages = startNext().findViewById(R.id.fragment_moretab_viewPager);
        runFor(1500);
        // This user's profile has a single page, with the new post first among its trends.
        assertEquals(1, pages.getAdapter().getCount());
        assertEquals("小兰的动态", text(((ListView) pages.findViewById(R.id.nlv_trends)).getChildAt(0), R.id.tv_content));
        for (String label : new String[]{"已收藏", "收藏"}) {
            // Each tap toggles collection, so the label goes to 已收藏 and then back to 收藏.
            tap(pages, R.id.iv_collection);
            runFor(800);
            assertEquals(label, text(pages, R.id.iv_collection));
        }
        for (String toast : new String[]{"成功添加黑名单!", "成功解除黑名单!"}) {
            // Each pass opens the more popup, chooses blacklist and confirms; the toasts show that
            // the first pass adds and the second removes.
            tap(pages, R.id.iv_right);
            inPopup(R.id.ll_blacklist);
            inDialog(R.id.tv_yes);
            runFor(800);
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        tap(pages, R.id.iv_right);
        inPopup(R.id.ll_report);
        Activity report = startNext();
        ((EditText) report.findViewById(R.id.et_content)).setText("发布不实信息");
        tap(report, R.id.tv_submit);
        // Submitting closes the report screen and shows the success toast.
        assertTrue(runUntil(report::isFinishing, 5000));
        assertEquals("举报成功,我们会尽快处理", ShadowToast.getTextOfLatestToast());

        tap(row(FOOD), R.id.iv_head);
        pages = startNext().findViewById(R.id.fragment_moretab_viewPager);
        runFor(1500);
        VideoActivity.VideoAdapter adapter = (VideoActivity.VideoAdapter) pages.getAdapter();
        // The FOOD author's profile instead has two pages, a VideoFragment and then a
        // FriendsDetailsFragment.
        assertEquals(2, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof VideoFragment && adapter.getItem(1) instanceof FriendsDetailsFragment);
    }

    /** SeoActivity opens on the post layout; a 201st character typed at the end is cut back. */
    @Test
    public void oldPostScreenOpensAndCutsTheTypedCharacter() throws Exception {
        Activity seo = Robolectric.buildActivity(SeoActivity.class).setup().get();
        EditText share = seo.findViewById(R.id.et_share);
        share.setText(new String(new char[200]).replace('\0', '跑'));
        share.setSelection(200);
        // The character goes through an InputConnection as a keyboard would send it, rather than
        // through the Editable as in the SeonewActivity test.
        share.onCreateInputConnection(new EditorInfo()).commitText("步", 1);
        assertEquals(200, share.length());
        // The caret stays at the end after the extra character is cut.
        assertEquals(200, share.getSelectionStart());
        assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
    }

    /** The follow button of FriendsDetailsActivity follows and unfollows. */
    @Test
    public void followOnUserDetails() throws Exception {
        loginToFeed("13800000001");
        // Opened directly with user id 4, then waits for that user's nickname to load.
        Activity details = Robolectric.buildActivity(FriendsDetailsActivity.class, new Intent().putExtra("id", 4)).setup().get();
        assertTrue(runUntil(() -> "小兰".equals(text(details, R.id.tv_nickname)), 5000));
        for (String label : new String[]{"已关注", "关注"}) {
            // Each tap toggles follow, and the label is polled because the request is
            // asynchronous.
            tap(details, R.id.iv_collection);
            assertTrue(runUntil(() -> label.equals(text(details, R.id.iv_collection)), 5000));
        }
    }

    /** A tab of the profile tapped before the first trend page has arrived does nothing. */
    @Test
    public void profileTabBeforeTrends() throws Exception {
        loginToFeed("13800000001");
        Bundle bundle = new Bundle();
        // The fragment's "model" argument is the user-info response fetched directly for user 2.
        bundle.putSerializable("model", new BaseLoader().getUsersInfo(2).execute().body());
        FriendsDetailsFragment details = new FriendsDetailsFragment();  // as VideoActivity builds it
        details.setArguments(bundle);
        VideoActivity host = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("id", 2)).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, details).commitNow();
        GridView tabs = details.getView().findViewById(R.id.gv_title);
        tabs.performItemClick(null, 1, 1);                // the trends request is still out
        runFor(1500);
        // The test passes if neither click throws; the second runs after the trends page has had
        // time to arrive.
        tabs.performItemClick(null, 1, 1);
    }

    /** The progress timer of VideoFragment ends with the page, however often the video was prepared. */
    @Test
    public void videoTimerEndsWithThePage() throws Exception {
        loginToFeed("13800000001");
        tap(row(FOOD), R.id.iv_head);
        // The intent queued by the head tap is taken and used to build the profile page, so the
        // controller can drive its lifecycle.
        ActivityController<VideoActivity> profile = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(getApplication()).getNextStartedActivity()).setup();
        runFor(1500);
        VideoView video = profile.get().findViewById(R.id.videoview);
        // Baseline count of Timer threads before the video is prepared.
        long before = timers();
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        shadowOf(video).getOnPreparedListener().onPrepared(null); // prepared again on coming back
        runFor(300);
        // Ending the lifecycle must stop every timer the two prepared callbacks started, bringing
        // the count back to the baseline within three seconds.
        profile.pause().stop().destroy();
        assertTrue(runUntil(() -> timers() == before, 3000));
    }

    /** A comment with a run of spaces keeps its name and text links where they show. */
    @Test
    public void commentWithSpaces() throws Exception {
        loginToFeed("13800000001");
        tap(row(RUN), R.id.iv_more);
        inPopup(R.id.ll_comment);
        writeComment("十点  南门见");
        Spanned shown = (Spanned) lastComment(RUN).getText();
        // The shown text has the double space collapsed to one.
        assertEquals("小明: 十点 南门见", shown.toString());
        ClickableSpan[] spans = shown.getSpans(0, shown.length(), ClickableSpan.class);
        // The first span covers the two-character nickname and ends at 2; the last starts at 4,
        // after the nickname and ": ".
        assertEquals(2, shown.getSpanEnd(spans[0]));
        assertEquals(4, shown.getSpanStart(spans[spans.length - 1]));
    }
}
