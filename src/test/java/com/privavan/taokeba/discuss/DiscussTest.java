/*
 * Drives CourseDetailActivity's discussion and review tabs under Robolectric against the test
 * backend's store. The tests check what the lists show, what the publish screens send and store,
 * and what is rejected before anything is sent. Each test signs in, opens the course screen
 * through open, finds a tab's view by its fragment type, and reads the tab's RecyclerView rows as
 * joined strings. Publishing goes through add, which taps the tab's plus and launches the screen
 * it started, and then submit. The course screen is paused while a publish screen is up and
 * resumed afterwards, so its tabs load again. Some tests hold the store's lock so that a server
 * answer stays pending while the screen is scrolled.
 */
package com.privavan.taokeba.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.privavan.taokeba.AppTestBase;
import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.RatingBar;
import com.privavan.taokeba.student.activity.MainActivity;
import com.privavan.taokeba.student.activity.tkb.CourseDetailActivity;
import com.privavan.taokeba.student.activity.tkb.DiscussionFaBuActivity;
import com.privavan.taokeba.student.activity.tkb.EvaluateFaBuActivity;
import com.privavan.taokeba.student.fragment.main.index_second_Fragment;
import com.privavan.taokeba.student.fragment.tkb.TKB_MyCourseFragment;
import com.privavan.taokeba.student.fragment.tkb.TKB_MyCourse_DiscussFragment;
import com.privavan.taokeba.student.fragment.tkb.TKB_MyCourse_EvaluateFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** CourseDetailActivity's tabs 讨论 and 评价 and their publish screens. */
@Config(qualifiers = "w360dp-h1600dp")
public class DiscussTest extends AppTestBase {
    /**
     * Fragment types that tab and list look for among the activity's fragments to reach the
     * discussion tab and the review tab.
     */
    private static final Class<TKB_MyCourse_DiscussFragment> DISCUSS = TKB_MyCourse_DiscussFragment.class;
    private static final Class<TKB_MyCourse_EvaluateFragment> EVALUATE = TKB_MyCourse_EvaluateFragment.class;

    /** The course screen as 我的课程 opens it (no class: bought alone; null: as 发现课程 opens it), once 详情 has answered. */
    private ActivityController<CourseDetailActivity> open(String courseId, String classId) {
        // Builds the intent the way the course list would, with a fixed course name; classId goes
        // in as given, so "" covers a course bought alone and null covers a screen opened without
        // a class.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
                .putExtra("courseId", courseId).putExtra("courseName", "课程").putExtra("classId", classId);
        // Delegates to the intent overload, which also serves tests that reuse an intent the app
        // itself started.
        return open(intent);
    }

    private ActivityController<CourseDetailActivity> open(Intent intent) {
        // setup() runs create, start and resume; the tabs are not read until myCourseBean is set,
        // which marks that the detail request has answered.
        ActivityController<CourseDetailActivity> detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
        waitUntil(() -> detail.get().myCourseBean != null);
        return detail;
    }

    private static View tab(CourseDetailActivity detail, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the requested type in the activity's own
        // fragment manager; if none is attached, the test fails with the tab's class name.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    private static RecyclerView list(CourseDetailActivity detail, Class<? extends Fragment> type) {
        // Both tabs use the same recyclerView id, so the fragment type is what picks the list.
        return tab(detail, type).findViewById(R.id.recyclerView);
    }

    /** Taps the tab's ＋ and opens the publish screen it starts. */
    private static <T extends Activity> T add(CourseDetailActivity detail, Class<? extends Fragment> type, Class<T> screen) {
        // start checks the class of the next started activity before building it, so a plus that
        // opens the wrong screen fails here.
        tab(detail, type).findViewById(R.id.img_add_discuss).performClick();
        return start(detail, screen);
    }

    /** The rows shown (the 评价 header left out), each as "name|title|content" or "name|stars|content". */
    private static List<String> rows(RecyclerView list) {
        // Only attached child views are read, so rows scrolled out of view are not listed.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without a user-name view, such as the review header, are skipped.
            if (row.findViewById(R.id.tv_usernamename) == null) {
                continue;
            }
            // A row with a rating bar is a review, so its middle part is the star count and its
            // content comes from tv_content; any other row gives its topic title and
            // tv_discusscontent.
            RatingBar stars = row.findViewById(R.id.ratingbar);
            rows.add(text(row, R.id.tv_usernamename) + "|" + (stars == null ? text(row, R.id.tv_discusstitle)
                    : String.valueOf(stars(stars))) + "|" + text(row, stars == null ? R.id.tv_discusscontent : R.id.tv_content));
        }
        return rows;
    }


    /** Types the text into the publish screen and taps its submit. */
    private static void submit(Activity fabu, String text) {
        ((EditText) fabu.findViewById(R.id.tv_content)).setText(text);
        // The text is set before the tap, so the submit handler reads it; an empty string
        // exercises the empty-content check.
        fabu.findViewById(R.id.tv_submit).performClick();
    }

    private static String dialogText() {
        // Text is collected only while the latest dialog is still showing; otherwise the result is
        // "".
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? collect(dialog.getWindow().getDecorView()) : "";
    }

    /**
     * Depth-first concatenation of every TextView's text under the view, with no separators, so an
     * assertion must match the whole dialog's text run together.
     */
    private static String collect(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(collect(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    private static <T extends Activity> T start(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // taken once; peekNextStartedActivity is used where the intent must remain for this
        // method.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void postATopic() {
        // 淘课吧 → 我的课程 → 机械设计基础 (class JX2001)
        signIn("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches MainActivity to its second tab; idling the looper lets the fragment change
        // commit before fragment2's child fragments are read.
        main.findViewById(R.id.ll_two).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((index_second_Fragment) main.fragment2).viewpager.setCurrentItem(0);
        RecyclerView courses = null;
        for (Fragment f : main.fragment2.getChildFragmentManager().getFragments()) {
            if (f instanceof TKB_MyCourseFragment) {
                courses = f.getView().findViewById(R.id.recyclerView);
            }
        }
        // An effectively final copy of courses, so the lambda below can capture it.
        RecyclerView mine = courses;
        waitUntil(() -> mine.getAdapter().getItemCount() == 3);
        // Measuring and laying out at 1080 by 4000 pixels places all three rows, so
        // findViewHolderForAdapterPosition(1) has a view holder to click.
        mine.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        mine.layout(0, 0, 1080, 4000);
        mine.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tap on the course row started CourseDetailActivity, and that intent is reused so the
        // screen opens exactly as the list asked.
        ActivityController<CourseDetailActivity> detail = open(shadowOf(main).getNextStartedActivity());
        assertEquals("true", detail.get().hasBuy);
        RecyclerView list = list(detail.get(), DISCUSS);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // newest topic first, each followed by its replies
        assertEquals(List.of("王五|发布了讨论：|怎样判断四杆机构有没有急回特性？",
                "张三|发布了讨论：|计算自由度时，局部自由度应该怎么处理？",
                "李老师|回复了 @张三|局部自由度不影响机构的整体运动，计算前先把它去掉。"), rows(list));

        // The plus is tapped directly rather than through add, so the intent can be peeked at
        // before start takes it; parentId "0" marks a new topic rather than a reply.
        tab(detail.get(), DISCUSS).findViewById(R.id.img_add_discuss).performClick();
        Intent intent = shadowOf(detail.get()).peekNextStartedActivity();
        assertEquals("0", intent.getStringExtra("parentId"));
        assertEquals("1", intent.getStringExtra("classId"));
        DiscussionFaBuActivity fabu = start(detail.get(), DiscussionFaBuActivity.class);
        // Pausing the course screen while the publish screen is up means the later resume is what
        // makes the tab load again.
        detail.pause();
        submit(fabu, "连杆机构的死点位置有什么用？");
        waitUntil(fabu::isFinishing);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // The stored row is found by its content and checked for the class and parent the publish
        // screen sent.
        JSONObject row = backend.store.first("discussions", d -> "连杆机构的死点位置有什么用？".equals(d.getString("content")));
        assertEquals("1", row.getString("classesId"));
        assertEquals("0", row.getString("parentId"));

        // back on the tab the list is loaded again, the new topic on top
        detail.resume();
        // One new topic: the three rows become four.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("张三|发布了讨论：|连杆机构的死点位置有什么用？", rows(list).get(0));
    }

    @Test
    public void aReplyShowsUnderTheRowItAnswers() {
        signIn("1");
        ActivityController<CourseDetailActivity> detail = open("1", "1");
        RecyclerView list = list(detail.get(), DISCUSS);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);

        // 回复 on 王五's topic (the newest, above 张三's older thread)
        list.getChildAt(0).findViewById(R.id.img_huifu).performClick();
        // The reply button of the top row passes that topic's id, "3", as parentId.
        assertEquals("3", shadowOf(detail.get()).peekNextStartedActivity().getStringExtra("parentId"));
        DiscussionFaBuActivity fabu = start(detail.get(), DiscussionFaBuActivity.class);
        detail.pause();
        submit(fabu, "看极位夹角是否大于零。");
        waitUntil(fabu::isFinishing);
        detail.resume();
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        // The reply lands at index 1, directly under the topic it answers and above the older
        // thread.
        assertEquals("张三|回复了 @王五|看极位夹角是否大于零。", rows(list).get(1));

        // a reply to a reply follows it, after the older replies of the same topic
        list.getChildAt(3).findViewById(R.id.img_huifu).performClick();
        fabu = start(detail.get(), DiscussionFaBuActivity.class);
        detail.pause();
        submit(fabu, "明白了，谢谢老师。");
        waitUntil(fabu::isFinishing);
        detail.resume();
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        // The reply to a reply comes in at index 4, after the teacher's reply in the older thread.
        assertEquals("张三|回复了 @李老师|明白了，谢谢老师。", rows(list).get(4));
    }

    /** 王五 starts ten topics (话题1..话题10) in course 1's class 1. */
    private void addTopics() {
        // Topic i gets day i of one month as its time, so newest-first order puts topic 10 on top.
        for (int i = 1; i <= 10; i++) {
            JSONObject row = new JSONObject();
            row.put("courseId", "1");
            row.put("classesId", "1");
            row.put("parentId", "0");
            row.put("userId", "3");
            row.put("content", "话题" + i);
            row.put("createTime", String.format("2024-06-%02d 09:00:00", i));
            backend.store.insert("discussions", row);
        }
    }

    @Test
    public void discussionsAreKeptPerClassAndPagedByTen() {
        addTopics();
        signIn("1");
        RecyclerView list = list(open("1", "1").get(), DISCUSS);
        // Class 1 now has 13 rows (3 seeded plus 10 added), and the first page stops at ten.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("王五|发布了讨论：|话题10", rows(list).get(0));
        // pull up for the next page
        list.scrollBy(0, 100_000);
        drag(list, -200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        waitUntil(() -> list.getAdapter().getItemCount() == 13);

        // course 2, bought alone (no class): only its own talk
        RecyclerView other = list(open("2", "").get(), DISCUSS);
        waitUntil(() -> other.getAdapter().getItemCount() == 1);
        assertEquals("张三|发布了讨论：|三视图的投影规律有什么好记的口诀？", rows(other).get(0));
    }

    @Test
    public void leavingRightAfterAPullDropsTheReload() {
        signIn("1");
        ActivityController<CourseDetailActivity> detail = open("1", "1");
        RecyclerView discuss = list(detail.get(), DISCUSS);
        RecyclerView evaluate = list(detail.get(), EVALUATE);
        waitUntil(() -> discuss.getAdapter().getItemCount() == 3 && rows(evaluate).size() == 1);
        // both tabs pulled down, and the screen left before their 2 s are up
        drag(discuss, 200);
        drag(evaluate, 200);
        detail.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(3, discuss.getAdapter().getItemCount());
        assertEquals(1, rows(evaluate).size());
    }

    @Test
    public void scrollingWhileTheTabsReloadOnReturnKeepsTheLists() {
        addTopics();
        // Ten reviews of course 1 by user 2 on consecutive days give the review tab enough rows to
        // scroll, as the ten added topics do for the discussion tab.
        for (int i = 1; i <= 10; i++) {
            JSONObject review = new JSONObject();
            review.put("courseId", "1");
            review.put("userId", "2");
            review.put("score", "5");
            review.put("anonymous", "0");
            review.put("content", "评价" + i);
            review.put("createTime", String.format("2024-06-%02d 10:00:00", i));
            backend.store.insert("comments", review);
        }
        signIn("1");
        ActivityController<CourseDetailActivity> detail = open("1", "1");
        RecyclerView discuss = list(detail.get(), DISCUSS);
        RecyclerView evaluate = list(detail.get(), EVALUATE);
        waitUntil(() -> discuss.getAdapter().getItemCount() == 10 && evaluate.getAdapter().getItemCount() == 11);
        // Lets anything still queued from the first load run before the screen is paused.
        shadowOf(Looper.getMainLooper()).idle();
        // back on the screen, the lists are scrolled while the server is still answering
        detail.pause();
        // While the store's lock is held, the loads that resume starts stay unanswered, so both
        // scrolls happen while the tabs are waiting; once released, the lists must settle at the
        // same counts.
        synchronized (backend.store) {
            detail.resume();
            discuss.scrollBy(0, 100_000);
            evaluate.scrollBy(0, 100_000);
        }
        waitUntil(() -> discuss.getAdapter().getItemCount() == 10 && evaluate.getAdapter().getItemCount() == 11);
    }

    @Test
    public void reviewACourse() {
        signIn("1");
        ActivityController<CourseDetailActivity> detail = open("1", "1");
        RecyclerView list = list(detail.get(), EVALUATE);
        waitUntil(() -> rows(list).size() == 1);
        // The single seeded review shows a masked name with 4 stars.
        assertEquals(List.of("王**|4|例题讲解清楚，课后习题偏少。"), rows(list));
        // the header's rating is fixed: a tap changes nothing
        RatingBar header = list.getChildAt(0).findViewById(R.id.ratingbar);
        // A tap on the first star of the header bar leaves it at 4.
        header.getChildAt(0).performClick();
        assertEquals(4, stars(header));

        EvaluateFaBuActivity fabu = add(detail.get(), EVALUATE, EvaluateFaBuActivity.class);
        assertEquals("评价", ((TextView) fabu.findViewById(R.id.tvfoodtitle)).getText().toString());
        RatingBar rating = fabu.findViewById(R.id.ratingbar);
        // Fifth star, then third: the last tap decides, giving 3.
        rating.getChildAt(4).performClick();
        rating.getChildAt(2).performClick();
        assertEquals(3, stars(rating));
        detail.pause();
        submit(fabu, "机构分析部分讲得很透彻。");
        waitUntil(fabu::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // User 1's review is the only one that user has, so first finds the new row.
        JSONObject row = backend.store.first("comments", c -> "1".equals(c.getString("userId")));
        assertEquals("3", row.getString("score"));
        assertEquals("0", row.getString("anonymous"));
        assertEquals("13", backend.store.find("courses", "1").getString("commentNum"));

        detail.resume();
        // Two reviews, the new one first.
        waitUntil(() -> rows(list).size() == 2);
        assertEquals("张三|3|机构分析部分讲得很透彻。", rows(list).get(0));
        // a row's stars are frozen too
        RatingBar shown = list.getChildAt(1).findViewById(R.id.ratingbar);
        shown.getChildAt(4).performClick();
        assertEquals(3, stars(shown));

        // a second review of the same course: the server's message, and the screen closes
        fabu = add(detail.get(), EVALUATE, EvaluateFaBuActivity.class);
        submit(fabu, "再评一次。");
        waitUntil(fabu::isFinishing);
        assertEquals("您已评价过该课程", ShadowToast.getTextOfLatestToast());
        assertEquals(2, backend.store.where("comments", c -> "1".equals(c.getString("courseId"))).size());
    }

    @Test
    public void anAnonymousReviewShowsTheMaskedName() {
        signIn("1");
        ActivityController<CourseDetailActivity> detail = open("2", "");
        RecyclerView list = list(detail.get(), EVALUATE);
        EvaluateFaBuActivity fabu = add(detail.get(), EVALUATE, EvaluateFaBuActivity.class);
        // img_nmpj is tapped once before rating; the stored anonymous flag is "1" and the shown
        // name is masked.
        fabu.findViewById(R.id.img_nmpj).performClick();
        ((RatingBar) fabu.findViewById(R.id.ratingbar)).getChildAt(4).performClick();
        detail.pause();
        submit(fabu, "配套图例很多。");
        waitUntil(fabu::isFinishing);
        detail.resume();
        waitUntil(() -> rows(list).size() == 1);
        assertEquals("张**|5|配套图例很多。", rows(list).get(0));
        assertEquals("1", backend.store.first("comments", c -> "2".equals(c.getString("courseId"))).getString("anonymous"));
    }

    @Test
    public void aBadWordIsRejectedAndNothingPosted() {
        signIn("1");
        CourseDetailActivity detail = open("1", "1").get();
        DiscussionFaBuActivity discuss = add(detail, DISCUSS, DiscussionFaBuActivity.class);
        // The text contains a listed word: a toast names the word, the publish screen stays open,
        // and the table keeps its 4 seeded rows.
        submit(discuss, "这道题谁会谁是傻瓜");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("内容含有敏感词“傻瓜”，请修改后再发布", ShadowToast.getTextOfLatestToast());
        assertFalse(discuss.isFinishing());
        assertEquals(4, backend.store.table("discussions").size());

        EvaluateFaBuActivity evaluate = add(detail, EVALUATE, EvaluateFaBuActivity.class);
        // Resetting makes the wait below see only the new toast, not the one left from the
        // discussion screen.
        ShadowToast.reset();
        submit(evaluate, "垃圾课程");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("内容含有敏感词“垃圾”，请修改后再发布", ShadowToast.getTextOfLatestToast());
        assertFalse(evaluate.isFinishing());
        assertNull(backend.store.first("comments", c -> "1".equals(c.getString("userId"))));
    }

    @Test
    public void notBoughtAndEmptyAreCheckedBeforeSending() throws Exception {
        // 王五 opens course 2 from 发现课程: he has not bought it
        signIn("3");
        // A null classId opens the course screen without a class, and user 3 has not bought course
        // 2.
        CourseDetailActivity detail = open("2", null).get();
        submit(add(detail, DISCUSS, DiscussionFaBuActivity.class), "请问有配套习题吗？");
        // The dialog is checked right after the tap, so it is shown without waiting for the
        // server.
        assertEquals("抱歉，您未购买课程", dialogText());
        submit(add(detail, EVALUATE, EvaluateFaBuActivity.class), "不错");
        assertEquals("抱歉，您未购买课程", dialogText());
        // Sleeping and idling gives any request that had been sent time to land, so the unchanged
        // counts show that nothing was posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, backend.store.table("discussions").size());
        assertEquals(2, backend.store.table("comments").size());

        // bought, but nothing typed
        signIn("1");
        detail = open("1", "1").get();
        // Empty content is refused with a toast straight after the tap, for both publish screens.
        submit(add(detail, DISCUSS, DiscussionFaBuActivity.class), "");
        assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        submit(add(detail, EVALUATE, EvaluateFaBuActivity.class), "");
        assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
    }
}
