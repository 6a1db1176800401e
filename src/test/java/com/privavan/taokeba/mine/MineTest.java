/*
 * Robolectric tests drive the mine tab of MainActivity and the pages its rows open (collections,
 * feedback, settings, version update, log-out and the personalised-recommendation switch), against
 * a backend whose store each test seeds and then inspects. A test usually signs in, reaches a page
 * by clicking a row on fragment4 and checking the Intent that click starts, then builds that
 * activity from the Intent and asserts on its views, toasts, dialogs and stored rows. The main
 * activity controller is shared by every tapMine call inside one test, so a later step can pause
 * and resume the same MainActivity. Steps that wait on a server answer go through waitUntil rather
 * than a single looper idle.
 */
package com.privavan.taokeba.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.lemon.utils.SPUtils;
import com.orhanobut.hawk.Hawk;
import com.privavan.taokeba.AppTestBase;
import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.DownloadService;
import com.privavan.taokeba.publicactivity.address.Mine_AddressManagementActivity;
import com.privavan.taokeba.student.activity.MainActivity;
import com.privavan.taokeba.student.activity.Personality;
import com.privavan.taokeba.student.activity.att.NewsDetailActivity;
import com.privavan.taokeba.student.activity.mine.FeedbackActivity;
import com.privavan.taokeba.student.activity.mine.Mine_CollectionActivity;
import com.privavan.taokeba.student.activity.mine.Mine_Rest_PasswordActivity;
import com.privavan.taokeba.student.activity.mine.Mine_SettingActivity;
import com.privavan.taokeba.student.activity.mine.Mine_UpdateActivity;
import com.privavan.taokeba.student.activity.tkb.CourseDetailActivity;
import com.privavan.taokeba.student.activity.tkb.WebViewEveryOneActivity;
import com.privavan.taokeba.student.fragment.mine.Mine_Collection_SubjectFragment;
import com.privavan.taokeba.student.fragment.mine.Mine_Collection_headLinesFragment;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipFile;

public class MineTest extends AppTestBase {
    /**
     * Null until the first tapMine call; JUnit 4 makes a new test instance for every test method,
     * so each test starts with no MainActivity.
     */
    private ActivityController<MainActivity> main;

    /** 我的 tab → the row with this id; returns the Intent it starts. */
    private Intent tapMine(int row) {
        // Built once per test: clicking ll_four switches to the fourth tab, and idling the main
        // looper runs whatever that click posted, so fragment4 has a view before findViewById is
        // called on it.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup();
            main.get().findViewById(R.id.ll_four).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        main.get().fragment4.getView().findViewById(row).performClick();
        // getNextStartedActivity removes the Intent it returns, so each call sees only the
        // activity started by this click, or null if none was started.
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /**
     * Checks the Intent's target before building the activity; an Intent with no component makes
     * getComponent() return null and the test fails with a NullPointerException. setup() runs
     * create, start and resume.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks a row of the settings page and returns the Intent it starts (WebUtils asks the server first). */
    private static Intent tapSetting(Mine_SettingActivity settings, int row) {
        settings.findViewById(row).performClick();
        // peek leaves the Intent queued, so waiting does not consume it and the get on the next
        // line still returns it.
        waitUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        return shadowOf(settings).getNextStartedActivity();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" when no dialog was ever shown or the latest one is dismissed, which lets
        // tests assert that a loading spinner has closed.
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    /**
     * Depth-first walk that joins every TextView's text with a trailing "|"; a LinearLayout
     * holding TextViews "A" and "B" gives "A|B|". A TextView ends the walk, so an EditText or
     * Button contributes its own text and nothing below it.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        // The instanceof test sits in the loop condition, so a View that is neither a TextView nor
        // a ViewGroup yields "" without a failing cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * Finds the collection tab fragment of the given class and returns its recyclerView. The
     * activity must be a Mine_CollectionActivity or the cast throws, and an AssertionError is
     * raised when no attached fragment matches.
     */
    private static <T extends Fragment> RecyclerView list(Activity activity, Class<T> type) {
        for (Fragment f : ((Mine_CollectionActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    @Test
    public void collectedNewsAndCourses() {
        signIn("1");
        // 张三 collected news 3, then news 7 (on the news pages); course 6 is seeded
        for (String newsId : new String[]{"3", "7"}) {
            JSONObject row = new JSONObject();
            row.put("userId", "1");
            row.put("newsId", newsId);
            backend.store.insert("newsCollections", row);
        }
        Mine_CollectionActivity collections = start(Mine_CollectionActivity.class, tapMine(R.id.rl_collection));
        assertEquals("我的收藏", text(collections, R.id.tv_title));
        TabLayout tabs = collections.findViewById(R.id.tabs_main_att);
        assertEquals(2, tabs.getTabCount());

        RecyclerView news = list(collections, Mine_Collection_headLinesFragment.class);
        waitUntil(() -> news.getChildCount() == 2);
        assertEquals("工业机器人实训中心投入使用", text(news.getChildAt(0), R.id.tv_title));
        assertEquals("智能制造人才需求持续增长", text(news.getChildAt(1), R.id.tv_title));
        // The second row carries newId "3", so the list does not show the news in the order 3 then
        // 7 that they were inserted.
        news.getChildAt(1).performClick();
        Intent intent = shadowOf(collections).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("newId"));
        assertEquals("新闻资讯", intent.getStringExtra("title"));

        RecyclerView courses = list(collections, Mine_Collection_SubjectFragment.class);
        waitUntil(() -> courses.getChildCount() == 1);
        View row = courses.getChildAt(0);
        assertEquals("C语言程序设计", text(row, R.id.tv_title));
        assertEquals("作者：谭浩强", text(row, R.id.tv_author));
        ((ViewGroup) row.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_content)).getChildAt(0).performClick();
        intent = shadowOf(collections).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("6", intent.getStringExtra("courseId"));
        assertEquals("C语言程序设计", intent.getStringExtra("courseName"));
        // Opening the detail page from the same Intent shows the course is collected on the
        // server: its button label turns into 取消收藏.
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        waitUntil(() -> "取消收藏".equals(text(detail, R.id.tv_collection)));

        // swipe the row open, 取消收藏: gone from the list and from the server
        ((SwipeMenuLayout) row).smoothOpenRightMenu(10);
        // 500 ms of looper time runs well past the 10 passed to smoothOpenRightMenu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        row.computeScroll();  // the scroller's step that drawing would run
        ViewGroup menu = row.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right);
        // The first child of the right-hand menu is the 取消收藏 action.
        menu.getChildAt(0).performClick();
        // Waits on the adapter's item count rather than the child count, because the child count
        // only changes after a new layout pass.
        waitUntil(() -> courses.getAdapter().getItemCount() == 0);
        assertTrue(dialogText().contains("取消收藏"));
        assertTrue(backend.store.where("courseCollections", c -> "1".equals(c.getString("userId"))).isEmpty());
    }

    @Test
    public void sendFeedback() {
        signIn("1");
        FeedbackActivity feedback = start(FeedbackActivity.class, tapMine(R.id.rl_feedback));
        // With an empty et_content the submit only shows a toast; the asserted text comes straight
        // back, with no wait.
        feedback.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.tv_submit).performClick();
        // The loading dialog appears at once; the later dialogText check shows it has been
        // replaced by the success text.
        assertTrue(dialogText().contains("提交中..."));
        waitUntil(() -> feedback.findViewById(R.id.ll_success).getVisibility() == View.VISIBLE);
        assertTrue(dialogText().contains("提交成功"));
        assertEquals(View.GONE, feedback.findViewById(R.id.ll_edit).getVisibility());
        // The feedbacks table is read at index 0, which relies on this one submit being the only
        // row stored.
        JSONObject row = backend.store.table("feedbacks").get(0);
        assertEquals("1", row.getString("userId"));
        assertEquals("希望增加夜间模式", row.getString("content"));
        feedback.findViewById(R.id.tv_ok).performClick();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackNotSentClosesTheLoadingDialog() {
        signIn("1");
        FeedbackActivity feedback = start(FeedbackActivity.class, tapMine(R.id.rl_feedback));
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        // the session ended on another phone: the server's message, the spinner gone
        login("13800000001");
        // The stale session makes the server refuse the submit; the toast carries its message, and
        // the empty dialogText shows the spinner was dismissed.
        feedback.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> "登录过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", dialogText());
        // no network
        backend.stop();
        feedback.findViewById(R.id.tv_submit).performClick();
        assertTrue(dialogText().contains("提交中..."));
        waitUntil(() -> "请检查您的网络....".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", dialogText());
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.ll_edit).getVisibility());
        assertTrue(backend.store.table("feedbacks").isEmpty());
    }

    @Test
    public void settingsPages() throws Exception {
        signIn("1");
        Mine_SettingActivity settings = start(Mine_SettingActivity.class, tapMine(R.id.rl_setting));
        assertEquals("V1.0.0", text(settings, R.id.tv_version));

        String[][] pages = {{"版权说明", "copyRight", "著作权"}, {"关于我们", "aboutUs", "在线学习平台"},
                {"联系我们", "contactUs", "客服电话"}};
        int[] rows = {R.id.rl_bqsm, R.id.rl_about_me, R.id.rl_contact_me};
        for (int i = 0; i < rows.length; i++) {
            // tapSetting waits because these rows ask the server before starting
            // WebViewEveryOneActivity.
            Intent intent = tapSetting(settings, rows[i]);
            assertEquals(WebViewEveryOneActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(pages[i][0], intent.getStringExtra("title"));
            assertEquals(AppUtil.URL + "front/" + pages[i][1] + ".action", intent.getStringExtra("url"));
            assertTrue(fetch(intent.getStringExtra("url")).contains(pages[i][2]));
        }
        // The two policy rows are checked with the title and URL pairing each one produces.
        Intent policy = tapSetting(settings, R.id.rl_yhxy);
        assertEquals("隐私政策", policy.getStringExtra("title"));
        assertEquals(AppUtil.URL + "web/serviceTerm.action", policy.getStringExtra("url"));
        Intent terms = tapSetting(settings, R.id.rl_yszc);
        assertEquals("隐私协议", terms.getStringExtra("title"));
        assertEquals(AppUtil.URL + "front/termService.action", terms.getStringExtra("url"));

        // the web pages and pictures kept in the cache directory
        File page = new File(settings.getCacheDir(), "webview/page.html");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), new byte[]{1});
        settings.findViewById(R.id.rl_clearcache).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, settings.getCacheDir().list().length);
        assertEquals(Mine_Rest_PasswordActivity.class.getName(),
                tapSetting(settings, R.id.rl_rest_password).getComponent().getClassName());
        assertEquals(Mine_AddressManagementActivity.class.getName(),
                tapSetting(settings, R.id.rl_address_manage).getComponent().getClassName());
        assertEquals(Mine_UpdateActivity.class.getName(),
                tapSetting(settings, R.id.rl_update_version).getComponent().getClassName());
    }

    @Test
    public void updateToTheNewerVersion() throws Exception {
        signIn("1");
        // Built with no Intent, directly rather than from the settings row.
        Mine_UpdateActivity update = Robolectric.buildActivity(Mine_UpdateActivity.class).setup().get();
        waitUntil(() -> text(update, R.id.tv_version).equals("发现新版本1.1.0"));
        update.findViewById(R.id.tv_update).performClick();
        assertEquals("正在下载最新版本...", ShadowToast.getTextOfLatestToast());
        // tv_update starts DownloadService, not an activity, so the service queue is checked.
        Intent intent = shadowOf(update).getNextStartedService();
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());

        // startCommand(0, 1) passes flags 0 and start id 1; the download then runs until the 下载完成
        // toast.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        waitUntil(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // handed to the package installer
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags());
        byte[] installed;
        // Reading the content URI and comparing it byte for byte with the downloaded file shows
        // the URI points at that file.
        try (InputStream in = update.getContentResolver().openInputStream(install.getData())) {
            installed = in.readAllBytes();
        }
        File apk = new File(Environment.getExternalStorageDirectory(), "taokebaDwonLoad/taokeba.apk");
        assertArrayEquals(Files.readAllBytes(apk.toPath()), installed);
        // version.txt inside the downloaded archive tells which build was served.
        try (ZipFile zip = new ZipFile(apk)) {
            String version = new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(),
                    StandardCharsets.UTF_8);
            assertEquals("爱尚淘课 1.1.0 (2)", version);
        }
    }

    @Test
    public void alreadyTheLatestVersion() {
        // With version row "2" removed, the server has no newer version to offer; no sign-in is
        // needed for this page.
        backend.store.delete("versions", backend.store.find("versions", "2"));
        Mine_UpdateActivity update = Robolectric.buildActivity(Mine_UpdateActivity.class).setup().get();
        waitUntil(() -> text(update, R.id.tv_version).equals("已是最新的版本"));
        assertEquals(View.GONE, update.findViewById(R.id.tv_update).getVisibility());
    }

    @Test
    public void logOutShowsTheLoginRowAgain() {
        signIn("1");
        Mine_SettingActivity settings = start(Mine_SettingActivity.class, tapMine(R.id.rl_setting));
        View mine = main.get().fragment4.getView();
        assertEquals(View.GONE, mine.findViewById(R.id.ll_login).getVisibility());
        settings.findViewById(R.id.tv_outlog).performClick();
        assertTrue(settings.isFinishing());
        // Log-out clears the Hawk usersession entry and resets AppUtil.userId to the empty string.
        assertFalse(Hawk.contains("usersession"));
        assertEquals("", AppUtil.userId);

        // Pausing and resuming the main activity, as happens when settings closes over it, lets
        // fragment4 show the login row again.
        main.pause().resume();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_rows).getVisibility());
    }

    @Test
    public void personalisedRecommendationsSwitchIsKept() {
        signIn("1");
        // The same Intent starts Personality twice; the second start must read the value kept from
        // the first.
        Intent intent = tapMine(R.id.rl_personality);
        Switch sw = start(Personality.class, intent).findViewById(R.id.sw);
        assertTrue(sw.isChecked());
        sw.performClick();
        // Passing true as the default means a missing "s" key would also fail this assert, so the
        // switch must have written false.
        assertFalse(SPUtils.getInstance("personal").getBoolean("s", true));

        // opened again later: still off
        assertFalse(((Switch) start(Personality.class, intent).findViewById(R.id.sw)).isChecked());
    }
}
