package com.privavan.taokeba.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.privavan.taokeba.AppTestBase;
import com.privavan.taokeba.R;
import com.privavan.taokeba.login.LoginActivity;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.student.activity.MainActivity;
import com.privavan.taokeba.student.activity.att.NewsDetailActivity;
import com.privavan.taokeba.student.activity.mine.IntegralMarketActivity;
import com.privavan.taokeba.student.activity.mine.Mine_messageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The news tab's category pages, the detail page (read, 收藏, 分享) and the unread-message badge.
 */
public class NewsTest extends AppTestBase {

    /** The list of the tab page with this title (新闻资讯 / 赛事活动 / 展讯讲座 / 爱上旅修). */
    private static RecyclerView list(MainActivity main, String title) {
        // Pages are matched by their "title" argument, not their position, so reordering the tabs
        // does not break the lookup.
        for (Fragment f : main.fragment1.getChildFragmentManager().getFragments()) {
            if (title.equals(f.getArguments().getString("title"))) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no page " + title);
    }

    /** The titles of the rows the list shows now. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads only the children laid out now, not every adapter item.
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    private static String lastTitle(RecyclerView list) {
        List<String> titles = titles(list);
        // Callers scroll to the bottom first so the last child is the last item. An empty list
        // throws here.
        return titles.get(titles.size() - 1);
    }


    private static String loadedUrl(com.tencent.smtt.sdk.WebView x5) {
        // In tests the X5 view wraps a platform WebView, so its last URL comes from that view's
        // shadow.
        return shadowOf((android.webkit.WebView) x5.getView()).getLastLoadedUrl();
    }

    private static String dialogText(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        // The texts are joined with "|" so one contains() check can search the whole dialog.
        return String.join("|", texts);
    }

    private static void collect(View view, List<String> texts) {
        // Buttons and EditTexts are TextViews too, so their text is collected and their children
        // are not searched.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void guestBrowsesEachCategory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView news = list(main, "新闻资讯");
        RecyclerView events = list(main, "赛事活动");
        // logged out the tab asks listGuestNews (listNews would answer 106 without a user)
        waitUntil(() -> news.getAdapter().getItemCount() == 10 && events.getAdapter().getItemCount() == 3);
        // newest first, that category only
        assertEquals("智能网联汽车专业开设", titles(news).get(0));
        assertEquals("新闻资讯", ((TextView) news.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
        assertEquals(List.of("3D打印创意设计赛作品征集", "汽车维修技能大赛决赛举行", "全国大学生机械创新设计大赛报名开启"),
                titles(events));
        // This page loads separately from the first two and gets its own wait.
        waitUntil(() -> list(main, "爱上旅修").getAdapter().getItemCount() == 2);
        assertEquals("汽车电路故障排查实例", titles(list(main, "爱上旅修")).get(0));
    }

    @Test
    public void signedInListComesFromTheSession() throws Exception {
        signIn("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> list(main, "展讯讲座").getAdapter().getItemCount() == 2);
        assertEquals("智能制造前沿讲座：数字孪生", titles(list(main, "展讯讲座")).get(0));

        // signed in, the tab asks listNews, which needs the session's user: with that user gone the list stays empty
        backend.store.delete("users", backend.store.find("users", "1"));
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView news = list(again, "新闻资讯");
        // This waits for something that should not happen, so it polls for up to 150 × 10 ms = 1.5
        // s without failing, then asserts the list is still empty.
        for (int i = 0; i < 150 && news.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(0, news.getAdapter().getItemCount());
    }

    @Test
    public void loadMoreAppendsAndRefreshResets() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView news = list(main, "新闻资讯");
        waitUntil(() -> news.getAdapter().getItemCount() == 10);

        // At the bottom, an upward drag loads the next page. The idle covers the listener's 2 s
        // delay, and the list grows from 10 to 12.
        news.scrollBy(0, 100_000);
        drag(news, -200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        waitUntil(() -> news.getAdapter().getItemCount() == 12);
        news.scrollBy(0, 100_000);
        assertEquals("教育部发布职业教育专业目录", lastTitle(news));

        news.scrollBy(0, -100_000);
        // At the top, a downward drag refreshes. The list goes back to the first 10 rows, so the
        // appended rows are replaced and not kept.
        drag(news, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        waitUntil(() -> news.getAdapter().getItemCount() == 10);
        news.scrollBy(0, 100_000);
        assertEquals("智能制造人才需求持续增长", lastTitle(news));
    }

    @Test
    public void readCollectAndShareAnArticle() throws Exception {
        signIn("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView news = list(main, "新闻资讯");
        waitUntil(() -> news.getAdapter().getItemCount() == 10);
        // The second row is article 11.
        news.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("11", intent.getStringExtra("newId"));

        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        assertEquals("新闻资讯", ((TextView) detail.findViewById(R.id.tvfoodtitle)).getText().toString());
        com.tencent.smtt.sdk.WebView web = detail.findViewById(R.id.webview);
        waitUntil(() -> loadedUrl(web) != null);
        // uid comes from the session of the signed-in user.
        assertEquals(AppUtil.URL + "front/newsDetail.action?newsId=11&uid=1", loadedUrl(web));
        assertTrue(fetch(loadedUrl(web)).contains("全国职业教育活动周开幕"));

        // 收藏: recorded once, however often it is tapped
        detail.findViewById(R.id.ll_collection).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("收藏成功"));
        ImageView star = detail.findViewById(R.id.img_collection);
        assertEquals(R.mipmap.collection_star_sel, shadowOf(star.getDrawable()).getCreatedFromResId());
        // Lets the first tip's 2 s run out before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        detail.findViewById(R.id.ll_collection).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        List<JSONObject> collected = backend.store.where("newsCollections",
                c -> "1".equals(c.getString("userId")) && "11".equals(c.getString("newsId")));
        // Two taps still leave exactly one stored row for this user and article.
        assertEquals(1, collected.size());

        // 分享: the share board, then no share client here
        detail.findViewById(R.id.img_share).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Picks the first share target. No share client exists under Robolectric, so sharing
        // fails.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains("分享失败啦"));
    }

    @Test
    public void guestSharingAsksToLogIn() {
        // Opens the detail page directly with the extras a row would give, with no session.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("newId", "13").putExtra("title", "赛事活动");
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        com.tencent.smtt.sdk.WebView web = detail.findViewById(R.id.webview);
        waitUntil(() -> loadedUrl(web) != null);

        detail.findViewById(R.id.img_share).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.tv_gologin).performClick();
        // Tapping go-login closes the popup before LoginActivity starts.
        assertFalse(pop.isShowing());
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // 收藏 while logged out: the server's message
        detail.findViewById(R.id.ll_collection).performClick();
        waitUntil(() -> "登录过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The server refuses the request, so nothing is stored.
        assertTrue(backend.store.table("newsCollections").isEmpty());
    }

    @Test
    public void messagesAndUnreadBadge() throws Exception {
        signIn("1");
        // The market is built directly because only its badge is under test here.
        ActivityController<IntegralMarketActivity> market = Robolectric.buildActivity(IntegralMarketActivity.class,
                new Intent().putExtra("integral", "500")).setup();
        // The badge is the view after fl in their shared parent and has no id of its own.
        TextView badge = (TextView) ((ViewGroup) market.get().findViewById(R.id.fl).getParent()).getChildAt(1);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        // User 1 has two unread messages seeded.
        assertEquals("2", badge.getText().toString());

        // the bell on tab one
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.fragment1.getView().findViewById(R.id.img_message).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Mine_messageActivity.class.getName(), intent.getComponent().getClassName());
        Mine_messageActivity messages = Robolectric.buildActivity(Mine_messageActivity.class, intent).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) messages.findViewById(R.id.ll_web)).getChildAt(0);
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(AppUtil.URL + "front/myMessage.action?uid=1", url);
        String page = fetch(url);
        // Only user 1's messages appear; the teacher notice belongs to another user.
        assertTrue(page.contains("作业提醒") && page.contains("积分到账") && !page.contains("您的教师账号已开通"));

        // read now: back on the market the badge is gone
        market.pause().resume();
        waitUntil(() -> badge.getVisibility() == View.GONE);
        assertNull(backend.store.first("messages", m -> "1".equals(m.getString("userId")) && "0".equals(m.getString("isRead"))));
    }
}
