/*
 * Drives the points market through Robolectric, from the main screen's fourth tab down to
 * redeeming a product, and checks both the screens and the rows the backend keeps in
 * backend.store. Clicks here never launch a screen by themselves: each step reads the intent the
 * last screen started from its shadow and builds the next activity from it, so openMarket,
 * openProduct and confirm must run in that order. getNextStartedActivity removes the intent it
 * returns, so each started screen can be read only once. The tests rely on seeded data: user 1
 * with 500 points, three products in the grid and one shipped exchange order.
 */
package com.privavan.taokeba.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.privavan.taokeba.AppTestBase;
import com.privavan.taokeba.R;
import com.privavan.taokeba.myutil.AppUtil;
import com.privavan.taokeba.publicactivity.address.AddressManagementListActivity;
import com.privavan.taokeba.student.activity.MainActivity;
import com.privavan.taokeba.student.activity.mine.ExchangeRecordActivity;
import com.privavan.taokeba.student.activity.mine.IntegralMarketActivity;
import com.privavan.taokeba.student.activity.mine.Integral_ShopDetailActivity;
import com.privavan.taokeba.student.activity.mine.ReceiptInformationActivity;
import com.privavan.taokeba.student.activity.tkb.WebViewEveryOneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.List;

public class PointsMarketTest extends AppTestBase {



    /** 我的 tab → 积分商城, as the row starts it; the grid loaded. */
    private IntegralMarketActivity openMarket() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_four).performClick();
        // Idling the main looper runs what the tab click posted, so fragment4 has a view to search
        // on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        main.fragment4.getView().findViewById(R.id.rl_integral).performClick();
        // The started intent is both checked and reused, so the market gets exactly the extras the
        // tab row put on it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(IntegralMarketActivity.class.getName(), intent.getComponent().getClassName());
        IntegralMarketActivity market = Robolectric.buildActivity(IntegralMarketActivity.class, intent).setup().get();
        RecyclerView grid = market.findViewById(R.id.recyclerView);
        // The grid fills asynchronously from the backend; waiting for three laid-out cards lets
        // the tests index children 0 to 2.
        waitUntil(() -> grid.getChildCount() == 3);
        return market;
    }

    /** Taps a product in the grid and opens its page with the extras the grid gives. */
    private Integral_ShopDetailActivity openProduct(IntegralMarketActivity market, int position) {
        RecyclerView grid = market.findViewById(R.id.recyclerView);
        // position is a child index, so it only reaches cards that are laid out, which openMarket
        // has waited for.
        grid.getChildAt(position).performClick();
        Intent intent = shadowOf(market).getNextStartedActivity();
        return Robolectric.buildActivity(Integral_ShopDetailActivity.class, intent).setup().get();
    }

    /** 立即兑换 → the confirm popup → 确定; returns the popup's question. */
    private static String confirm(Integral_ShopDetailActivity detail) {
        detail.findViewById(R.id.tv_ljdh).performClick();
        // The popup is read from the application's shadow right after the tap on 立即兑换, so it is
        // the one that tap showed.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String question = text(pop.getContentView(), R.id.tv_title);
        pop.getContentView().findViewById(R.id.tv_submit).performClick();
        // Idling lets the work the 确定 click posted run before the helper returns to the caller's
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        return question;
    }

    @Test
    public void redeemVirtualProductAndSeeRecords() throws Exception {
        signIn("1");
        IntegralMarketActivity market = openMarket();
        // User 1 starts with 500 points; the redemption below leaves 500 − 200 = 300.
        assertEquals("500", text(market, R.id.tv_integral));
        // For this user the rules icon stays hidden; teacherReadsThePointsRules shows it visible
        // for user 2.
        assertEquals(View.GONE, market.findViewById(R.id.img_czs_rule).getVisibility());
        RecyclerView grid = market.findViewById(R.id.recyclerView);
        View card = grid.getChildAt(0);
        assertEquals("爱尚淘课学习月卡", text(card, R.id.tv_title));
        assertEquals("200", text(card, R.id.tv_integral));
        // Product 1's card hides its stock row, while the second card shows a count of 10 in
        // tv_kc.
        assertEquals(View.GONE, card.findViewById(R.id.ll_kc).getVisibility());

        Integral_ShopDetailActivity detail = openProduct(market, 0);
        // The page's WebView is the first child of ll_web and is reached by position, not by id.
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) detail.findViewById(R.id.ll_web)).getChildAt(0);
        // The URL is loaded asynchronously, so the test waits until the shadow has recorded one.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(AppUtil.URL + "front/integralProductDetail.action?productId=1", shadowOf(web).getLastLoadedUrl());
        // fetch reads the same URL from the backend to check that the page carries the product's
        // description.
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("兑换后即开通一个月的会员学习权益"));

        // The popup quotes the 200-point price shown on the card.
        assertEquals("确定使用200积分兑换？", confirm(detail));
        waitUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(detail.isFinishing());
        // Redeeming takes one unit of stock, leaving 49, and 200 of the user's points.
        assertEquals("49", backend.store.find("products", "1").getString("storageQty"));
        assertEquals("300", backend.store.find("users", "1").getString("integral"));

        // 兑换记录: the new one first (已创建), then the seeded shipped one with its waybill
        market.findViewById(R.id.ll_exchange_record).performClick();
        // The record list opens from the market screen, which is still alive after the detail page
        // finished.
        Intent intent = shadowOf(market).getNextStartedActivity();
        assertEquals(ExchangeRecordActivity.class.getName(), intent.getComponent().getClassName());
        ExchangeRecordActivity records = Robolectric.buildActivity(ExchangeRecordActivity.class, intent).setup().get();
        RecyclerView list = records.findViewById(R.id.recyclerView);
        // Waiting for two laid-out rows makes children 0 and 1 readable by index.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("爱尚淘课学习月卡", text(list.getChildAt(0), R.id.tv_title));
        assertEquals("已创建", text(list.getChildAt(0), R.id.tv_orderstatus));
        assertEquals("200", text(list.getChildAt(0), R.id.tv_integral));
        assertEquals("机械制图套尺", text(list.getChildAt(1), R.id.tv_title));
        assertEquals("已发货", text(list.getChildAt(1), R.id.tv_orderstatus));
        assertEquals("SF1000000001", text(list.getChildAt(1), R.id.tv_wlxx));
    }

    @Test
    public void refreshingRecordsDropsTheShownRows() {
        signIn("1");
        IntegralMarketActivity market = openMarket();
        market.findViewById(R.id.ll_exchange_record).performClick();
        ExchangeRecordActivity records = Robolectric.buildActivity(ExchangeRecordActivity.class,
                shadowOf(market).getNextStartedActivity()).setup().get();
        RecyclerView list = records.findViewById(R.id.recyclerView);
        // Before the refresh the list holds only the seeded order.
        waitUntil(() -> list.getChildCount() == 1);
        // pull down to refresh with no answer from the server: the old rows do not stay on screen
        backend.stop();
        // Drags the list down 200 px to start the pull-to-refresh.
        drag(list, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // the listener waits 2 s
        // Zero children after 2.1 s: the shown rows were dropped even though nothing came back.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void redeemShippedProductWithAnAddress() throws Exception {
        signIn("1");
        IntegralMarketActivity market = openMarket();
        // Card 1 is the shipped product; its stock row shows 10.
        View card = ((RecyclerView) market.findViewById(R.id.recyclerView)).getChildAt(1);
        assertEquals("10", text(card, R.id.tv_kc));
        Integral_ShopDetailActivity detail = openProduct(market, 1);
        assertEquals("确定使用300积分兑换？", confirm(detail));
        // For this product 确定 does not redeem at once but opens ReceiptInformationActivity to ask
        // for an address.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReceiptInformationActivity.class.getName(), intent.getComponent().getClassName());
        ReceiptInformationActivity receipt = Robolectric.buildActivity(ReceiptInformationActivity.class, intent).setup().get();
        assertEquals("300积分", text(receipt, R.id.tv_num));

        // 兑换 without an address does nothing
        receipt.findViewById(R.id.tv_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the seeded exchange order is stored, so the first 兑换 sent nothing.
        assertEquals(1, backend.store.table("exchangeOrders").size());

        // the address picker lists 张三's addresses; the first one goes back (result 10), then its freight
        receipt.findViewById(R.id.ll_address_main).performClick();
        Intent pick = shadowOf(receipt).getNextStartedActivity();
        AddressManagementListActivity picker = Robolectric.buildActivity(AddressManagementListActivity.class, pick)
                .setup().get();
        RecyclerView addresses = picker.findViewById(R.id.recyclerView);
        waitUntil(() -> addresses.getChildCount() == 2);
        addresses.getChildAt(0).performClick();
        // The picker's result is not delivered by itself; handing over its result code and intent
        // lets the receipt form read the chosen address.
        shadowOf(receipt).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("上海市上海市梅陇路130号", text(receipt, R.id.tv_address_content));
        // Freight is fetched after the address is set, so the test waits for ￥6.0 instead of
        // reading it at once.
        waitUntil(() -> text(receipt, R.id.tv_yunfei).equals("￥6.0"));

        receipt.findViewById(R.id.tv_buy).performClick();
        waitUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(receipt.isFinishing());
        // The order is found by product id, not by position, since the seeded order sits in the
        // same table.
        List<JSONObject> orders = backend.store.where("exchangeOrders", o -> "2".equals(o.getString("productId")));
        assertEquals("1", orders.get(0).getString("userAddressId"));
        assertEquals("6.0", orders.get(0).getString("freight"));
        // Stock goes from 10 to 9 and points from 500 to 200, so the 6.0 freight is not taken in
        // points.
        assertEquals("9", backend.store.find("products", "2").getString("storageQty"));
        assertEquals("200", backend.store.find("users", "1").getString("integral"));
    }

    @Test
    public void notEnoughPointsAndSoldOut() {
        // 王五 has 100 points in his session
        signIn("3");
        IntegralMarketActivity market = openMarket();
        // Card 2 is the sold-out product: its sold-out badge shows and its stock row is hidden.
        View soldOut = ((RecyclerView) market.findViewById(R.id.recyclerView)).getChildAt(2);
        assertEquals("机械制图套尺", text(soldOut, R.id.tv_title));
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.ll_sold_out).getVisibility());
        assertEquals(View.GONE, soldOut.findViewById(R.id.ll_kc).getVisibility());

        // Product 1 costs 200 points, more than the 100 this user has.
        Integral_ShopDetailActivity detail = openProduct(market, 0);
        confirm(detail);
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        // On 积分不足 the detail page stays open and nothing joins the single seeded order; the
        // sold-out card's page, opened next from the same market, has its 立即兑换 disabled.
        assertFalse(detail.isFinishing());
        assertEquals(1, backend.store.table("exchangeOrders").size());

        // a shipped product out of stock cannot be redeemed
        assertFalse(openProduct(market, 2).findViewById(R.id.tv_ljdh).isEnabled());
    }

    @Test
    public void teacherReadsThePointsRules() throws Exception {
        // User 2 is the teacher, for whom the rules icon shows.
        signIn("2");
        IntegralMarketActivity market = openMarket();
        View rule = market.findViewById(R.id.img_czs_rule);
        assertEquals(View.VISIBLE, rule.getVisibility());
        rule.performClick();
        // The click may start the web screen later; peekNextStartedActivity looks without taking
        // the intent, which the next line then removes.
        waitUntil(() -> shadowOf(market).peekNextStartedActivity() != null);
        Intent intent = shadowOf(market).getNextStartedActivity();
        assertEquals(WebViewEveryOneActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("积分规则", intent.getStringExtra("title"));
        assertEquals(AppUtil.URL + "front/teacherIntegralRule.action", intent.getStringExtra("url"));
        // The backend serves the rules page at that URL.
        assertTrue(fetch(intent.getStringExtra("url")).contains("教师积分规则"));
    }
}
