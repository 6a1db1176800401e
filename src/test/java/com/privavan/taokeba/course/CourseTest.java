/*
 * Robolectric tests drive the app's course screens: the 淘课吧 tab of the main activity, the
 * more-courses list, course detail, search, code exchange and a teacher's class list. Most tests
 * build an activity, click its views, wait for replies from the backend inherited from
 * AppTestBase, and then assert on row texts, started intents, toasts, dialogs, popups and records
 * in backend.store. The private helpers lay a RecyclerView out at a fixed size so that its rows
 * are bound, read the first text of the latest dialog, and find the pager's pages. signIn is
 * called before a screen or a click that needs a session, and two tests hold the store's monitor
 * to keep a reply pending during the step under test.
 */
package com.privavan.taokeba.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.orhanobut.hawk.Hawk;
import com.privavan.taokeba.AppTestBase;
import com.privavan.taokeba.R;
import com.privavan.taokeba.account.DataHolder;
import com.privavan.taokeba.login.LoginActivity;
import com.privavan.taokeba.student.activity.MainActivity;
import com.privavan.taokeba.student.activity.SearchActivity;
import com.privavan.taokeba.student.activity.mine.Mine_CourseActivity;
import com.privavan.taokeba.student.activity.tkb.CourseDetailActivity;
import com.privavan.taokeba.student.activity.tkb.ExchangeSubjectActivity;
import com.privavan.taokeba.student.activity.tkb.MoreFindCourseActivity;
import com.privavan.taokeba.student.fragment.main.index_second_Fragment;
import com.privavan.taokeba.student.fragment.tkb.TKB_FindCourseFragment;
import com.privavan.taokeba.student.fragment.tkb.TKB_MyCourseFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * backend, signIn, login, waitUntil, drag and answerPermissions are not declared here, so they
 * come from AppTestBase.
 */
public class CourseTest extends AppTestBase {

    /**
     * On the 淘课吧 tab a logged-out tap on a course opens the login popup. After signIn the same tap
     * starts the course detail and marks the entry as "FindCourse". The group's more link passes
     * the category on.
     */
    @Test
    public void findCoursesByCategory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_two).performClick();
        // Runs the fragment work queued by the tab click, so fragment2 and its pager exist before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = ((index_second_Fragment) main.fragment2).viewpager;
        assertEquals(1, pager.getCurrentItem());
        main.fragment2.getView().findViewById(R.id.img_search).performClick();
        // The search icon on this tab passes type "1", which is the same value the course search
        // helper uses below.
        assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("type"));
        RecyclerView groups = list(main, 1);
        // The groups arrive asynchronously from the backend, so the test waits for all three
        // instead of asserting right after the looper is idle.
        waitUntil(() -> groups.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("机械工程", "电气自动化", "计算机"), texts(groups, R.id.tv_name));
        // Each group row holds its own nested RecyclerView of courses. row lays out the outer list
        // first so that position 0 is bound.
        RecyclerView row = (RecyclerView) row(groups, 0).findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("机械设计基础", "机械制图", "数控加工实训"), texts(row, R.id.tv_title));

        // logged out: the login popup
        row(row, 1).performClick();
        // popup returns the newest popup window the shadow application has recorded, which is the
        // one the row click just opened.
        PopupWindow pop = popup();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.tv_gologin).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The same row is clicked again after signIn and now opens the detail, so the login check
        // happens at click time and not when the list was built.
        signIn("1");
        row(row, 1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Position 1 of the nested row is 机械制图, and the intent carries its id as the string "2".
        assertEquals("2", detail.getStringExtra("courseId"));
        assertEquals("机械制图", detail.getStringExtra("courseName"));
        assertEquals("FindCourse", DataHolder.CourseType);

        // ll_more passes the category id, the group's course count as the string "3" and its name.
        // The more-courses tests build that activity from these same three extras.
        row(groups, 0).findViewById(R.id.ll_more).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreFindCourseActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("1", more.getStringExtra("categoryId"));
        assertEquals("3", more.getStringExtra("size"));
        assertEquals("机械工程", more.getStringExtra("name"));
    }

    /**
     * A reload that is still in flight while the list scrolls must leave the same three groups,
     * with none lost or repeated.
     */
    @Test
    public void scrollingWhileTheCoursesReloadKeepsTheList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_two).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView groups = list(main, 1);
        waitUntil(() -> groups.getAdapter().getItemCount() == 3);
        // Idles once more so that callbacks posted while the loaded rows were bound run before the
        // drag begins.
        shadowOf(Looper.getMainLooper()).idle();
        // pulled down to reload, the list is scrolled while the server is still answering
        synchronized (backend.store) {
            drag(groups, 300);
            // Advances main-looper time by 2.1 s, so main-thread work that the pull gesture
            // delayed runs while the reply is still held back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            // 100000 px is far past any content height, so the scroll reaches the end of the list
            // during the reload.
            groups.scrollBy(0, 100_000);
        }
        // Once the monitor is released the reply arrives, and the count and names must match those
        // from before the reload.
        waitUntil(() -> groups.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("机械工程", "电气自动化", "计算机"), texts(groups, R.id.tv_name));
    }

    @Test
    public void moreCoursesSortByPriceScoreAndPopularity() {
        // These are the same extras the ll_more click in findCoursesByCategory passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreFindCourseActivity.class)
                .putExtra("categoryId", "1").putExtra("name", "机械工程").putExtra("size", "3");
        MoreFindCourseActivity more = Robolectric.buildActivity(MoreFindCourseActivity.class, intent).setup().get();
        RecyclerView rows = more.findViewById(R.id.recyclerView);
        // The header builds its text from the size extra: "3" becomes 共3门课程.
        assertEquals("共3门课程", ((TextView) more.findViewById(R.id.tv_course_size)).getText().toString());
        // 价格 从高到低
        assertOrder(rows, "机械设计基础", "机械制图", "数控加工实训");
        // texts reads only tv_price here, in on-screen order, so the prices line up with the names
        // above.
        assertEquals(Arrays.asList("￥48.00", "￥36.00", "￥0"), texts(rows, R.id.tv_price));
        // ll_cgdd flips the direction. One tap turns the price order around.
        more.findViewById(R.id.ll_cgdd).performClick();
        assertOrder(rows, "数控加工实训", "机械制图", "机械设计基础");
        // 评分 从低到高, then 人气
        ((android.widget.Spinner) more.findViewById(R.id.sp_school)).setSelection(1, false); // Robolectric's setSelection(int) reports the choice twice
        assertOrder(rows, "数控加工实训", "机械设计基础", "机械制图");
        ((android.widget.Spinner) more.findViewById(R.id.sp_school)).setSelection(2, false);
        assertOrder(rows, "机械设计基础", "机械制图", "数控加工实训");
        // A second tap flips the popularity order.
        more.findViewById(R.id.ll_cgdd).performClick();
        assertOrder(rows, "数控加工实训", "机械制图", "机械设计基础");

        // After the last flip row 0 is 数控加工实训, whose id is "3".
        row(rows, 0).performClick();
        assertEquals("3", shadowOf(more).getNextStartedActivity().getStringExtra("courseId"));
    }

    @Test
    public void moreCoursesChangingTheOrderDropsTheOldRows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreFindCourseActivity.class)
                .putExtra("categoryId", "1").putExtra("name", "机械工程").putExtra("size", "3");
        MoreFindCourseActivity more = Robolectric.buildActivity(MoreFindCourseActivity.class, intent).setup().get();
        RecyclerView rows = more.findViewById(R.id.recyclerView);
        assertOrder(rows, "机械设计基础", "机械制图", "数控加工实训");
        // 从低到高 with no answer from the server: no row of the old order is left to tap
        backend.stop();
        // The old rows must be cleared on the tap itself, before any reply, so that no row of the
        // previous order stays tappable.
        more.findViewById(R.id.ll_cgdd).performClick();
        // 50 ms of looper time is enough for one frame to lay the emptied list out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void myCoursesOfStudent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_two).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = ((index_second_Fragment) main.fragment2).viewpager;

        // logged out: the login popup; 取消 goes back to 发现课程
        pager.setCurrentItem(0);
        PopupWindow pop = popup();
        assertTrue(pop.isShowing());
        // tv_cancal both closes the popup and moves the pager back to page 1.
        pop.getContentView().findViewById(R.id.tv_cancal).performClick();
        assertFalse(pop.isShowing());
        assertEquals(1, pager.getCurrentItem());

        signIn("1");
        pager.setCurrentItem(0);
        RecyclerView rows = list(main, 0);
        // The adapter counts 3 items but only two rows have tv_title. Position 0 is a header, and
        // texts skips children that lack the id.
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("课程：机械设计基础", "课程：机械制图"), texts(rows, R.id.tv_title));
        assertEquals(Arrays.asList("已完成：1/3章", "已完成：0/3章"), texts(rows, R.id.tv_completechapter));
        // The second course has no class code, so its tv_type is empty text.
        assertEquals(Arrays.asList("JX2001", ""), texts(rows, R.id.tv_type));
        assertEquals(Arrays.asList("基础课", "专业课"), texts(rows, R.id.tv_category));

        // Position 1 is the first course after the header. Its intent carries the course id, class
        // code and class id, and the entry is marked "MyCourse".
        row(rows, 1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("1", detail.getStringExtra("courseId"));
        assertEquals("JX2001", detail.getStringExtra("classCode"));
        assertEquals("1", detail.getStringExtra("classId"));
        assertEquals("MyCourse", DataHolder.CourseType);

        // The header's tv_exchange starts ExchangeSubjectActivity.
        row(rows, 0).findViewById(R.id.tv_exchange).performClick();
        assertEquals(ExchangeSubjectActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the 我的 tab's row
        main.findViewById(R.id.ll_four).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Building Mine_CourseActivity from the intent that rl_course started keeps any extras the
        // 我的 tab set.
        main.findViewById(R.id.rl_course).performClick();
        Intent mine = shadowOf(main).getNextStartedActivity();
        assertEquals(Mine_CourseActivity.class.getName(), mine.getComponent().getClassName());
        Mine_CourseActivity course = Robolectric.buildActivity(Mine_CourseActivity.class, mine).setup().get();
        RecyclerView mineRows = course.findViewById(R.id.recyclerView);
        waitUntil(() -> mineRows.getAdapter().getItemCount() == 3);
        // Position 2 is the last course. hasBuy travels as the string "true", not as a boolean.
        row(mineRows, 2).performClick();
        Intent bought = shadowOf(course).getNextStartedActivity();
        assertEquals("2", bought.getStringExtra("courseId"));
        assertEquals("true", bought.getStringExtra("hasBuy"));
    }

    @Test
    public void expiredSessionClearsItAndAsksToLogIn() {
        signIn("1");
        // 张三 logs in again on another phone: this phone's session ends
        login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_two).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((index_second_Fragment) main.fragment2).viewpager.setCurrentItem(0);
        waitUntil(() -> "登录过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Hawk.contains("usersession"));
        assertTrue(popup().isShowing());
    }

    @Test
    public void courseDetailShowsPriceAndCollects() throws Exception {
        signIn("1");
        // Only a course id is passed. Price, buy state, page and collection state all come from
        // the detail reply.
        CourseDetailActivity detail = detail("2");
        TextView price = detail.findViewById(R.id.tv_price);
        waitUntil(() -> price.getText().length() > 0);
        assertEquals("￥36.00", price.getText().toString());
        assertEquals("再次购买", ((TextView) detail.findViewById(R.id.tv_buy)).getText().toString());
        // hasBuy is a String field, and "true" here matches the string extra that
        // Mine_CourseActivity sends.
        assertEquals("true", detail.hasBuy);
        // The com.tencent.smtt WebView wraps a platform WebView. getView returns that inner view,
        // whose shadow records the last URL loaded.
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) detail.findViewById(R.id.wv)).getView();
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The test fetches the loaded URL itself, so the detail must point the page at a URL
        // reachable from the test, and the page must contain the course's description.
        String page = new String(new java.net.URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
        assertTrue(page.contains("投影理论、零件图与装配图的绘制和识读。"));

        TextView collect = detail.findViewById(R.id.tv_collection);
        assertEquals("收藏课程", collect.getText().toString());
        // Each click on the label sends a request and flips the label only after the reply. The
        // store is checked for a record of user 1 and course 2 after each flip.
        collect.performClick();
        waitUntil(() -> "取消收藏".equals(collect.getText().toString()));
        assertEquals("收藏成功", dialogText());
        assertNotNull(backend.store.first("courseCollections", r -> "1".equals(r.get("userId")) && "2".equals(r.get("courseId"))));
        collect.performClick();
        waitUntil(() -> "收藏课程".equals(collect.getText().toString()));
        assertNull(backend.store.first("courseCollections", r -> "1".equals(r.get("userId")) && "2".equals(r.get("courseId"))));

        // bought, but opened from 发现课程: 作业 is kept for 我的课程
        DataHolder.CourseType = "FindCourse";
        swipe(detail, 2);
        assertEquals("请在我的课程相应书籍下查看内容", dialogText());
    }

    @Test
    public void leavingTheCourseBeforeItsDetailArrivesDropsTheAnswer() throws Exception {
        signIn("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("courseId", "2");
        TextView price;
        // the screen is left while the server is still answering
        synchronized (backend.store) {
            ActivityController<CourseDetailActivity> detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
            price = detail.get().findViewById(R.id.tv_price);
            detail.pause().stop().destroy();
        }
        // The sleep on the test thread gives the reply time to arrive. Idling then delivers
        // whatever it posted, and the price must still be empty because the answer for a destroyed
        // screen is dropped.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", price.getText().toString());
    }

    @Test
    public void notBoughtCourseKeepsToTrialAndShares() {
        // For a guest, share opens a popup instead of the share list.
        CourseDetailActivity guest = detail("6");
        guest.findViewById(R.id.img_share).performClick();
        assertTrue(popup().isShowing());

        signIn("1");
        CourseDetailActivity detail = detail("6");
        TextView collect = detail.findViewById(R.id.tv_collection);
        // Course 6 is not bought but is already collected by user 1, so the label turns to 取消收藏
        // once the detail loads.
        waitUntil(() -> "取消收藏".equals(collect.getText().toString()));
        assertEquals("立即购买", ((TextView) detail.findViewById(R.id.tv_buy)).getText().toString());
        // For a course that is not bought, tab 2 shows the trial-only notice and the pager returns
        // to page 0.
        swipe(detail, 2);
        assertEquals("您还未购买该课程，只能体验试读章节，赶快去购买吧。", dialogText());
        assertEquals(0, ((ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());

        detail.findViewById(R.id.img_share).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        // When logged in, share opens an AlertDialog list with five entries. Picking the first one
        // here ends in the failure dialog.
        assertEquals(5, board.getListView().getAdapter().getCount());
        shadowOf(board).clickOnItem(0);
        assertEquals("分享失败啦", dialogText());
    }

    @Test
    public void searchCoursesAndNewsWithHistory() {
        // Type "1" searches courses and type "0" searches news. Both screens read the same stored
        // history.
        SearchActivity search = search("1");
        type(search, R.id.icet_searchsy, "机械");
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView rows = search.findViewById(R.id.recyclerView);
        // The result list is made visible only when results exist, so the test waits for both
        // visibility and count.
        waitUntil(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("机械设计基础", "机械制图"), texts(rows, R.id.tv_title));
        row(rows, 1).performClick();
        assertEquals("2", shadowOf(search).getNextStartedActivity().getStringExtra("courseId"));
        type(search, R.id.icet_searchsy, "量子力学");
        search.findViewById(R.id.tv_search).performClick();
        // A term with no match shows tv_null and hides the list instead of showing it empty.
        waitUntil(() -> search.findViewById(R.id.tv_null).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows.getVisibility());

        // news: the history kept from the course search shows as tags; 清除 empties it
        SearchActivity newsSearch = search("0");
        ViewGroup tags = newsSearch.findViewById(R.id.flowlayout_history);
        // Both course search terms became tags, with 机械 in the first place.
        assertEquals(2, tags.getChildCount());
        assertEquals("机械", ((TextView) tags.getChildAt(0)).getText().toString());
        // Tapping a tag runs the news search for its text.
        tags.getChildAt(0).performClick();
        RecyclerView found = newsSearch.findViewById(R.id.recyclerView);
        waitUntil(() -> found.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("高校开展机械设计课程改革", "全国大学生机械创新设计大赛报名开启"), texts(found, R.id.tv_title));
        assertEquals(Arrays.asList("新闻资讯", "赛事活动"), texts(found, R.id.tv_type));
        row(found, 1).performClick();
        // News rows pass their id under the key "newId".
        assertEquals("13", shadowOf(newsSearch).getNextStartedActivity().getStringExtra("newId"));
        newsSearch.findViewById(R.id.tv_clear).performClick();
        assertEquals(0, tags.getChildCount());
        // A freshly built course search also shows no tags, so tv_clear empties the stored history
        // and not only this screen's view.
        assertEquals(0, ((ViewGroup) search("1").findViewById(R.id.flowlayout_history)).getChildCount());
    }

    @Test
    public void redeemExchangeCode() {
        signIn("1");
        ExchangeSubjectActivity exchange = Robolectric.buildActivity(ExchangeSubjectActivity.class).setup().get();
        // With both fields empty, the name is checked first and its toast appears. The code is
        // checked only once a name is present.
        exchange.findViewById(R.id.tv_exchange).performClick();
        assertEquals("课程名称不能为空", ShadowToast.getTextOfLatestToast());
        type(exchange, R.id.et_subjectname, "电工电子技术");
        exchange.findViewById(R.id.tv_exchange).performClick();
        assertEquals("兑换码不能为空", ShadowToast.getTextOfLatestToast());
        type(exchange, R.id.et_subjectnum, "DGDZ2020");
        exchange.findViewById(R.id.tv_exchange).performClick();
        // tv_subject_title exists only after the reply replaces the form with the confirm layout,
        // so waiting for a non-null view waits for that layout.
        waitUntil(() -> exchange.findViewById(R.id.tv_subject_title) != null);
        assertEquals("课程：电工电子技术", ((TextView) exchange.findViewById(R.id.tv_subject_title)).getText().toString());
        assertEquals("电气自动化", ((TextView) exchange.findViewById(R.id.tv_category)).getText().toString());
        assertEquals("￥42.00", ((TextView) exchange.findViewById(R.id.tv_price)).getText().toString());
        exchange.findViewById(R.id.tv_exchange_confirm).performClick();
        waitUntil(() -> exchange.findViewById(R.id.tv_succ_subject_title) != null);
        assertEquals("课程：电工电子技术", ((TextView) exchange.findViewById(R.id.tv_succ_subject_title)).getText().toString());
        // Confirming adds user 1 to the students of class "2" in the store.
        assertTrue(backend.store.find("classes", "2").getJSONArray("students").contains("1"));
        exchange.findViewById(R.id.tv_course_detail).performClick();
        // The course of the redeemed class has id "4".
        assertEquals("4", shadowOf(exchange).getNextStartedActivity().getStringExtra("courseId"));

        Mine_CourseActivity mine = Robolectric.buildActivity(Mine_CourseActivity.class).setup().get();
        RecyclerView rows = mine.findViewById(R.id.recyclerView);
        // Now there are four items, the header plus three courses, where myCoursesOfStudent saw
        // three.
        waitUntil(() -> rows.getAdapter().getItemCount() == 4);
        assertTrue(texts(rows, R.id.tv_title).contains("课程：电工电子技术"));
    }

    @Test
    public void exchangeCodeFullAlreadyRedeemedOrWrong() {
        signIn("1");
        // a full class: 203
        ExchangeSubjectActivity full = exchange("PLC编程与应用", "PLC2020");
        // A full class shows a dialog and keeps the form, and class 3 still has exactly one
        // student.
        waitUntil(() -> "课程人数已满".equals(dialogText()));
        assertNull(full.findViewById(R.id.tv_subject_title));
        assertEquals(1, backend.store.find("classes", "3").getJSONArray("students").size());

        // already in the class: 204 on 确认兑换
        ExchangeSubjectActivity again = exchange("机械设计基础", "JXSJ2020");
        // Redeeming a course already held passes the code check. The refusal comes only on 确认兑换,
        // as a toast, with no success layout.
        waitUntil(() -> again.findViewById(R.id.tv_exchange_confirm) != null);
        again.findViewById(R.id.tv_exchange_confirm).performClick();
        waitUntil(() -> "该用户已兑换过该课程".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(again.findViewById(R.id.tv_succ_subject_title));

        // a code of another course: its msg and the error view
        ExchangeSubjectActivity wrong = exchange("机械制图", "JXSJ2020");
        waitUntil(() -> "课程名称与兑换码不符".equals(ShadowToast.getTextOfLatestToast()));
        // A mismatched code shows the server's message as a toast, and et_subjectname is gone
        // because the error view replaced the form.
        assertNull(wrong.findViewById(R.id.et_subjectname));
    }

    @Test
    public void teacherClassQrCodeAndExchangeCode() {
        // User 2's list shows a people count and an exchange code for each class.
        signIn("2");
        // the gallery's first picture (Robolectric's content resolver has no media provider)
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // Makes the content resolver return this buffer for the first image URI, so a non-empty
        // buffer later proves the QR image was written to the gallery.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);
        Mine_CourseActivity mine = Robolectric.buildActivity(Mine_CourseActivity.class).setup().get();
        RecyclerView rows = mine.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getAdapter().getItemCount() == 4);
        // Four items, the header plus three classes. Each tv_people reads as the class's count
        // over its capacity, for example 2/2.
        assertEquals(Arrays.asList("2/2", "0/0", "1/1"), texts(rows, R.id.tv_people));
        assertEquals(Arrays.asList("JXSJ2020", "DGDZ2020", "PLC2020"), texts(rows, R.id.tv_duihuanma));

        // storage is asked for on the tap; allowing it shows the sheet
        row(rows, 1).findViewById(R.id.tv_qrcode).performClick();
        // The tap asks for WRITE_EXTERNAL_STORAGE first. The sheet appears only after
        // answerPermissions grants it.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(mine).getLastRequestedPermission().requestedPermissions[0]);
        answerPermissions(mine, true);
        // clickText picks the sheet's item by its label.
        clickText(ShadowDialog.getLatestDialog(), "弹出二维码并保存");
        waitUntil(() -> "二维码保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(gallery.size() > 0);
        PopupWindow pop = popup();
        assertTrue(pop.isShowing());
        assertNotNull(pop.getContentView().findViewById(R.id.img_qrcode));

        // Row 2 is the second class, whose code DGDZ2020 has to end up on the clipboard.
        row(rows, 2).findViewById(R.id.tv_duihuanma).performClick();
        clickText(ShadowDialog.getLatestDialog(), "复制兑换码");
        assertEquals("兑换码复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) mine.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("DGDZ2020", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // taken back in the settings, asked for again and denied
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(rows, 1).findViewById(R.id.tv_qrcode).performClick();
        answerPermissions(mine, false);
        assertEquals("文件写入权限授权失败", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    private CourseDetailActivity detail(String courseId) {
        // Builds and fully sets up the activity with only a courseId extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("courseId", courseId);
        return Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
    }

    private SearchActivity search(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /**
     * The tv_exchange click is made right after setup, so a test sees the reply by waiting on the
     * returned activity.
     */
    private ExchangeSubjectActivity exchange(String name, String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeSubjectActivity.class)
                .putExtra("courseName", name).putExtra("crouseNum", code);
        ExchangeSubjectActivity exchange = Robolectric.buildActivity(ExchangeSubjectActivity.class, intent).setup().get();
        exchange.findViewById(R.id.tv_exchange).performClick();
        return exchange;
    }

    /** Swipes the course detail to a tab (the pager arrives there at once). */
    private static void swipe(CourseDetailActivity detail, int index) {
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(index, false);
        // Passing false to setCurrentItem skips the smooth scroll. Idling runs the page-change
        // work it posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text only. The caller clicks the action button afterwards.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has shown or the latest one is dismissed. Otherwise it
        // searches depth-first from the decor view, so the result follows the dialog's layout
        // order.
        return dialog == null || !dialog.isShowing() ? null : firstText(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first search for the first TextView. Buttons and EditTexts count as TextViews, and an
     * empty text is returned rather than skipped. The result is null only when the tree holds no
     * TextView.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private static void clickText(Dialog dialog, String text) {
        List<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case. The
        // cast through List<?> is allowed because found really is an ArrayList.
        dialog.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List<?>) found, text, View.FIND_VIEWS_WITH_TEXT);
        // If nothing matches, get(0) throws and fails the test.
        found.get(0).performClick();
    }

    /** The list of a page of the 淘课吧 pager: 0 我的课程, 1 发现课程. */
    private static RecyclerView list(MainActivity main, int page) {
        // Page 0 maps to the my-courses fragment, and every other number maps to find-courses.
        Class<?> type = page == 0 ? TKB_MyCourseFragment.class : TKB_FindCourseFragment.class;
        // Only fragments already attached to fragment2 are found, so the page must have been
        // created first.
        for (Fragment fragment : main.fragment2.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no page " + page);
    }

    private static PopupWindow popup() {
        // Reads the application shadow's newest popup, whichever screen opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Lays the list out and gives the row at the adapter position (a header counts). */
    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out. The
        // tall layout below keeps the test lists' rows bound.
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> texts(RecyclerView list, int id) {
        layout(list);
        List<String> texts = new ArrayList<>();
        // Walks laid-out children in screen order and skips any child without the id, such as a
        // header. The result can therefore be shorter than the adapter count.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static void layout(RecyclerView list) {
        // Idling first applies pending adapter changes before the measure.
        shadowOf(Looper.getMainLooper()).idle();
        // Exact specs of 1080×8000 px give one fixed size, tall enough for all rows of these test
        // lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
    }

    private void assertOrder(RecyclerView rows, String... names) {
        // The 50 ms advance lets the Spinner's layout-time choice report first. Then waitUntil
        // retries until the titles equal the given order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame: the Spinner reports a choice on layout
        waitUntil(() -> texts(rows, R.id.tv_title).equals(Arrays.asList(names)));
    }
}
