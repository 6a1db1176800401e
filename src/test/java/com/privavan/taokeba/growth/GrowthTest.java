/*
 * Checks the growth-tree tab of MainActivity, a classmate's tree, the growth-map and rule pages,
 * and the class and ranking screens, under Robolectric against the test backend's store. Helpers
 * read one text per row of a RecyclerView, the energy balls as sorted "text id note" strings, and
 * the frame drawable of a ranking row. Tests put users, class memberships and growth records into
 * the store before the tree loads, then wait for the asynchronous answers while idling the main
 * looper. Holding the store's lock keeps an answer pending while a screen is left. within guards
 * one test with a watchdog that stops the main thread after a time limit.
 */
package com.privavan.taokeba.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.privavan.taokeba.AppTestBase;
import com.privavan.taokeba.R;
import com.privavan.taokeba.login.LoginActivity;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.view.WaterView;
import com.privavan.taokeba.student.activity.MainActivity;
import com.privavan.taokeba.student.activity.czs.CZSRuleActivity;
import com.privavan.taokeba.student.activity.czs.FriendsHomeActivity;
import com.privavan.taokeba.student.activity.czs.GrowthMapActivity;
import com.privavan.taokeba.student.activity.mine.Mine_ClassActivity;
import com.privavan.taokeba.student.activity.mine.Mine_Personal_InformationActivity;
import com.privavan.taokeba.student.activity.mine.Mine_RankingActivity;
import com.privavan.taokeba.teacher.activity.Mine_TeacherClassActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class GrowthTest extends AppTestBase {


    /** The text of view id in each row the list shows. */
    private static List<String> column(RecyclerView list, int id) {
        // Reads only attached children, in child order, so rows out of view are not included.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }

    /** The medal frame of a ranking row (0 when it has none). */
    private static int frame(RecyclerView list, int row) {
        // 0 when the frame view has no background; otherwise the resource id the drawable was
        // created from, compared with the medal mipmaps.
        View frame = list.getChildAt(row).findViewById(R.id.ll_uhead_frame);
        return frame.getBackground() == null ? 0 : shadowOf(frame.getBackground()).getCreatedFromResId();
    }

    private static List<String> balls(ViewGroup container) {
        // Each ball is read as its text field, its growindex and the text of its second child;
        // sorting makes the result independent of placement order, and because strings are
        // compared, "10 4 …" sorts before "2 5 …".
        List<String> balls = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            WaterView ball = (WaterView) container.getChildAt(i);
            balls.add(ball.text + " " + ball.growindex + " " + ((TextView) ball.getChildAt(1)).getText());
        }
        balls.sort(null);
        return balls;
    }


    private static Intent next(Activity from, Class<?> expected) {
        // Takes the started intent so that each launch is seen once, checks its class, and returns
        // it for checking extras or building the screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** MainActivity on tab three (成长树), the tree loaded when signed in. */
    private MainActivity tree() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to the tree tab; idling commits the fragment change before fragment3 is read.
        main.findViewById(R.id.ll_three).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Waits until the energy balls, placed 300 ms after the answer, are all there. */
    private static void waitForBalls(ViewGroup container, int count) {
        waitUntil(() -> {
            // Each check moves the main looper's clock on by 100 ms, so the balls' delayed
            // placement runs within a few checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return container.getChildCount() == count;
        });
    }

    @Test
    public void myGrowthTree() throws Exception {
        signIn("3");
        MainActivity main = tree();
        View tab = main.fragment3.getView();
        // Records of 30, 30 and 20 in one class and 40 in the other make 120; at 100 per level
        // that is LV.2, and the next level comes at 200, hence progress 120 of a maximum of 200.
        waitUntil(() -> text(tab, R.id.tv_myLevel).equals("LV.2"));
        // 王五: 30+30+20 in JX2001 and 40 in PLC2001 collected; every 100 is a level
        assertEquals("LV.3", text(tab, R.id.tv_nextlevel));
        assertEquals("120", text(tab, R.id.tv_mygrowth));
        assertEquals("200", text(tab, R.id.tv_nextlevelgrowth));
        assertEquals(200, ((ProgressBar) tab.findViewById(R.id.progressbar)).getMax());
        assertEquals(120, ((ProgressBar) tab.findViewById(R.id.progressbar)).getProgress());
        // course 1 基础课, course 5 专业课
        assertEquals("1 1 0", text(tab, R.id.tv_basecoursenum) + " " + text(tab, R.id.tv_specialtycoursenum)
                + " " + text(tab, R.id.tv_practicecoursenum));
        // a page and a dot per class, the first course shown
        ViewPager pager = tab.findViewById(R.id.viewPage);
        // Two classes give two pages and two dots.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) tab.findViewById(R.id.dotsview_main)).getChildCount());
        assertEquals("机械设计基础", text(tab, R.id.tv_course_name));
        // 80 of 120 is 66.7%, shown as 66, so the percentage is truncated; 40 of 120 shows as 33
        // for the same reason.
        assertEquals("成长值：80/120 (66%)", text(tab, R.id.tv_growth));
        // the class ranking, highest growth first
        RecyclerView ranking = tab.findViewById(R.id.recyclerView);
        assertEquals(List.of("王五", "张三"), column(ranking, R.id.tv_name));
        assertEquals(List.of("80", "55"), column(ranking, R.id.tv_czz));
        // the energy balls not yet collected, with their notes
        ViewGroup water = tab.findViewById(R.id.rl_watercontainer);
        waitForBalls(water, 2);
        assertEquals(List.of("5 9 参与课程讨论", "8 11 阅读课件：梯形图编程"), balls(water));
        // 成长记录, newest first
        RecyclerView history = tab.findViewById(R.id.recyclerview_jilu);
        // img_tree_down toggles the history: the first tap shows it and the second hides it.
        tab.findViewById(R.id.img_tree_down).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, history.getVisibility());
        // All four collected records, newest first.
        assertEquals(List.of("成长值+40", "成长值+20", "成长值+30", "成长值+30"), column(history, R.id.tv_czz));
        assertEquals("学习《PLC编程与应用》第一章", column(history, R.id.tv_name).get(0));
        tab.findViewById(R.id.img_tree_down).performClick();
        assertEquals(View.GONE, history.getVisibility());

        // the second course's page
        // a swipe ends on the page without animation here (no drawing drives a smooth scroll)
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PLC编程与应用", text(tab, R.id.tv_course_name));
        assertEquals("成长值：40/120 (33%)", text(tab, R.id.tv_growth));
        assertEquals(List.of("王五"), column(ranking, R.id.tv_name));

        // 成长地图 of the course shown
        tab.findViewById(R.id.img_growthmap).performClick();
        // The map intent carries classid "5", while the URL loaded for it carries classId=3 and
        // uid=3.
        Intent intent = next(main, GrowthMapActivity.class);
        assertEquals("5", intent.getStringExtra("classid"));
        GrowthMapActivity map = Robolectric.buildActivity(GrowthMapActivity.class, intent).setup().get();
        // The web view is the first child put into ll_web; the wait covers the URL being set after
        // setup.
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) map.findViewById(R.id.ll_web)).getChildAt(0);
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null && !shadowOf(web).getLastLoadedUrl().isEmpty());
        assertEquals(AppUtil.URL + "front/growthMap.action?classId=3&uid=3", shadowOf(web).getLastLoadedUrl());
        // fetch reads the page that the backend serves at that URL, and the page must show the
        // user's own line for the class.
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("王五（我） 40/120"));

        // 规则
        tab.findViewById(R.id.img_czs_rule).performClick();
        CZSRuleActivity rule = Robolectric.buildActivity(CZSRuleActivity.class, next(main, CZSRuleActivity.class))
                .setup().get();
        // The X5 WebView wraps a platform WebView, reached through getView, whose shadow records
        // the loaded URL.
        com.tencent.smtt.sdk.WebView x5 = rule.findViewById(R.id.webview);
        String ruleUrl = shadowOf((android.webkit.WebView) x5.getView()).getLastLoadedUrl();
        assertEquals(AppUtil.URL + "front/integralRule.action", ruleUrl);
        assertTrue(fetch(ruleUrl).contains("累计每100成长值升一级"));
    }

    @Test
    public void leavingBeforeTheTreeArrivesDropsItsAnswer() throws Exception {
        signIn("3");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View tab;
        // the app is left while the server is still answering
        synchronized (backend.store) {
            main.get().findViewById(R.id.ll_three).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            tab = main.get().fragment3.getView();
            main.pause().stop().destroy();
        }
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(tab, R.id.tv_myLevel));
    }

    @Test
    public void tappingAnEnergyBallCollectsIt() {
        signIn("1");
        // 张三 also studies PLC2001, with 52 collected there
        backend.store.find("classes", "3").getJSONArray("students").add("1");
        addCollected("1", "3", "52", "学习《PLC编程与应用》第一章");
        MainActivity main = tree();
        View tab = main.fragment3.getView();
        ViewGroup water = tab.findViewById(R.id.rl_watercontainer);
        waitForBalls(water, 2);
        assertEquals(List.of("10 4 阅读课件：凸轮机构", "2 5 每日登录"), balls(water));
        // 55 + 52 = 107.
        assertEquals("107", text(tab, R.id.tv_mygrowth));
        // 55 of 120 is 45.8%, truncated to 45.
        assertEquals("成长值：55/120 (45%)", text(tab, R.id.tv_growth));
        RecyclerView ranking = tab.findViewById(R.id.recyclerView);
        assertEquals(List.of("80", "55"), column(ranking, R.id.tv_czz));
        // the bell: 张三 has two unread messages
        TextView badge = (TextView) ((ViewGroup) tab.findViewById(R.id.bdage).getParent()).getChildAt(1);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());

        // on the second course's page 每日登录 (2, a 机械设计基础 record) is collected: the tree reloads
        // without it, counts it, and keeps showing that page's course
        ViewPager pager = tab.findViewById(R.id.viewPage);
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Ball "5" is a 2-point daily-login record of class 1; collecting it gives 109 in total,
        // while the shown page stays on class 3 with 52 and its ranking 52, 40.
        ball(water, "5").performClick();
        // Waiting for zero first shows that the single ball counted next was placed by the reload.
        waitUntil(() -> water.getChildCount() == 0);
        waitForBalls(water, 1);
        assertEquals(List.of("10 4 阅读课件：凸轮机构"), balls(water));
        assertEquals("109", text(tab, R.id.tv_mygrowth));
        assertEquals(109, ((ProgressBar) tab.findViewById(R.id.progressbar)).getProgress());
        assertEquals("PLC编程与应用", text(tab, R.id.tv_course_name));
        assertEquals("成长值：52/120 (43%)", text(tab, R.id.tv_growth));
        assertEquals(List.of("52", "40"), column(ranking, R.id.tv_czz));
        tab.findViewById(R.id.img_tree_down).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("成长值+2", column(tab.findViewById(R.id.recyclerview_jilu), R.id.tv_czz).get(0));
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Back on class 1: 55 + 2 = 57, 47.5%, shown as 47.
        assertEquals("成长值：57/120 (47%)", text(tab, R.id.tv_growth));
        assertEquals(List.of("80", "57"), column(ranking, R.id.tv_czz));

        // a ball another phone has collected meanwhile stays, and the server says why
        backend.store.find("growth", "4").put("collected", "1");
        ball(water, "4").performClick();
        waitUntil(() -> "该能量球已收取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, water.getChildCount());
    }

    @Test
    public void aClassJoinedMeanwhileGetsItsPageWhenTheTreeReloads() {
        signIn("1");
        MainActivity main = tree();
        View tab = main.fragment3.getView();
        ViewPager pager = tab.findViewById(R.id.viewPage);
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals(1, pager.getAdapter().getCount());
        // 张三 joins PLC2001; back on 成长树 the tree reloads with a page and a dot for it
        backend.store.find("classes", "3").getJSONArray("students").add("1");
        // Leaving the tab and coming back is what reloads the tree; the second dot marks the new
        // class's page.
        main.findViewById(R.id.ll_one).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_three).performClick();
        waitUntil(() -> ((ViewGroup) tab.findViewById(R.id.dotsview_main)).getChildCount() == 2);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PLC编程与应用", text(tab, R.id.tv_course_name));
        // Nothing collected in the new class: 0 of 120 is 0%.
        assertEquals("成长值：0/120 (0%)", text(tab, R.id.tv_growth));
    }

    @Test
    public void moreBallsThanFreeSpotsAllShow() {
        signIn("1");
        // 张三 has 2 balls; 8 more are more than fit side by side beside the tree
        for (int i = 1; i <= 8; i++) {
            // addCollected stores records as collected, and putting "0" on the returned record
            // makes these eight uncollected, so they show as balls.
            addCollected("1", "1", String.valueOf(i), "阅读课件" + i).put("collected", "0");
        }
        // Placing all ten balls runs on the main thread; within fails the test if this has not
        // finished in 30 s.
        within(Duration.ofSeconds(30), () -> {
            MainActivity main = tree();
            ViewGroup water = main.fragment3.getView().findViewById(R.id.rl_watercontainer);
            waitForBalls(water, 10);
        });
    }

    /**
     * Runs the step on this (the main) thread; a step still busy after the limit is stopped and fails, so that a
     * hang on the main thread ends the test instead of the run (a timeout's interrupt does not end a busy loop).
     */
    @SuppressWarnings("removal")
    private static void within(Duration limit, Runnable step) {
        // Taken before the watchdog starts, because inside the watchdog currentThread would be the
        // watchdog itself.
        Thread main = Thread.currentThread();
        // A one-element array so the lambda can read it; both threads lock it, so once finally has
        // marked it done the watchdog never stops the main thread.
        boolean[] done = {false};
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(limit.toMillis());
                synchronized (done) {
                    if (!done[0]) {
                        // stop raises ThreadDeath in the main thread, which the catch below turns
                        // into an assertion failure.
                        main.stop();
                    }
                }
            } catch (InterruptedException e) {
                // the step ended in time
            }
        });
        watchdog.start();
        try {
            step.run();
        } catch (ThreadDeath stopped) {
            throw new AssertionError("the main thread was still busy after " + limit.getSeconds() + " s");
        } finally {
            synchronized (done) {
                done[0] = true;
            }
            // The interrupt ends the watchdog's sleep early; its InterruptedException is ignored.
            watchdog.interrupt();
        }
    }

    private static View ball(ViewGroup container, String growthId) {
        // Finds the ball by growindex, the id of its growth record; the test fails if no ball has
        // that id.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (growthId.equals(((WaterView) container.getChildAt(i)).growindex)) {
                return container.getChildAt(i);
            }
        }
        throw new AssertionError("no ball " + growthId);
    }

    @Test
    public void noClassYetSwitchesToTheCoursesTab() {
        signIn("1");
        // Removing user 1 from class 1 leaves that user in no class, so the tree switches to
        // fragment2 and shows a dialog.
        backend.store.find("classes", "1").getJSONArray("students").remove("1");
        MainActivity main = tree();
        waitUntil(() -> "fragment2".equals(main.mContentFragment));
        assertTrue(main.fragment2.isVisible());
        assertTrue(main.fragment3.isHidden());
        assertTrue(dialogTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("您还没有加入班级，快去淘课吧兑换课程吧"));
    }

    private static List<String> dialogTexts(View view) {
        // Each TextView's text is its own entry, so contains matches a whole text rather than a
        // run of texts joined together.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(dialogTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void loggedOutTheBellAsksToLogIn() {
        // No signIn here, so the level stays empty and the bell shows a login popup instead of
        // messages.
        MainActivity main = tree();
        View tab = main.fragment3.getView();
        assertEquals("", text(tab, R.id.tv_myLevel));
        tab.findViewById(R.id.rl_message).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // Going to login closes the popup and starts LoginActivity.
        pop.getContentView().findViewById(R.id.tv_gologin).performClick();
        assertFalse(pop.isShowing());
        next(main, LoginActivity.class);
        // 取消 goes back to tab one
        tab.findViewById(R.id.rl_message).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_cancal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fragment1", main.mContentFragment);
        assertTrue(main.fragment1.isVisible());
    }

    @Test
    public void aClassmatesTreeFromTheRanking() {
        signIn("1");
        MainActivity main = tree();
        RecyclerView ranking = main.fragment3.getView().findViewById(R.id.recyclerView);
        // Two classmates in class 1; the top row is the highest growth, user 3.
        waitUntil(() -> ranking.getChildCount() == 2);
        ranking.getChildAt(0).performClick();
        Intent intent = next(main, FriendsHomeActivity.class);
        assertEquals("3", intent.getStringExtra("friendUserId"));
        assertEquals("1", intent.getStringExtra("classid"));
        assertEquals("机械设计基础", intent.getStringExtra("name"));

        FriendsHomeActivity friend = Robolectric.buildActivity(FriendsHomeActivity.class, intent).setup().get();
        View root = friend.getWindow().getDecorView();
        waitUntil(() -> text(root, R.id.tv_friendlevel).equals("LV.2"));
        assertEquals("13800000003的成长树", text(root, R.id.tv_title));
        // User 3 has 120 in all (LV.2, next level at 200), while the viewer has 55 in this class,
        // LV.1.
        assertEquals("120/200", text(root, R.id.tv_friendgrowth));
        assertEquals("LV.1", text(root, R.id.tv_myLevel));
        assertEquals("我的成长值：55", text(root, R.id.tv_mygrowth));
        assertEquals("机械设计基础", text(root, R.id.tv_course_name));
        // 王五's records in this class only
        RecyclerView history = friend.findViewById(R.id.recyclerview_jilu);
        // Only the three records in class 1; the 40 from the other class is left out.
        assertEquals(List.of("成长值+20", "成长值+30", "成长值+30"), column(history, R.id.tv_czz));
        // the friend's avatar opens their profile
        friend.findViewById(R.id.img_friendhead).performClick();
        assertEquals("3", next(friend, Mine_Personal_InformationActivity.class).getStringExtra("frienduid"));

        // someone not in that class
        FriendsHomeActivity stranger = Robolectric.buildActivity(FriendsHomeActivity.class,
                new Intent(intent).putExtra("classid", "3").putExtra("friendUserId", "1")).setup().get();
        waitUntil(() -> "该同学不在这个班级".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(stranger.getWindow().getDecorView(), R.id.tv_friendlevel));
    }

    @Test
    public void aClassmatesTreeLeftBeforeItLoads() {
        signIn("1");
        // Gives user 3 an avatar URL, so the closed screen could only show one if the late answer
        // reached it.
        backend.store.find("users", "3").put("headimgPath", AppUtil.URL + "upload/head3.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendsHomeActivity.class)
                .putExtra("friendUserId", "3").putExtra("classid", "1").putExtra("name", "机械设计基础");
        // back pressed before the answer came: it is not put on the closed screen (nor its avatar loaded there)
        ActivityController<FriendsHomeActivity> left;
        synchronized (backend.store) { // the server has not answered yet
            left = Robolectric.buildActivity(FriendsHomeActivity.class, intent).setup();
            left.pause().stop().destroy();
        }
        FriendsHomeActivity friend = Robolectric.buildActivity(FriendsHomeActivity.class, intent).setup().get();
        waitUntil(() -> text(friend.getWindow().getDecorView(), R.id.tv_friendlevel).equals("LV.2"));
        // Idling 500 ms more lets any late delivery to the closed screen happen before its level
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("", text(left.get().getWindow().getDecorView(), R.id.tv_friendlevel));
    }

    /** A student of class JX2001 with this much growth collected there. */
    private void addClassmate(String name, String growth) {
        JSONObject user = new JSONObject();
        user.put("name", name);
        user.put("headimgPath", "");
        // insert returns the stored row, which carries the new id.
        String id = backend.store.insert("users", user).getString("id");
        backend.store.find("classes", "1").getJSONArray("students").add(id);
        addCollected(id, "1", growth, "学习《机械设计基础》第一章");
    }

    /** A growth record of the user's in the class, already collected; the stored record. */
    private JSONObject addCollected(String userId, String classId, String amount, String note) {
        JSONObject record = new JSONObject();
        record.put("userId", userId);
        record.put("classId", classId);
        record.put("amount", amount);
        record.put("note", note);
        record.put("collected", "1");
        // Every record gets the same creation time.
        record.put("createTime", "2024-05-03 10:00:00");
        return backend.store.insert("growth", record);
    }

    @Test
    public void myClassesAndTheRankingWithMedals() {
        signIn("1");
        // With 60 and 10 added, class 1 holds 80, 60, 55 and 10, and both the member list and the
        // ranking follow that order.
        addClassmate("赵六", "60");
        addClassmate("钱七", "10");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_four).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.fragment4.getView().findViewById(R.id.rl_class).performClick();
        Mine_ClassActivity classes = Robolectric.buildActivity(Mine_ClassActivity.class,
                next(main, Mine_ClassActivity.class)).setup().get();
        RecyclerView list = classes.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("JX2001", text(list.getChildAt(0), R.id.tv_class_code));
        assertEquals(List.of("王五", "赵六", "张三", "钱七"),
                column(list.getChildAt(0).findViewById(R.id.recyclerView), R.id.tv_username));

        // 排行榜: gold, silver, bronze for the top three
        list.getChildAt(0).findViewById(R.id.ll_phb).performClick();
        Mine_RankingActivity rankingScreen = Robolectric.buildActivity(Mine_RankingActivity.class,
                next(classes, Mine_RankingActivity.class)).setup().get();
        RecyclerView ranking = rankingScreen.findViewById(R.id.recyclerView);
        assertEquals("JX2001", text(rankingScreen.getWindow().getDecorView(), R.id.tv_class_code));
        assertEquals(List.of("1", "2", "3", "4"), column(ranking, R.id.tv_ranking));
        assertEquals(List.of("80", "60", "55", "10"), column(ranking, R.id.tv_czz));
        assertEquals(R.mipmap.icon_head_frame_gold, frame(ranking, 0));
        assertEquals(R.mipmap.icon_head_frame_silver, frame(ranking, 1));
        assertEquals(R.mipmap.icon_head_frame_bronze, frame(ranking, 2));
        assertEquals(0, frame(ranking, 3));

        // a classmate's tree, the course named from the class
        ranking.getChildAt(1).performClick();
        Intent intent = next(rankingScreen, FriendsHomeActivity.class);
        // No course name is passed from the ranking; the friend screen gets it from the class.
        assertNull(intent.getStringExtra("name"));
        FriendsHomeActivity friend = Robolectric.buildActivity(FriendsHomeActivity.class, intent).setup().get();
        View root = friend.getWindow().getDecorView();
        // 60 is below 100, so the friend is at the first level with 100 as the next mark.
        waitUntil(() -> text(root, R.id.tv_friendgrowth).equals("60/100"));
        assertEquals("机械设计基础", text(root, R.id.tv_course_name));

        // a teacher's tap opens nothing
        AppUtil.loginType = "teacher";
        ranking.getChildAt(1).performClick();
        assertNull(shadowOf(rankingScreen).getNextStartedActivity());
    }

    @Test
    public void teacherClassOverview() {
        signIn("2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_four).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.fragment4.getView().findViewById(R.id.rl_class).performClick();
        Mine_TeacherClassActivity overview = Robolectric.buildActivity(Mine_TeacherClassActivity.class,
                next(main, Mine_TeacherClassActivity.class)).setup().get();
        RecyclerView list = overview.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals(List.of("JX2001", "DG2001", "PLC2001"), column(list, R.id.tv_class_code));
        assertEquals(List.of("机械设计基础", "电工电子技术", "PLC编程与应用"), column(list, R.id.tv_course_name));
        // Member counts per class, in the order the overview lists them.
        assertEquals(List.of("2人", "0人", "1人"), column(list, R.id.tv_studentnum));
        // the class's growth: 王五 80 + 张三 55
        assertEquals(List.of("成长值：135", "成长值：0", "成长值：40"), column(list, R.id.tv_growth));
    }
}
