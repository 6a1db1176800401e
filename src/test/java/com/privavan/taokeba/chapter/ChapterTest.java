/*
 * Drives the chapter part of the app end to end under Robolectric: from the course list into
 * CourseDetailActivity, then into the chapter rows, their nested section lists and the tags on
 * each section. Each tag tap is followed through the intent it starts into the viewer, list,
 * player or cache screen, and that screen is built from the same intent. The helpers find lists
 * inside fragments and swipe rows, and they read dialogs, popups, toasts and logs. They also
 * compute where a downloaded document is stored and query the videoCache SQLite table. Most tests
 * sign in first and then open the course, because the detail screen loads as the signed-in user;
 * permission answers must follow the order in which the screen asks.
 */
package com.privavan.taokeba.chapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lemon.utils.EncryptUtils;
import com.lemon.utils.SDCardUtils;
import com.privavan.taokeba.AppTestBase;
import com.privavan.taokeba.R;
import com.privavan.taokeba.account.DataHolder;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.myutil.SQLiteUtils;
import com.privavan.taokeba.student.activity.MainActivity;
import com.privavan.taokeba.student.activity.mine.Mine_CacheActivity;
import com.privavan.taokeba.student.activity.mine.MyCachectivity;
import com.privavan.taokeba.publicactivity.qrcode.DataActivity;
import com.privavan.taokeba.student.activity.tkb.CourseDetailActivity;
import com.privavan.taokeba.student.activity.tkb.ExpanreadActivity;
import com.privavan.taokeba.student.activity.tkb.PDFPreviewActivity;
import com.privavan.taokeba.student.activity.tkb.ShowActivity;
import com.privavan.taokeba.student.activity.tkb.VideoCacheActivity;
import com.privavan.taokeba.student.fragment.main.index_second_Fragment;
import com.privavan.taokeba.student.fragment.tkb.TKB_MyCourseFragment;
import com.privavan.taokeba.student.fragment.tkb.TKB_MyCourse_ChapterFragment;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.sun.net.httpserver.HttpServer;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipFile;

/**
 * Every test builds its own activities; backend, signIn, waitUntil, text and answerPermissions
 * come from AppTestBase, and the tests here use them only through their calls.
 */
public class ChapterTest extends AppTestBase {

    /** CourseDetailActivity for course 1 with the extras 我的课程 gives (class JX2001); the 详情 tab tells hasBuy. */
    private CourseDetailActivity openCourse() {
        // The static is set before setup(), because setup runs onCreate, which is the first point
        // at which the activity can read it.
        DataHolder.CourseType = "MyCourse";
        Intent intent = new Intent().putExtra("courseId", "1").putExtra("courseName", "机械设计基础")
                .putExtra("classCode", "JX2001").putExtra("classId", "1");
        return opened(Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get());
    }

    private static CourseDetailActivity opened(CourseDetailActivity detail) {
        // The wait needs both conditions because the tests read both the chapter rows and
        // myCourseBean; waiting on either one alone could let a test see the other still unset.
        waitUntil(() -> chapters(detail).getAdapter().getItemCount() == 3 && detail.myCourseBean != null);
        // the chapter tab asks for storage on opening (unless granted): not what the tests look at
        while (shadowOf(detail).getNextStartedActivity() != null) {
            continue;
        }
        return detail;
    }

    private static RecyclerView myCourses(MainActivity main) {
        // The search uses fragment2's child manager, not the activity's, because the course list
        // is nested inside the second tab; the first TKB_MyCourseFragment found is used.
        for (Fragment f : main.fragment2.getChildFragmentManager().getFragments()) {
            if (f instanceof TKB_MyCourseFragment) {
                // getView() is non-null only once the fragment's view exists, so callers idle the
                // main looper after switching tabs.
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no 我的课程");
    }

    private static RecyclerView chapters(CourseDetailActivity detail) {
        // Unlike myCourses, this search uses the activity's own fragment manager, because the
        // chapter tab is a top-level fragment of the detail screen.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof TKB_MyCourse_ChapterFragment) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no chapter tab");
    }

    /** Opens chapter i and returns its section rows. */
    private static RecyclerView expand(CourseDetailActivity detail, int i) {
        // getChildAt indexes attached child views, not adapter positions, so i works only for
        // chapter rows that are currently laid out.
        View chapter = chapters(detail).getChildAt(i);
        chapter.findViewById(R.id.ll_main_updown).performClick();
        // Idling runs the work the click posted, so the nested list is filled and shown before it
        // is returned.
        shadowOf(Looper.getMainLooper()).idle();
        // The section list is found inside this chapter row, so each chapter has its own nested
        // RecyclerView.
        return chapter.findViewById(R.id.recyclerView);
    }

    private static List<String> tags(View section) {
        List<String> tags = new ArrayList<>();
        TagFlowLayout flow = section.findViewById(R.id.fl_type);
        for (int i = 0; i < flow.getChildCount(); i++) {
            // The cast expects every child of fl_type to be a TextView; the labels come back in
            // display order.
            tags.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        return tags;
    }

    private static View tag(View section, String name) {
        TagFlowLayout flow = section.findViewById(R.id.fl_type);
        for (int i = 0; i < flow.getChildCount(); i++) {
            // Labels must match exactly, and the first match is returned, so with a duplicate
            // label the earlier tag is the one tapped.
            if (((TextView) flow.getChildAt(i)).getText().toString().equals(name)) {
                return flow.getChildAt(i);
            }
        }
        throw new AssertionError("no tag " + name);
    }

    /** Taps row i of a list; on a SwipeMenuRecyclerView row the listener sits on its content view. */
    private static void tap(RecyclerView list, int i) {
        View row = list.getChildAt(i);
        // Plain rows have no swipe_content, so findViewById returns null and the row itself is
        // clicked.
        View content = row.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_content);
        (content == null ? row : ((ViewGroup) content).getChildAt(0)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void grantStorage() {
        // Granting through the shadow application makes later permission checks pass, so screens
        // skip the request and downloads can write to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Where ShowActivity and the detail header keep a downloaded document. */
    private static File downloaded(String url) {
        // Example: for a URL ending in name=freedom.docx the file is the SD path, then /a/, the
        // MD5 hex of the whole URL and .docx. The extension runs from the last dot, so a URL with
        // no dot would make substring(-1) throw.
        return new File(SDCardUtils.getExternalSdCardPath() + "/a/" + EncryptUtils.encryptMD5ToString(url)
                + url.substring(url.lastIndexOf(".")));
    }

    private static boolean logged(String tag, String message) {
        // This is a substring match against every message logged under the tag since the last
        // ShadowLog.clear(), so an earlier message under the same tag also counts.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(message));
    }

    /** The URL the player was given (the GSY stand-in plays nothing). */
    private static String playing(GSYVideoPlayer player) {
        try {
            // The field is looked up on GSYVideoPlayer itself, so the lookup works for whichever
            // subclass the screen uses. If the field is renamed, the reflection error surfaces
            // wrapped in an AssertionError.
            Field url = GSYVideoPlayer.class.getDeclaredField("mUrl");
            url.setAccessible(true);
            return (String) url.get(player);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static PopupWindow popup() {
        // This returns the most recently shown popup, or null if none has been shown yet.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the section's 微课视频 and returns the list of the popup it opens. */
    private static RecyclerView videos(View section) {
        // The previous popup is kept so that the wait below passes only for a newly opened popup,
        // not for one left over from an earlier tap.
        PopupWindow before = popup();
        tag(section, "微课视频").performClick();
        // There are two waits because the list may still be empty when the popup first shows; the
        // second wait keeps callers from tapping a row that does not exist yet.
        waitUntil(() -> popup() != before && popup().isShowing());
        RecyclerView videos = popup().getContentView().findViewById(R.id.recyclerView);
        waitUntil(() -> videos.getChildCount() > 0);
        return videos;
    }

    private boolean hasRead(String userId, String sectionId) {
        // A record with no userId does not match, because userId.equals(null) is false.
        return backend.store.first("reads", r -> userId.equals(r.getString("userId"))
                && sectionId.equals(r.getString("sectionId"))) != null;
    }

    private static int cached(Context context, String sql) {
        // try-with-resources closes the cursor; getCount counts every row the query returns.
        try (Cursor rows = SQLiteUtils.createSQLiteUtils(context, 1).toSqlQueryData(sql, null)) {
            return rows.getCount();
        }
    }

    /** A videoCache row as the cache job writes it. */
    private static String[] cacheRow(String videoName, String courseId, String courseName, String section) {
        // Example: cacheRow("转动副", "1", "机械设计基础", "1.2 运动副") gives /sdcard/taokebaDwonLoad/转动副.jpg
        // and .mp4, wraps the course name in 《》 and puts "1" at index 5.
        // aCachedCourseWithNoTypeIsListed nulls index 5, and offlineVideosAreListedACourseARow
        // sees it shown as 基础课.
        String folder = "/sdcard/taokebaDwonLoad/";
        return new String[]{folder + videoName + ".jpg", folder + videoName + ".mp4", videoName, "陈立德",
                "《" + courseName + "》", "1", "JX2001", courseName, courseId, section};
    }

    /** The first view under root showing this text, or null. */
    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches on contained text, ignoring case, so a longer label that
        // contains text also counts; the first match in traversal order is returned.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Whether the latest dialog is showing with this text. */
    private static boolean shows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one, so isShowing is checked as well; without it, an
        // earlier prompt could satisfy a wait for a new one.
        return dialog != null && dialog.isShowing() && withText(dialog.getWindow().getDecorView(), text) != null;
    }

    private static View button(String label) {
        // With no dialog shown yet, getLatestDialog returns null and this call throws
        // NullPointerException, so it is used only after shows has passed.
        return withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
    }


    @Test
    public void chapterListShowsSectionsTagsAndReadMarks() {
        // User 1 is the account under which this course counts as bought (hasBuy "true") and
        // section 1.1 shows its 已学 mark.
        signIn("1");
        // 淘课吧 → 我的课程 → 机械设计基础 (the list has a header row)
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ll_two switches to the second tab; idling lets fragment2 attach its child fragments
        // before myCourses searches them.
        main.findViewById(R.id.ll_two).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((index_second_Fragment) main.fragment2).viewpager.setCurrentItem(0);
        RecyclerView courses = myCourses(main);
        waitUntil(() -> courses.getAdapter().getItemCount() == 3);
        // An explicit measure and layout at 1080×4000 binds the rows into view holders, so
        // position 1 can be found and clicked.
        courses.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        courses.layout(0, 0, 1080, 4000);
        // Position 1 is the first course, past the header at position 0.
        courses.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Unlike openCourse, the detail screen is built from the intent the course row actually
        // started, so this checks the extras the list really sends.
        CourseDetailActivity detail = opened(Robolectric.buildActivity(CourseDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get());
        assertEquals("true", detail.hasBuy);
        assertEquals("第一章 机构的组成与自由度", text(chapters(detail).getChildAt(0), R.id.tv_title));
        RecyclerView sections = expand(detail, 0);
        // The nested list's parent is the collapsible container; VISIBLE confirms the click
        // expanded the chapter.
        assertEquals(View.VISIBLE, ((View) sections.getParent()).getVisibility());
        assertEquals(2, sections.getChildCount());
        View first = sections.getChildAt(0);
        assertEquals("1.1 自由度计算", text(first, R.id.tv_title));
        // The first section has three tags and the second has two, so the tag row differs from
        // section to section.
        assertEquals(List.of("PPT课件", "在线案例", "拓展阅读"), tags(first));
        assertEquals("已学", text(first, R.id.tv_has_read));
        assertEquals(List.of("PPT课件", "微课视频"), tags(sections.getChildAt(1)));
    }

    @Test
    public void leavingTheCourseReleasesItsSectionLists() {
        DataHolder.CourseType = "MyCourse";
        Intent intent = new Intent().putExtra("courseId", "1").putExtra("courseName", "机械设计基础")
                .putExtra("classCode", "JX2001").putExtra("classId", "1");
        // The controller is kept, unlike in openCourse, so the test can drive the lifecycle
        // through to destroy.
        ActivityController<CourseDetailActivity> controller = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
        RecyclerView.Adapter<?> sections = expand(opened(controller.get()), 0).getAdapter();
        // While the screen is alive, the section adapter is registered on the default EventBus.
        assertTrue(EventBus.getDefault().isRegistered(sections));
        // back: the screen closes and its section lists no longer hear the bus
        controller.get().finish();
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(sections));
    }

    @Test
    public void lockedSectionOfACourseNotBoughtShowsThePurchaseSheet() {
        // There is no signIn here, so the course is opened without an account and is not bought.
        CourseDetailActivity detail = openCourse();
        RecyclerView sections = expand(detail, 0);
        // a guest sees no read marks; the open section 1.1 is free to try
        assertEquals(View.GONE, sections.getChildAt(0).findViewById(R.id.ll_studen_read).getVisibility());
        tag(sections.getChildAt(0), "在线案例").performClick();
        // The free section opens its case list directly, with no purchase prompt.
        assertEquals(ExpanreadActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // 1.2 is locked
        tag(sections.getChildAt(1), "微课视频").performClick();
        assertTrue(shows("您还未购买该课程，只能体验试读章节，赶快去购买吧。"));
        // No activity starts for the locked section; the purchase prompt is the only outcome.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void pptOpensFullScreenOrInTheHeader() throws Exception {
        signIn("1");
        // Storage is granted before opening, so no permission prompt comes between the tap and the
        // download.
        grantStorage();
        CourseDetailActivity detail = openCourse();
        RecyclerView sections = expand(detail, 0);

        // 1.1's PPT课件 is a Word document: 确定 → ShowActivity downloads it and hands it to TbsReaderView
        tag(sections.getChildAt(0), "PPT课件").performClick();
        waitUntil(() -> shows("是否全屏展示？"));
        button("确定").performClick();
        Intent show = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowActivity.class.getName(), show.getComponent().getClassName());
        // The expected URL is built from AppUtil.URL, so it follows whatever base the test backend
        // serves.
        String url = AppUtil.URL + "front/courseware.action?id=1&name=freedom.docx";
        assertEquals(url, show.getStringExtra("url"));
        ShowActivity viewer = Robolectric.buildActivity(ShowActivity.class, show).setup().get();
        File docx = downloaded(url);
        // The test waits for both the file and the loading view being hidden, so it looks at the
        // file only after the screen has finished with it.
        waitUntil(() -> docx.exists() && viewer.findViewById(R.id.ll_load).getVisibility() == View.GONE);
        // A .docx is a ZIP archive, so finding word/document.xml shows the whole document was
        // saved; a truncated body or an error page would not open as a ZIP.
        try (ZipFile zip = new ZipFile(docx)) {
            assertNotNull(zip.getEntry("word/document.xml"));
        }
        // with no X5 core here the reader declines the file, as the real SDK does
        assertTrue(logged("TbsReaderView", "not supported by:docx"));

        // 1.2's PPT课件 is a PDF: 取消 → downloaded for the reader in the header
        ShadowLog.clear();
        tag(sections.getChildAt(1), "PPT课件").performClick();
        waitUntil(() -> shows("是否全屏展示？"));
        button("取消").performClick();
        // Choosing 取消 puts web_view into the header frame instead of starting ShowActivity.
        assertEquals(detail.web_view, detail.fl_head.getChildAt(0));
        File pdf = downloaded(AppUtil.URL + "front/courseware.action?id=7&name=pairs.pdf");
        waitUntil(() -> logged("TbsReaderView", "not supported by:pdf"));
        // Reading the first bytes as ASCII checks for the PDF header, so the saved body is the
        // document itself and not an error page.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.US_ASCII).startsWith("%PDF-1.4"));
    }

    @Test
    public void documentCutOffMidwayIsDownloadedAgain() throws Exception {
        grantStorage();
        byte[] docx;
        // The real bytes are fetched once from the backend, so the local server can serve an exact
        // copy.
        try (InputStream in = new URL(AppUtil.URL + "front/courseware.action?id=1&name=freedom.docx").openStream()) {
            docx = in.readAllBytes();
        }
        // the connection breaks off halfway through the first download
        AtomicInteger calls = new AtomicInteger();
        // Port 0 lets the system pick a free port, and backlog 0 uses the system default.
        HttpServer line = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        line.createContext("/", exchange -> {
            // Content-Length always announces the full size, so on the first call the body stops
            // short of the length it declared.
            exchange.sendResponseHeaders(200, docx.length);
            // getAndIncrement counts requests: the first (0) writes half, for example 10,000 of
            // 20,000 bytes, and every later request writes the full file.
            exchange.getResponseBody().write(docx, 0, calls.getAndIncrement() == 0 ? docx.length / 2 : docx.length);
            exchange.close();
        });
        line.start();
        try {
            String url = "http://127.0.0.1:" + line.getAddress().getPort() + "/front/courseware.action?id=1&name=freedom.docx";
            Intent show = new Intent(RuntimeEnvironment.getApplication(), ShowActivity.class).putExtra("url", url);
            ShowActivity first = Robolectric.buildActivity(ShowActivity.class, show).setup().get();
            // ll_load going GONE marks the first attempt as finished, whatever its outcome.
            waitUntil(() -> first.findViewById(R.id.ll_load).getVisibility() == View.GONE);
            // opened again: the half file is not taken for the document
            ShowActivity again = Robolectric.buildActivity(ShowActivity.class, show).setup().get();
            waitUntil(() -> again.findViewById(R.id.ll_load).getVisibility() == View.GONE);
            // Exactly two requests: had the half file been accepted, the second screen would not
            // have fetched again and the count would stay at 1.
            assertEquals(2, calls.get());
            assertArrayEquals(docx, Files.readAllBytes(downloaded(url).toPath()));
        } finally {
            // stop(0) shuts down without a grace period; it sits in finally so a failed assertion
            // does not leave the port bound.
            line.stop(0);
        }
    }

    @Test
    public void casesAndReadingOpenEachItemAsItsKindSays() {
        signIn("1");
        CourseDetailActivity detail = openCourse();
        View section = expand(detail, 0).getChildAt(0);

        // 在线案例: text → DataActivity, a video → VideoCacheActivity
        tag(section, "在线案例").performClick();
        Intent cases = shadowOf(detail).getNextStartedActivity();
        // 111 is the id of section 1.1, the same id hasRead checks for the teacher in
        // openingCoursewareMarksTheSectionReadForStudentsOnly.
        assertEquals("111", cases.getStringExtra("sectionId"));
        assertEquals("机械设计基础", cases.getStringExtra("courseName"));
        // Type "2" selects the 在线案例 list, while 拓展阅读 below sends "4"; ExpanreadActivity titles
        // itself to match.
        assertEquals("2", cases.getStringExtra("type"));
        ExpanreadActivity list = Robolectric.buildActivity(ExpanreadActivity.class, cases).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The two cases are a text item and a video item, and they open different screens.
        waitUntil(() -> rows.getChildCount() == 2);
        assertEquals("在线案例", text(list.getWindow().getDecorView(), R.id.tvfoodtitle));
        // The header joins the chapter title and the section title with ">".
        assertEquals("第一章 机构的组成与自由度>1.1 自由度计算", text(list.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("牛头刨床机构分析", text(rows.getChildAt(0), R.id.tv_title));
        tap(rows, 0);
        Intent data = shadowOf(list).getNextStartedActivity();
        assertEquals(DataActivity.class.getName(), data.getComponent().getClassName());
        assertEquals("牛头刨床机构分析", data.getStringExtra("title"));
        DataActivity page = Robolectric.buildActivity(DataActivity.class, data).setup().get();
        assertEquals("牛头刨床机构分析", text(page.getWindow().getDecorView(), R.id.tvfoodtitle));
        // The WebView is added at runtime as the first child of ll_web, so it is reached by
        // position rather than by id.
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) page.findViewById(R.id.ll_web)).getChildAt(0);
        // getLastLoadDataWithBaseURL exposes the HTML handed to the WebView, which carries the
        // case's text.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("自由度 F=3×5-2×7=1"));
        tap(rows, 1);
        Intent video = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoCacheActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("在线案例", video.getStringExtra("title"));
        String sewing = AppUtil.URL + "front/courseware.action?id=3&name=sewing.mp4";
        assertEquals(sewing, video.getStringExtra("videoUrl"));
        VideoCacheActivity player = Robolectric.buildActivity(VideoCacheActivity.class, video).setup().get();
        // Building the player and reading its URL checks that the intent's videoUrl reaches the
        // player unchanged.
        assertEquals(sewing, playing(player.gsyVideoplayerView));

        // 拓展阅读: a PDF → PDFPreviewActivity, a document → ShowActivity, text → DataActivity
        tag(section, "拓展阅读").performClick();
        Intent reading = shadowOf(detail).getNextStartedActivity();
        assertEquals("4", reading.getStringExtra("type"));
        ExpanreadActivity list2 = Robolectric.buildActivity(ExpanreadActivity.class, reading).setup().get();
        RecyclerView rows2 = list2.findViewById(R.id.recyclerView);
        // Three items, one of each kind; each opens a different screen.
        waitUntil(() -> rows2.getChildCount() == 3);
        assertEquals("拓展阅读", text(list2.getWindow().getDecorView(), R.id.tvfoodtitle));
        tap(rows2, 0);
        Intent pdf = shadowOf(list2).getNextStartedActivity();
        assertEquals(PDFPreviewActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("平面机构自由度计算方法", pdf.getStringExtra("title"));
        assertEquals(AppUtil.URL + "front/courseware.action?id=4&name=freedom.pdf", pdf.getStringExtra("url"));
        tap(rows2, 1);
        Intent doc = shadowOf(list2).getNextStartedActivity();
        assertEquals(ShowActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals(AppUtil.URL + "front/courseware.action?id=5&name=constraints.docx", doc.getStringExtra("url"));
        tap(rows2, 2);
        assertEquals(DataActivity.class.getName(), shadowOf(list2).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pdfIsFetchedAndHandedToPdfView() {
        Intent intent = new Intent().putExtra("title", "平面机构自由度计算方法")
                .putExtra("url", AppUtil.URL + "front/courseware.action?id=4&name=freedom.pdf");
        // The preview needs only the title and url extras, so no sign-in or course is set up.
        PDFPreviewActivity preview = Robolectric.buildActivity(PDFPreviewActivity.class, intent).setup().get();
        assertEquals("平面机构自由度计算方法", text(preview.getWindow().getDecorView(), R.id.tv_title));
        // the native renderer cannot load on this JVM: PDFView reports that, and the screen stays
        waitUntil(() -> logged("PDFView", "load pdf error"));
        // Because isFinishing is false, the load error leaves the screen open rather than closing
        // it.
        assertFalse(preview.isFinishing());
    }

    @Test
    public void microVideoPlaysInTheHeader() {
        signIn("1");
        CourseDetailActivity detail = openCourse();
        // Child 1 of chapter 1 is section 1.2, which holds the two micro videos.
        RecyclerView videos = videos(expand(detail, 0).getChildAt(1));
        assertEquals("微课视频（2）", text(popup().getContentView(), R.id.tv_videocount));
        assertEquals("转动副", text(videos.getChildAt(0), R.id.tv_tag));
        // 移动副 has no file
        tap(videos, 1);
        // A tap on an entry with no file only shows a toast; the popup is checked only after the
        // playable tap.
        assertEquals("视频不存在", ShadowToast.getTextOfLatestToast());
        tap(videos, 0);
        // Picking a playable video closes the popup and swaps view_gsy into the header frame.
        assertFalse(popup().isShowing());
        assertEquals(detail.view_gsy, detail.fl_head.getChildAt(0));
        assertEquals(AppUtil.URL + "front/courseware.action?id=8&name=revolute.mp4", playing(detail.gsyVideoplayerView));
        assertEquals("转动副", detail.gsyVideoplayerView.getTitleTextView().getText().toString());
    }

    @Test
    public void openingCoursewareMarksTheSectionReadForStudentsOnly() throws Exception {
        signIn("3");
        CourseDetailActivity detail = openCourse();
        View section = expand(detail, 0).getChildAt(1);
        // Before the video is opened, the student's mark for 1.2 is hidden.
        assertEquals(View.GONE, section.findViewById(R.id.ll_studen_read).getVisibility());
        tap(videos(section), 0);
        // The test waits on the backend store, not the screen, for the read record of user 3 and
        // section 112.
        waitUntil(() -> hasRead("3", "112"));
        // A fresh detail screen reloads the chapter list, which is where the new mark shows.
        View again = expand(openCourse(), 0).getChildAt(1);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_studen_read).getVisibility());
        assertEquals("已学", text(again, R.id.tv_has_read));

        // a teacher sees no marks, and opening courseware records none
        signIn("2");
        View taught = expand(openCourse(), 0).getChildAt(0);
        assertEquals(View.GONE, taught.findViewById(R.id.ll_studen_read).getVisibility());
        tag(taught, "PPT课件").performClick();
        waitUntil(() -> shows("是否全屏展示？"));
        button("确定").performClick();
        // When nothing is written there is nothing to wait for, so the main looper is idled 50
        // times with 10 ms pauses (about half a second) before the absence is asserted.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(hasRead("2", "111"));
    }

    @Test
    public void storageDeniedThenAFailingDownload() {
        signIn("1");
        // a course whose picture the server does not have
        backend.store.find("courses", "1").put("picPath", AppUtil.URL + "no.jpg");
        CourseDetailActivity detail = openCourse();
        // storage, asked for on opening, is denied there and on 下载
        answerPermissions(detail, false);
        tap(videos(expand(detail, 0).getChildAt(1)), 0);
        withText(detail.gsyVideoplayerView, "下载").performClick();
        // 下载 asks again, and this time for write permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        answerPermissions(detail, false);
        assertEquals("文件写入权限授权失败", ShadowToast.getTextOfLatestToast());

        // allowed on the next 下载: the video comes, the picture does not
        withText(detail.gsyVideoplayerView, "下载").performClick();
        answerPermissions(detail, true);
        waitUntil(() -> "下载出错".equals(ShadowToast.getTextOfLatestToast()));
        // A failed picture leaves no videoCache row, so nothing appears under 我的缓存.
        assertEquals(0, cached(detail, "select * from videoCache"));
    }

    /** Waits until the video's files are there and the toasts told, then lets the callbacks run. */
    private static void waitForCache(String video, int toasts) {
        // The folder under external storage matches the /sdcard/taokebaDwonLoad/ prefix that
        // cacheRow writes.
        File folder = new File(Environment.getExternalStorageDirectory(), "taokebaDwonLoad");
        // toasts is the total number of toasts expected so far, so the second download waits for a
        // second toast instead of matching the first one.
        waitUntil(() -> new File(folder, video + ".mp4").exists() && new File(folder, video + ".jpg").exists()
                && ShadowToast.shownToastCount() >= toasts);
        // After the files and toasts appear, 50 rounds of idling with 10 ms sleeps let the
        // callbacks that write the database row finish before the table is queried.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
    }

    @Test
    public void cachingTwoVideosThenDeletingOne() {
        signIn("1");
        CourseDetailActivity detail = openCourse();
        // storage: denied on opening, allowed on the first 下载
        answerPermissions(detail, false);
        // This is chapter 2 (index 1), first section, first video: 曲柄摇杆机构.
        tap(videos(expand(detail, 1).getChildAt(0)), 0);
        withText(detail.gsyVideoplayerView, "下载").performClick();
        answerPermissions(detail, true);
        waitForCache("曲柄摇杆机构", 1);
        // Next is chapter 1, section 1.2, first video: 转动副. Permission is already held, so no
        // answer is needed.
        tap(videos(expand(detail, 0).getChildAt(1)), 0);
        withText(detail.gsyVideoplayerView, "下载").performClick();
        waitForCache("转动副", 2);
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        File folder = new File(Environment.getExternalStorageDirectory(), "taokebaDwonLoad");
        // a row a video, each with its own files
        try (Cursor row = SQLiteUtils.createSQLiteUtils(detail, 1).toSqlQueryData("select * from videoCache", null)) {
            assertEquals(2, row.getCount());
            while (row.moveToNext()) {
                String video = row.getString(row.getColumnIndex("videoName"));
                assertEquals(new File(folder, video + ".mp4").getPath(), row.getString(row.getColumnIndex("videoUrl")));
                assertEquals(new File(folder, video + ".jpg").getPath(), row.getString(row.getColumnIndex("imageUrl")));
                assertEquals("陈立德", row.getString(row.getColumnIndex("author")));
                assertEquals("JX2001", row.getString(row.getColumnIndex("courseCode")));
                assertEquals("1", row.getString(row.getColumnIndex("courseId")));
            }
        }

        // 我的缓存: the course once, with both videos
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_four).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.fragment4.getView().findViewById(R.id.rl_cache).performClick();
        Mine_CacheActivity courses = Robolectric.buildActivity(Mine_CacheActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = courses.findViewById(R.id.recyclerView);
        // There is one row although two videos are cached, because the list has one row per
        // course.
        assertEquals(1, list.getChildCount());
        assertEquals("机械设计基础", text(list.getChildAt(0), R.id.tv_title));
        tap(list, 0);
        MyCachectivity videos = Robolectric.buildActivity(MyCachectivity.class,
                shadowOf(courses).getNextStartedActivity()).setup().get();
        RecyclerView rows = videos.findViewById(R.id.rv);
        assertEquals(List.of("曲柄摇杆机构", "转动副"), List.of(text(rows.getChildAt(0), R.id.tv_title),
                text(rows.getChildAt(1), R.id.tv_title)));
        // tv_name shows the section the video was cached from.
        assertEquals("2.1 四杆机构类型", text(rows.getChildAt(0), R.id.tv_name));
        assertEquals(new File(folder, "曲柄摇杆机构.mp4").getPath(), play(videos, rows, 0));

        // 删除 one: the other is still listed, kept and plays its own file
        rows.getChildAt(0).findViewById(R.id.tv_del).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getChildCount());
        assertEquals("转动副", text(rows.getChildAt(0), R.id.tv_title));
        // Only the row that was not deleted remains, and the next query shows the table holds
        // nothing else.
        assertEquals(1, cached(videos, "select * from videoCache where videoName='转动副'"));
        assertEquals(1, cached(videos, "select * from videoCache"));
        assertEquals(new File(folder, "转动副.mp4").getPath(), play(videos, rows, 0));
    }

    /** Taps 播放 on row i and returns the file the player was given. */
    private static String play(MyCachectivity videos, RecyclerView rows, int i) {
        // tv_to starts the player, and the intent's videoName becomes the player's title.
        rows.getChildAt(i).findViewById(R.id.tv_to).performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        VideoCacheActivity player = Robolectric.buildActivity(VideoCacheActivity.class, play).setup().get();
        assertEquals(play.getStringExtra("videoName"), player.gsyVideoplayerView.getTitleTextView().getText().toString());
        return playing(player.gsyVideoplayerView);
    }

    @Test
    public void offlineVideosAreListedACourseARow() {
        Context app = RuntimeEnvironment.getApplication();
        // Three rows are seeded directly without downloading: two from course 1 and one from
        // course 2, so the course list should show two entries.
        SQLiteUtils.createSQLiteUtils(app, 1).createDatabase()
                .addData(cacheRow("转动副", "1", "机械设计基础", "1.2 运动副"))
                .addData(cacheRow("曲柄摇杆机构", "1", "机械设计基础", "2.1 四杆机构类型"))
                .addData(cacheRow("三视图讲解", "2", "机械制图", "1.2 三视图")).close();
        Mine_CacheActivity courses = Robolectric.buildActivity(Mine_CacheActivity.class).setup().get();
        RecyclerView list = courses.findViewById(R.id.recyclerView);
        assertEquals(2, list.getChildCount());
        assertEquals("机械设计基础", text(list.getChildAt(0), R.id.tv_title));
        // The "1" at index 5 of cacheRow is shown as 基础课.
        assertEquals("基础课", text(list.getChildAt(0), R.id.tv_type));
        tap(list, 0);
        Intent course = shadowOf(courses).getNextStartedActivity();
        assertEquals("1", course.getStringExtra("courseId"));
        MyCachectivity videos = Robolectric.buildActivity(MyCachectivity.class, course).setup().get();
        assertEquals("机械设计基础", text(videos.getWindow().getDecorView(), R.id.tv_name));
        // The course screen lists only course 1's two videos and leaves out course 2's.
        assertEquals(2, ((RecyclerView) videos.findViewById(R.id.rv)).getChildCount());
    }

    @Test
    public void aCachedCourseWithNoTypeIsListed() {
        String[] row = cacheRow("转动副", "1", "机械设计基础", "1.2 运动副");
        // Index 5 holds the type that shows as 基础课; setting it to null checks the course is still
        // listed.
        row[5] = null;
        SQLiteUtils.createSQLiteUtils(RuntimeEnvironment.getApplication(), 1).createDatabase().addData(row).close();
        Mine_CacheActivity courses = Robolectric.buildActivity(Mine_CacheActivity.class).setup().get();
        RecyclerView list = courses.findViewById(R.id.recyclerView);
        assertEquals(1, list.getChildCount());
        assertEquals("机械设计基础", text(list.getChildAt(0), R.id.tv_title));
        // A null type shows as an empty label while the course still appears.
        assertEquals("", text(list.getChildAt(0), R.id.tv_type));
    }
}
