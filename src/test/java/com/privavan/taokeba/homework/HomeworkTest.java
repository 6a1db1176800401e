/*
 * Runs the homework and final-exam flows of the course screens through Robolectric: students
 * (users 1 and 3) read their chapter homework and exams, and a teacher (user 2) publishes them and
 * reads class results. The helpers walk the real screens: tap idles the main looper after each
 * click, started takes the intent a screen launched, and start builds the target activity from it,
 * while waitUntil holds each check back until data the backend answers has arrived. Lists are read
 * from their bound child views rather than the adapter, which is why the class runs on a
 * 1200dp-tall screen. Publishing tests read backend.store back to see what was saved, and every
 * test signs in first.
 */
package com.privavan.taokeba.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavan.taokeba.AppTestBase;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.ChapterBean;
import com.privavan.taokeba.bean.HomeworkCreateDtoList;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.RatingBar;
import com.privavan.taokeba.student.activity.HomeWorkActivity;
import com.privavan.taokeba.student.activity.MainActivity;
import com.privavan.taokeba.student.activity.examination.ExaminationActivity;
import com.privavan.taokeba.student.activity.mine.Mine_CourseActivity;
import com.privavan.taokeba.student.activity.mine.Mine_HomeworkActivity;
import com.privavan.taokeba.student.activity.mine.Mine_TestActivity;
import com.privavan.taokeba.student.activity.tkb.CourseDetailActivity;
import com.privavan.taokeba.student.fragment.mine.Mine_Homework_CompleteFragment;
import com.privavan.taokeba.student.fragment.mine.Mine_Homework_NotFragment;
import com.privavan.taokeba.student.fragment.mine.Mine_Test_CompleteFragment;
import com.privavan.taokeba.student.fragment.mine.Mine_Test_NotFragment;
import com.privavan.taokeba.student.fragment.tkb.TKB_MyCourse_HomeworkFragment;
import com.privavan.taokeba.teacher.activity.ClassResultsActivity;
import com.privavan.taokeba.teacher.activity.FaBuHomeWorkActivity;
import com.privavan.taokeba.teacher.activity.FaBuTestActivity;
import com.privavan.taokeba.teacher.activity.Mine_Homework_TeacherActivity;
import com.privavan.taokeba.teacher.activity.ViewHomeworkActivity;
import com.privavan.taokeba.teacher.adapter.FaBuTestAdapter;
import com.privavan.taokeba.teacher.fragment.Mine_Homework_TeacherFragment;
import com.yanzhenjie.recyclerview.swipe.SwipeAdapterWrapper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A tall screen, so that both groups of the 作业 tab show opened. */
@Config(qualifiers = "h1200dp")
public class HomeworkTest extends AppTestBase {


    /** A tap, then the screen settles (lists rebind). */
    private static void tap(View view) {
        view.performClick();
        // idle runs everything posted to the main looper so far, so the work the click posted is
        // done before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }


    /**
     * Depth-first in child order, checking the view itself first; returns the first match, or null
     * when none is found, e.g. the DatePicker inside the date dialog's decor view.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the latest dialog (a PromptDialog) shows the text. */
    private static boolean dialogShows(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Only the latest dialog is searched; FIND_VIEWS_WITH_TEXT matches views whose text
        // contains the string, ignoring case, so a longer message still counts.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // A start aimed at another screen fails here with both class names; setup then takes the
        // activity through create, start and resume.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The last screen the activity started, past the permission requests. */
    private static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Each call removes one recorded start; the loop empties the record, so a later started()
        // or null check sees only starts made after this one.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // earlier ones
        }
        return intent;
    }

    /** 我的课程 → the course's row → CourseDetailActivity; its 作业 tab loads with the other tabs. */
    private static CourseDetailActivity course(String name) {
        Mine_CourseActivity mine = Robolectric.buildActivity(Mine_CourseActivity.class).setup().get();
        RecyclerView rows = mine.findViewById(R.id.recyclerView);
        // The loop below starts at child 1, so child 0 is never compared; asking for more than one
        // item ensures at least one row past it exists.
        waitUntil(() -> rows.getAdapter().getItemCount() > 1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 1; i < rows.getChildCount(); i++) {
            // Rows are matched on their title, which reads 课程： followed by the course name.
            if (("课程：" + name).equals(text(rows.getChildAt(i), R.id.tv_title))) {
                tap(rows.getChildAt(i));
                // The tap records a start on the list's activity, and CourseDetailActivity is
                // built from that intent.
                return start(CourseDetailActivity.class, started(mine));
            }
        }
        // Reached when no bound row has that title, including rows not laid out on screen.
        throw new AssertionError("no course " + name);
    }

    /** The 作业 tab's groups (平时作业, 期末考试), once their homework has come. */
    private static RecyclerView groups(CourseDetailActivity detail) {
        // The fragment's root view is itself the group list.
        RecyclerView groups = (RecyclerView) fragment(detail, TKB_MyCourse_HomeworkFragment.class).getView();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // a frame: the rows rebind with the answer
            // Ready only once both group rows exist and the second group's nested list has items;
            // the first group's list is not checked.
            return groups.getChildCount() == 2
                    && ((RecyclerView) groups.getChildAt(1).findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0;
        });
        return groups;
    }

    private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns the first fragment of that type held by the activity's support fragment manager;
        // fragments nested inside fragments are not searched.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens a group (平时作业 0, 期末考试 1) and gives its list. */
    private static RecyclerView open(RecyclerView groups, int group) {
        // Group rows are taken by child index, so both must be laid out; the nested list is
        // returned after the tap has settled.
        View row = groups.getChildAt(group);
        tap(row.findViewById(R.id.ll_main_updown));
        return row.findViewById(R.id.recyclerView);
    }

    /** The rows of a list as "title status". */
    private static List<String> rows(RecyclerView items, int status) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            // Only bound child views are read, so rows off screen are missing; with R.id.tv_status
            // a row reads e.g. 第三章 齿轮传动 未发布.
            rows.add(text(items.getChildAt(i), R.id.tv_title) + " " + text(items.getChildAt(i), status));
        }
        return rows;
    }

    private static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> type, int count) {
        RecyclerView list = fragment(activity, type).getView().findViewById(R.id.recyclerView);
        // Waits for exactly that many items, then idles so that many rows are bound as children.
        waitUntil(() -> list.getAdapter().getItemCount() == count);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** ClassResultsActivity's rows as "name status score". */
    private static List<String> results(ClassResultsActivity results) {
        RecyclerView list = results.findViewById(R.id.recyclerView);
        // Both results screens in these tests list two students, so the count is fixed at 2.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // trim drops the trailing space left by an empty score: 王五 未完成 followed by a space
            // becomes 王五 未完成.
            rows.add((text(row, R.id.tv_name) + " " + text(row, R.id.tv_status) + " " + text(row, R.id.tv_score)).trim());
        }
        return rows;
    }

    private static String tab(Activity activity, int i) {
        // getTabAt gives null past the last tab, so i must be below the tab count.
        return ((TabLayout) activity.findViewById(R.id.tabs_main_att)).getTabAt(i).getText().toString();
    }

    // ---- the publish screens (FaBuTestActivity, FaBuHomeWorkActivity)

    /** What the teacher has set per chapter, once the question bank's caps are in. */
    private static List<HomeworkCreateDtoList> settings(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // This is the adapter's own list field, so later edits on the screen show in the returned
        // entries.
        List<HomeworkCreateDtoList> settings =
                ((FaBuTestAdapter) ((SwipeAdapterWrapper) list.getAdapter()).getOriginAdapter()).list_tkb;
        // Every entry needs a positive getSingNum before the caller goes on; an empty list passes
        // at once.
        waitUntil(() -> settings.stream().allMatch(s -> s.getSingNum() > 0));
        return settings;
    }

    /** A chapter's row, opened (each change makes the rows anew, closed). */
    private static View chapter(Activity activity, int i) {
        // Idling first lets rows re-created by an earlier change replace the old ones before the
        // child is read.
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(i);
        // A hidden ll_recy means the row is closed, so ll_main is tapped to open it; an open row
        // is left alone.
        if (row.findViewById(R.id.ll_recy).getVisibility() != View.VISIBLE) {
            tap(row.findViewById(R.id.ll_main));
        }
        return row;
    }

    private static void type(Activity activity, int chapter, int field, String value) {
        ((EditText) chapter(activity, chapter).findViewById(field)).setText(value);
        // Idling lets the screen react to the new text, e.g. by re-creating the rows or showing a
        // cap toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The total beside 发布 (each chapter row has a tv_sumscore of its own). */
    private static String total(Activity activity) {
        return text((View) activity.findViewById(R.id.tv_buy).getParent(), R.id.tv_sumscore);
    }

    private static void stars(Activity activity, int chapter, int stars) {
        View row = chapter(activity, chapter);
        // Each tap adds one star, all on the row found before the first tap.
        for (int i = 0; i < stars; i++) {
            tap(row.findViewById(R.id.img_star_add));
        }
    }

    /** The deadline picker: 确定 on now (already past by then) or on the same time a year ahead. */
    private static void deadline(Activity activity, boolean yearAhead) {
        // Tapping ll_jzday opens an AlertDialog holding a DatePicker, taken as the latest alert
        // dialog.
        tap(activity.findViewById(R.id.ll_jzday));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (yearAhead) {
            DatePicker date = find(dialog.getWindow().getDecorView(), DatePicker.class);
            // Only the year moves: 5 March becomes 5 March of the next year.
            date.updateDate(date.getYear() + 1, date.getMonth(), date.getDayOfMonth());
        }
        // The positive button confirms the date shown, which without the year change is today.
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** The chapters of a course, as the 章节 tab's viewChapter gives them. */
    private List<ChapterBean> chapters(String courseId) {
        // where filters the store's chapters collection by courseId; String.valueOf turns the
        // result into text that Gson parses into ChapterBean objects.
        return new Gson().fromJson(String.valueOf(backend.store.where("chapters", c -> courseId.equals(c.getString("courseId")))),
                new TypeToken<List<ChapterBean>>() { }.getType());
    }

    @Test
    public void studentOpensCourseHomeworkAndExam() throws Exception {
        signIn("1");
        CourseDetailActivity detail = course("机械设计基础");
        RecyclerView groups = groups(detail);
        assertEquals("平时作业", text(groups.getChildAt(0), R.id.tv_title));
        RecyclerView homework = open(groups, 0);
        // Each row pairs a chapter with the student's state: done, past its deadline, or not
        // published yet.
        assertEquals(List.of("第一章 机构的组成与自由度 已完成", "第二章 平面连杆机构 已过截止日期", "第三章 齿轮传动 未发布"),
                rows(homework, R.id.tv_status));
        RecyclerView exam = open(groups, 1);
        assertEquals(List.of("期末考试 已过截止日期"), rows(exam, R.id.tv_status));

        // 已完成 → 查看作业 → the exam page
        tap(homework.getChildAt(0));
        // Tapping a row puts its chapter into the screen's title and sets the action button for
        // that state.
        assertEquals("第一章 机构的组成与自由度", detail.tv_title.getText().toString());
        assertEquals("查看作业", detail.tv_button.getText().toString());
        tap(detail.tv_button);
        Intent intent = started(detail);
        // The extra named courseid carries the homework id, equal to the homeworkId in the page
        // URL checked below.
        assertEquals("1", intent.getStringExtra("courseid"));
        ExaminationActivity page = start(ExaminationActivity.class, intent);
        assertEquals("平时作业", text(page.getWindow().getDecorView(), R.id.tvfoodtitle));
        android.webkit.WebView web = find(page.findViewById(R.id.ll_web), android.webkit.WebView.class);
        String url = AppUtil.URL + "front/startExam.action?homeworkId=1&userId=1";
        // The page loads asynchronously, so the test waits for the WebView's last loaded URL.
        waitUntil(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(fetch(url).contains("已完成，得分 90"));

        // past its deadline and not done, or not published: the button does nothing
        tap(homework.getChildAt(1));
        assertEquals("已过截止日期", detail.tv_button.getText().toString());
        tap(detail.tv_button);
        tap(homework.getChildAt(2));
        assertEquals("本章暂无作业", detail.tv_button.getText().toString());
        tap(detail.tv_button);
        tap(exam.getChildAt(0));
        assertEquals("已过截止日期", detail.tv_button.getText().toString());
        tap(detail.tv_button);
        // None of the three taps started a screen; the earlier start was already taken by
        // started(detail).
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void studentSeesMyHomeworkAndExams() throws Exception {
        signIn("1");
        Mine_HomeworkActivity homework = Robolectric.buildActivity(Mine_HomeworkActivity.class).setup().get();
        RecyclerView pending = list(homework, Mine_Homework_NotFragment.class, 1);
        RecyclerView done = list(homework, Mine_Homework_CompleteFragment.class, 1);
        // Each tab label carries its list's count.
        assertEquals("未完成 1", tab(homework, 0));
        assertEquals("已完成 1", tab(homework, 1));
        assertEquals(List.of("第一章 机构的组成与自由度 90"), rows(done, R.id.tv_source));
        assertEquals(List.of("第二章 平面连杆机构 李老师"), rows(pending, R.id.tv_teacher_name));
        tap(pending.getChildAt(0));
        // A pending item past its deadline only toasts and opens nothing.
        assertEquals("作业已过截止日期", ShadowToast.getTextOfLatestToast());

        Mine_TestActivity exams = Robolectric.buildActivity(Mine_TestActivity.class).setup().get();
        pending = list(exams, Mine_Test_NotFragment.class, 1);
        list(exams, Mine_Test_CompleteFragment.class, 0);
        // The completed tab's label is awaited on its own rather than taken as set once its list
        // is empty.
        waitUntil(() -> "已完成 0".equals(tab(exams, 1)));
        assertEquals("未完成 1", tab(exams, 0));
        tap(pending.getChildAt(0));
        assertEquals("考试已过截止日期", ShadowToast.getTextOfLatestToast());

        // 王五 has the first chapter still open: it opens on the exam page
        signIn("3");
        // Screens are built anew after switching user so they load user 3's lists.
        homework = Robolectric.buildActivity(Mine_HomeworkActivity.class).setup().get();
        pending = list(homework, Mine_Homework_NotFragment.class, 1);
        tap(pending.getChildAt(0));
        Intent intent = started(homework);
        // This screen sends the homework id 1 under the extra courseId, where the course screen
        // used courseid for ExaminationActivity.
        assertEquals("1", intent.getStringExtra("courseId"));
        HomeWorkActivity page = start(HomeWorkActivity.class, intent);
        assertEquals("第一章 机构的组成与自由度", text(page.getWindow().getDecorView(), R.id.tvfoodtitle));
        android.webkit.WebView web = find(page.findViewById(R.id.ll_web), android.webkit.WebView.class);
        String url = AppUtil.URL + "front/startExam.action?homeworkId=1&userId=3";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(fetch(url).contains("未完成"));
    }

    @Test
    public void aRowTappedWhileTheListReloadsOpensNothing() {
        signIn("1");
        Mine_HomeworkActivity homework = Robolectric.buildActivity(Mine_HomeworkActivity.class).setup().get();
        RecyclerView pending = list(homework, Mine_Homework_NotFragment.class, 1);
        // Nothing was started by the tap; the wait then lets the reload finish with the list back
        // at one item.
        tapWhileReloading(pending);
        assertNull(shadowOf(homework).getNextStartedActivity());
        waitUntil(() -> pending.getAdapter().getItemCount() == 1);

        Mine_TestActivity exams = Robolectric.buildActivity(Mine_TestActivity.class).setup().get();
        RecyclerView pendingExams = list(exams, Mine_Test_NotFragment.class, 1);
        ShadowToast.reset();
        tapWhileReloading(pendingExams);
        // A handled tap on this past-deadline exam would toast, so no toast shows the tap was
        // ignored.
        assertNull(ShadowToast.getTextOfLatestToast());
        waitUntil(() -> pendingExams.getAdapter().getItemCount() == 1);

        // 王五 has done the exam
        signIn("3");
        Mine_TestActivity done = Robolectric.buildActivity(Mine_TestActivity.class).setup().get();
        RecyclerView doneExams = list(done, Mine_Test_CompleteFragment.class, 1);
        tapWhileReloading(doneExams);
        assertNull(shadowOf(done).getNextStartedActivity());
        waitUntil(() -> doneExams.getAdapter().getItemCount() == 1);
    }

    /** Pulls the list down and, its reload sent but not yet answered, taps the row it showed. */
    private void tapWhileReloading(RecyclerView list) {
        // The row is taken before the drag, so the tap hits the view the list showed before the
        // reload.
        View row = list.getChildAt(0);
        // The drag, the wait and the tap all run while the store's lock is held, so the reload can
        // only be answered after the block, in the caller's wait.
        synchronized (backend.store) {
            drag(list, 200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // the listener waits 2 s
            tap(row);
        }
    }

    @Test
    public void teacherPublishesFinalTest() {
        signIn("2");
        CourseDetailActivity detail = course("PLC编程与应用");
        // Group 1 is the 期末考试 group.
        RecyclerView exam = open(groups(detail), 1);
        assertEquals(List.of("期末考试 未发布"), rows(exam, R.id.tv_status));
        tap(exam.getChildAt(0));
        assertEquals("发布考试", detail.tv_button.getText().toString());
        // The button is pressed only once the screen holds the course's two chapters, which the
        // publish screen shows as two settings rows.
        waitUntil(() -> detail.chapterList.size() == 2);
        tap(detail.tv_button);
        FaBuTestActivity publish = start(FaBuTestActivity.class, started(detail));
        assertEquals(2, settings(publish).size());

        // First row: 4 single-choice at 15 points is 60; second row: 4 multi-choice at 10 is 40;
        // together 100.
        type(publish, 0, R.id.tv_dannum, "4");
        type(publish, 0, R.id.tv_danscore, "15");
        stars(publish, 0, 3);
        type(publish, 1, R.id.tv_duonum, "4");
        type(publish, 1, R.id.tv_duoscore, "10");
        stars(publish, 1, 1);
        assertEquals("100", total(publish));
        deadline(publish, true);
        // The picked day shown in tv_jzday is kept so the stored cutoff time can be matched
        // against it.
        String day = text(publish.getWindow().getDecorView(), R.id.tv_jzday);
        tap(publish.findViewById(R.id.tv_buy));
        // Publishing goes through the backend, so the test waits for a recorded start; peek leaves
        // it in place for started().
        waitUntil(() -> shadowOf(publish).peekNextStartedActivity() != null);

        Intent intent = started(publish);
        ViewHomeworkActivity view = start(ViewHomeworkActivity.class, intent);
        JSONObject stored = backend.store.find("homeworks", intent.getStringExtra("id"));
        // The stored record carries class 3, type 2 for an exam (chapter homework is stored with
        // type 1) and difficulty 2.
        assertEquals("3", stored.getString("classesId"));
        assertEquals("2", stored.getString("type"));
        assertEquals("2", stored.getString("difficulty"));
        assertTrue(stored.getString("cutoffTime").startsWith(day));
        View screen = view.getWindow().getDecorView();
        assertEquals("编号：" + stored.getString("id"), text(screen, R.id.tv_id));
        assertEquals("总分：100", text(screen, R.id.tv_score));
        assertEquals("班级：PLC2001", text(screen, R.id.tv_classcode));
        assertEquals("截止时间：" + stored.getString("cutoffTime"), text(screen, R.id.tv_time));

        // 王五, in that class, has it to do; his exam of the other class is done
        signIn("3");
        Mine_TestActivity exams = Robolectric.buildActivity(Mine_TestActivity.class).setup().get();
        RecyclerView pending = list(exams, Mine_Test_NotFragment.class, 1);
        // The done list holds user 3's exam from the other class, scored 85.
        RecyclerView done = list(exams, Mine_Test_CompleteFragment.class, 1);
        assertEquals(List.of("期末考试 李老师"), rows(pending, R.id.tv_teacher_name));
        assertEquals("85", text(done.getChildAt(0), R.id.tv_source));
        assertEquals("未完成 1", tab(exams, 0));
        tap(pending.getChildAt(0));
        // Opening the new exam passes its stored id as the courseid extra.
        assertEquals(stored.getString("id"), start(ExaminationActivity.class, started(exams)).getIntent().getStringExtra("courseid"));
    }

    /** 李老师 opens 发布考试 for PLC2001 with the course's chapters, as the class screen hands them on. */
    private FaBuTestActivity publishFinalTest() {
        signIn("2");
        // Each chapter of course 5 becomes a settings entry with only its id and name set.
        List<HomeworkCreateDtoList> list = new ArrayList<>();
        for (ChapterBean chapter : chapters("5")) {
            HomeworkCreateDtoList dto = new HomeworkCreateDtoList();
            dto.setChapterId(chapter.getId());
            dto.setNameDto(chapter.getNameDto());
            list.add(dto);
        }
        // Unlike the chapter homework intent, this one carries chapterId 0 and the chapter list,
        // sent as a Serializable extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaBuTestActivity.class)
                .putExtra("courseName", "PLC编程与应用").putExtra("classId", "3").putExtra("courseId", "5")
                .putExtra("chapterId", "0").putExtra("classcode", "PLC2001").putExtra("ChapterList", (Serializable) list);
        FaBuTestActivity publish = Robolectric.buildActivity(FaBuTestActivity.class, intent).setup().get();
        return publish;
    }

    @Test
    public void finalTestRowsShowWhatWasSet() {
        FaBuTestActivity publish = publishFinalTest();
        List<HomeworkCreateDtoList> settings = settings(publish);

        // a typed multi-choice count counts in the total
        type(publish, 1, R.id.tv_duoscore, "10");
        type(publish, 1, R.id.tv_duonum, "4");
        // 4 at 10 points gives 40, even though the score was typed before the count.
        assertEquals("40", total(publish));

        // the rows made anew after a change show the counts, scores and stars set
        stars(publish, 1, 2);
        // Typing in row 0 re-creates the rows, so row 1 is fetched again below and must still show
        // its own values.
        type(publish, 0, R.id.tv_dannum, "3");
        View row = chapter(publish, 1);
        assertEquals("4", text(row, R.id.tv_duonum));
        assertEquals("10", text(row, R.id.tv_duoscore));
        assertEquals(2, stars((RatingBar) row.findViewById(R.id.ratingbar)));
        assertEquals("3", text(chapter(publish, 0), R.id.tv_dannum));

        // 加 counts on from there, up to the question bank's cap
        tap(chapter(publish, 1).findViewById(R.id.img_duonum_add));
        // From 4 the first tap reaches the cap of 5; the second toasts and leaves 5 both in the
        // settings and on the row.
        tap(chapter(publish, 1).findViewById(R.id.img_duonum_add));
        assertEquals("多选数量不能超过5题", ShadowToast.getTextOfLatestToast());
        assertEquals("5", settings.get(1).getMultiChoiceExamNum());
        assertEquals("5", text(chapter(publish, 1), R.id.tv_duonum));
    }

    @Test
    public void finalTestRules() {
        FaBuTestActivity publish = publishFinalTest();
        List<HomeworkCreateDtoList> settings = settings(publish);
        View screen = publish.getWindow().getDecorView();

        // the question bank caps the counts, typed or tapped
        type(publish, 0, R.id.tv_dannum, "9");
        assertEquals("单选数量不能超过5题", ShadowToast.getTextOfLatestToast());
        assertEquals("5", settings.get(0).getSingleChoiceExamNum());
        ShadowToast.reset();
        tap(chapter(publish, 0).findViewById(R.id.img_dannum_add));
        assertEquals("单选数量不能超过5题", ShadowToast.getTextOfLatestToast());
        assertEquals("5", settings.get(0).getSingleChoiceExamNum());
        type(publish, 1, R.id.tv_duonum, "7");
        assertEquals("多选数量不能超过5题", ShadowToast.getTextOfLatestToast());
        // With the multi-choice count cleared, only the first row's 5 singles score: 5 at 10 is
        // 50, then 5 at 20 is 100.
        type(publish, 1, R.id.tv_duonum, "0");

        // the total must be 100, then a deadline to come
        type(publish, 0, R.id.tv_danscore, "10");
        assertEquals("50", total(publish));
        // A total other than 100 is refused with a toast before the deadline is looked at.
        tap(publish.findViewById(R.id.tv_buy));
        assertEquals("总分数不是100分", ShadowToast.getTextOfLatestToast());
        type(publish, 0, R.id.tv_danscore, "20");
        assertEquals("100", total(publish));
        tap(publish.findViewById(R.id.tv_buy));
        // With 100 points but no deadline, a dialog asks for one.
        assertTrue(dialogShows("请选择截止时间"));
        deadline(publish, false);
        // Today's date counts as already past: the dialog refuses it and tv_jzday stays empty.
        assertTrue(dialogShows("截止时间不能低于现在时间"));
        assertEquals("", text(screen, R.id.tv_jzday));
        deadline(publish, true);
        // A deadline a year ahead is accepted and shown as 10 characters.
        assertEquals(10, text(screen, R.id.tv_jzday).length());

        // each chapter: counts without scores
        type(publish, 1, R.id.tv_duonum, "2");
        tap(publish.findViewById(R.id.tv_buy));
        // Row index 1 is reported as 第2章; a count without a score stops publishing.
        assertTrue(dialogShows("请选择第2章的多选题目数和分数"));
        type(publish, 1, R.id.tv_duonum, "0");
        // The same rule holds for that row's single-choice count.
        type(publish, 1, R.id.tv_dannum, "2");
        tap(publish.findViewById(R.id.tv_buy));
        assertTrue(dialogShows("请选择第2章的单选题目数和分数"));
        // Every refusal above kept the screen open, started nothing and saved nothing for class 3.
        assertNull(shadowOf(publish).peekNextStartedActivity());
        assertTrue(backend.store.where("homeworks", h -> "3".equals(h.getString("classesId"))).isEmpty());
    }

    @Test
    public void teacherTabOpensClassResults() {
        signIn("2");
        CourseDetailActivity detail = course("机械设计基础");
        RecyclerView groups = groups(detail);
        RecyclerView homework = open(groups, 0);
        // The teacher sees each chapter only as published or not, with no student's state.
        assertEquals(List.of("第一章 机构的组成与自由度 已发布", "第二章 平面连杆机构 已发布", "第三章 齿轮传动 未发布"),
                rows(homework, R.id.tv_status));
        RecyclerView exam = open(groups, 1);
        assertEquals(List.of("期末考试 已发布"), rows(exam, R.id.tv_status));

        tap(homework.getChildAt(0));
        assertEquals("查看作业", detail.tv_button.getText().toString());
        tap(detail.tv_button);
        ClassResultsActivity results = start(ClassResultsActivity.class, started(detail));
        // One row per student of the class; a score shows only for a finished one.
        assertEquals(List.of("张三 已完成 90分", "王五 未完成"), results(results));
        assertEquals("查看作业", text(results.getWindow().getDecorView(), R.id.tvfoodtitle));
        // 1/2 is finished students over all listed: 张三 out of 张三 and 王五.
        assertEquals("已完成 1/2", text(results.getWindow().getDecorView(), R.id.tv_completed));

        tap(exam.getChildAt(0));
        assertEquals("查看考试", detail.tv_button.getText().toString());
        tap(detail.tv_button);
        Intent intent = started(detail);
        // coursetype 2 marks the exam, matching the type 2 stored for exams.
        assertEquals("2", intent.getStringExtra("coursetype"));
        assertEquals(List.of("张三 未完成", "王五 已完成 85分"), results(start(ClassResultsActivity.class, intent)));

        // a chapter not published yet: 发布作业
        tap(homework.getChildAt(2));
        assertEquals("发布作业", detail.tv_button.getText().toString());
        tap(detail.tv_button);
        intent = started(detail);
        assertEquals(FaBuHomeWorkActivity.class.getName(), intent.getComponent().getClassName());
        // The unpublished third chapter is chapter 13 of class JX2001.
        assertEquals("13", intent.getStringExtra("chapterId"));
        assertEquals("JX2001", intent.getStringExtra("classcode"));
    }

    @Test
    public void teacherPublishesChapterHomework() {
        signIn("2");
        // The intent carries the same extras the course screen's 发布作业 start is checked for above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaBuHomeWorkActivity.class)
                .putExtra("courseName", "机械设计基础").putExtra("classId", "1").putExtra("chapterId", "13")
                .putExtra("courseId", "1").putExtra("classcode", "JX2001");
        FaBuHomeWorkActivity publish = Robolectric.buildActivity(FaBuHomeWorkActivity.class, intent).setup().get();
        // The question bank caps chapter 13 at 6 single-choice questions.
        assertEquals(6, settings(publish).get(0).getSingNum());
        // 5 at 20 points makes 100, checked as the score extra below.
        type(publish, 0, R.id.tv_dannum, "5");
        type(publish, 0, R.id.tv_danscore, "20");
        stars(publish, 0, 2);
        deadline(publish, true);
        tap(publish.findViewById(R.id.tv_buy));
        waitUntil(() -> shadowOf(publish).peekNextStartedActivity() != null);
        Intent view = started(publish);
        start(ViewHomeworkActivity.class, view);
        assertEquals("2", view.getStringExtra("difficulty"));
        assertEquals("100", view.getStringExtra("score"));
        JSONObject stored = backend.store.find("homeworks", view.getStringExtra("id"));
        assertEquals("13", stored.getString("chapterId"));
        // Chapter homework is stored with type 1.
        assertEquals("1", stored.getString("type"));

        // 张三, in the class, now has that chapter to do
        signIn("1");
        RecyclerView homework = open(groups(course("机械设计基础")), 0);
        // User 1 now sees the third chapter's new homework as not done.
        assertEquals("第三章 齿轮传动 未完成", rows(homework, R.id.tv_status).get(2));
    }

    @Test
    public void teacherListsWhatWasPublished() {
        signIn("2");
        // 我的 tab: a teacher's rows
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // For a teacher the 我的 tab's rows read 发布的作业 and 发布的考试.
        tap(main.findViewById(R.id.ll_four));
        View mine = main.fragment4.getView();
        assertEquals("发布的作业", text(mine, R.id.rl_homework));
        assertEquals("发布的考试", text(mine, R.id.rl_test));
        tap(mine.findViewById(R.id.rl_homework));
        Mine_Homework_TeacherActivity homework = start(Mine_Homework_TeacherActivity.class, started(main));
        assertEquals("发布的作业", text(homework.getWindow().getDecorView(), R.id.tv_title));
        // Tabs appear once the teacher's classes load; here there is one, for JX2001.
        waitUntil(() -> ((TabLayout) homework.findViewById(R.id.tabs_main_att)).getTabCount() == 1);
        assertEquals("JX2001", tab(homework, 0));
        // Each item is a course; open() works on it because a course row also holds ll_main_updown
        // and a nested recyclerView.
        RecyclerView course = list(homework, Mine_Homework_TeacherFragment.class, 1);
        assertEquals("机械设计基础", text(course.getChildAt(0), R.id.tv_title));
        // Only published chapters are listed, so the third chapter does not appear.
        assertEquals(List.of("第一章 机构的组成与自由度 已发布", "第二章 平面连杆机构 已发布"),
                rows(open(course, 0), R.id.tv_status));

        // The same main screen takes the second tap; its earlier start was already taken by
        // started(main).
        tap(mine.findViewById(R.id.rl_test));
        Mine_Homework_TeacherActivity tests = start(Mine_Homework_TeacherActivity.class, started(main));
        assertEquals("发布的考试", text(tests.getWindow().getDecorView(), R.id.tv_title));
        waitUntil(() -> ((TabLayout) tests.findViewById(R.id.tabs_main_att)).getTabCount() == 1);
        course = list(tests, Mine_Homework_TeacherFragment.class, 1);
        assertEquals(List.of("期末考试 已发布"), rows(open(course, 0), R.id.tv_status));
    }
}
