/*
 * Robolectric tests of buying a course from its detail page through the order confirm screen, for
 * a student and a teacher, and of the 我的订单 list, plus static helpers that AddressCouponTest
 * imports. order builds the detail page, taps 购买 and builds the confirm page from the intent it
 * started; pickAddress, the coupon screen and addClass each go out through started and come back
 * through answer; buy confirms the dialog and picks a payment way. Amounts are checked on the
 * page's text and, through lastOrder, on the last row of the backend's orders table. Course 4
 * costs 42 per copy; freight is 6 to address 1 and 8 to address 2.
 */
package com.privavan.taokeba.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.privavan.taokeba.AppTestBase;
import com.privavan.taokeba.R;
import com.privavan.taokeba.publicactivity.address.AddressManagementListActivity;
import com.privavan.taokeba.publicactivity.order.OrderquerenActivity;
import com.privavan.taokeba.student.activity.CouponActivity;
import com.privavan.taokeba.student.activity.MainActivity;
import com.privavan.taokeba.student.activity.mine.Mine_OrderActivity;
import com.privavan.taokeba.student.activity.tkb.CourseDetailActivity;
import com.privavan.taokeba.teacher.activity.AddClassActivity;
import com.privavan.taokeba.teacher.activity.PurchaseMethodActivity;
import com.tsy.sdk.pay.weixin.WXPay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Buying a course (student and teacher), paying through the billing stand-ins, and 我的订单. */
public class OrderTest extends AppTestBase {


    /**
     * Only VISIBLE counts: INVISIBLE and GONE both give false.
     */
    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * setText goes straight to the view without key events; text watchers on it still run, which
     * the head-count changes below rely on.
     */
    static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitToast(String text) {
        waitUntil(() -> text.equals(toast()));
    }

    /** The view under root whose text is this, or null. */
    static View withText(View root, String text) {
        // contentEquals compares the characters of the view's text, so styled text matches too;
        // the search is depth-first and returns the first match in child order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the latest PromptDialog shows this text (message or button). */
    static View dialog(String text) {
        // Null when no dialog has been shown or none of its views has the text; buttons are found
        // the same way as the message.
        return ShadowDialog.getLatestDialog() == null ? null : withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The screen the caller started for a result, built from that intent. */
    static <T extends Activity> T started(Activity caller, Class<T> type) {
        // Takes the oldest request still queued, so each call consumes one; the assertion fails
        // when a different screen was started.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(type, request).setup().get();
    }

    /** Hands the finished child's result back to its caller. */
    static void answer(Activity caller, Activity child) {
        assertTrue(child.isFinishing());
        // receiveResult matches the child's intent against the caller's requests to find the
        // request code, so the child must have been built from that very intent, as started does.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static RecyclerView rows(Activity a, int count) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    /** Taps a row once the list has laid out its last change (a row's position is unknown before). */
    static void tapRow(RecyclerView list, int row) {
        // Polls until no layout is requested and no adapter change is pending.
        waitUntil(() -> !list.isLayoutRequested() && !list.hasPendingAdapterUpdates());
        list.getChildAt(row).performClick();
    }

    /** 我的 tab → the row's screen (the intent it starts). */
    static Intent fromMineTab(int row) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.ll_four);
        // Idling lets the tab switch finish so fragment4 has a view.
        shadowOf(Looper.getMainLooper()).idle();
        main.fragment4.getView().findViewById(row).performClick();
        // Returns the intent without building the screen, so the caller can check its class first.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The course's 详情 tab → 购买 → the confirm page with the course viewCourse gave. */
    static OrderquerenActivity order(String courseId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("courseId", courseId);
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        // Waits until the course has loaded and its price is shown.
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_price).length() > 0);
        click(detail, R.id.tv_buy);
        // The detail page finishes itself as it starts the confirm page.
        assertTrue(detail.isFinishing());
        OrderquerenActivity a = Robolectric.buildActivity(OrderquerenActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // One of the two coupon labels becomes visible once the coupon count is known, which marks
        // the page as ready.
        waitUntil(() -> shown(a.getWindow().getDecorView(), R.id.tv_yes_yhj) || shown(a.getWindow().getDecorView(), R.id.tv_no_yhj));
        return a;
    }

    /** 收货地址 → the picker → the address in that row; waits for the freight to show. */
    static void pickAddress(OrderquerenActivity a, int row, String freight) {
        click(a, R.id.ll_address_main);
        AddressManagementListActivity picker = started(a, AddressManagementListActivity.class);
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // Waits until the picker has at least row + 1 rows laid out.
        waitUntil(() -> list.getChildCount() > row);
        list.getChildAt(row).performClick();
        answer(a, picker);
        // Freight is looked up after the address comes back, so the helper waits for the expected
        // text.
        waitUntil(() -> freight.equals(text(a.getWindow().getDecorView(), R.id.tv_yunfei)));
    }

    /** 购买 → 确认提交？ → 确定, then in the pay popup (if one is given) ll_wx or ll_zfb. */
    static void buy(OrderquerenActivity a, int way) {
        click(a, R.id.tv_buy);
        // The confirm dialog must show 确认提交？ before its 确定 button, found by its text, is tapped.
        assertNotNull(dialog("确认提交？"));
        dialog("确定").performClick();
        // way 0 skips the pay popup, for orders submitted without paying; otherwise the latest
        // popup's view with that id is tapped.
        if (way != 0) {
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(way).performClick();
        }
    }

    /** Checks the last order stored: field, value, field, value... */
    JSONObject lastOrder(String... fields) {
        List<JSONObject> orders = backend.store.table("orders");
        JSONObject order = orders.get(orders.size() - 1);
        // fields must come in name, value pairs; each mismatch names the field in its failure
        // message.
        for (int i = 0; i < fields.length; i += 2) {
            assertEquals(fields[i], fields[i + 1], order.getString(fields[i]));
        }
        return order;
    }

    @Test
    public void studentBuysWithAddressAndCouponsWeChatLeavesItUnpaidAndMyOrdersShowIt() {
        signIn("1");
        OrderquerenActivity a = order("4");
        View page = a.getWindow().getDecorView();
        // User 1 has three coupons usable for course 4, which costs 42.0 before freight.
        assertEquals("3张优惠券可用", text(page, R.id.tv_yes_yhj));
        assertEquals("42.0", text(page, R.id.tv_sumprice));
        // 优惠券 needs an address first
        click(a, R.id.ll_coupon);
        // Tapping 优惠券 with no address only shows a prompt.
        assertNotNull(dialog("请先选择收货地址"));

        pickAddress(a, 0, "￥6.0");
        assertEquals("上海市上海市梅陇路130号", text(page, R.id.tv_address_content));
        // 42 + 6 freight = 48.0.
        assertEquals("48.0", text(page, R.id.tv_sumprice));

        click(a, R.id.ll_coupon);
        CouponActivity coupons = started(a, CouponActivity.class);
        RecyclerView list = rows(coupons, 3);
        click(coupons, R.id.tv_submit);
        // Submitting with nothing selected is refused.
        assertNotNull(dialog("请选择优惠券"));
        // 50 > 42 + 6
        tapRow(list, 2);
        click(coupons, R.id.tv_submit);
        // The coupon in row 2 is refused and the coupon screen stays open.
        assertNotNull(dialog("购买价格不能低于优惠券"));
        assertFalse(coupons.isFinishing());
        // Tapping row 2 again deselects it; rows 0 and 1 then add up to 30.
        tapRow(list, 2);
        tapRow(list, 0);
        tapRow(list, 1);
        click(coupons, R.id.tv_submit);
        answer(a, coupons);
        // 48 − 30 = 18.0, with 30 shown as taken off and 48.0 kept as the price before coupons.
        waitUntil(() -> "18.0".equals(text(page, R.id.tv_sumprice)));
        assertEquals("-￥30.0", text(page, R.id.tv_jian_yhj));
        assertEquals("48.0", text(page, R.id.tv_del_sumprice));

        buy(a, R.id.ll_wx);
        waitToast("未安装微信或微信版本过低");
        // The order is stored unpaid (status 1) with its coupon amount, even though WeChat could
        // not start.
        JSONObject order = lastOrder("courseId", "4", "quantity", "1", "payAmount", "18.00", "useCoupon", "30.00",
                "userAddressId", "1", "status", "1");
        // Coupon 2 is marked used at submit while coupon 3 is not.
        assertEquals("used", backend.store.find("userCoupons", "2").getString("state"));
        assertEquals("unused", backend.store.find("userCoupons", "3").getString("state"));
        // No purchase exists for course 4 while its order is unpaid.
        assertNull(backend.store.first("purchases", p -> "4".equals(p.getString("courseId"))));

        // 我的 → 我的订单: the new order first, unpaid, with its coupon; then the seeded one
        Intent open = fromMineTab(R.id.rl_order);
        assertEquals(Mine_OrderActivity.class.getName(), open.getComponent().getClassName());
        RecyclerView rows = rows(Robolectric.buildActivity(Mine_OrderActivity.class, open).setup().get(), 2);
        View mine = rows.getChildAt(0);
        assertEquals("课程：电工电子技术", text(mine, R.id.tv_title));
        assertEquals("未付款", text(mine, R.id.tv_orderstatus));
        assertEquals("基础课", text(mine, R.id.tv_coursetype));
        assertEquals("￥ 18.00", text(mine, R.id.tv_payamount));
        assertEquals("￥42.0", text(mine, R.id.tv_useCoupon));
        // The row shows the trade number the backend stored for the order.
        assertEquals(order.getString("tradeNo"), text(mine, R.id.tv_tradeno));
        // The seeded order sits second, already completed.
        assertEquals("已完成", text(rows.getChildAt(1), R.id.tv_orderstatus));
    }

    @Test
    public void couponsThatNoLongerFitFewerCopiesAreNotSubmitted() {
        signIn("1");
        OrderquerenActivity a = order("4");
        View page = a.getWindow().getDecorView();
        pickAddress(a, 0, "￥6.0");
        click(a, R.id.img_add);
        click(a, R.id.img_add);
        // Two extra copies make 3 × 42 + 6 = 132.0.
        waitUntil(() -> "132.0".equals(text(page, R.id.tv_sumprice)));
        click(a, R.id.ll_coupon);
        CouponActivity coupons = started(a, CouponActivity.class);
        RecyclerView list = rows(coupons, 3);
        tapRow(list, 0);
        tapRow(list, 1);
        tapRow(list, 2);
        click(coupons, R.id.tv_submit);
        answer(a, coupons);
        // All three coupons, 10 + 20 + 50 = 80, bring it to 52.0.
        waitUntil(() -> "52.0".equals(text(page, R.id.tv_sumprice)));

        // one copy: 42 + 6 is below the coupons' 80, so they are dropped
        click(a, R.id.img_reduce);
        click(a, R.id.img_reduce);
        // The dropped coupons are announced in a dialog matched by its full text; the total then
        // falls back to 48.0.
        waitUntil(() -> dialog("购买价格不能低于优惠券3") != null);
        waitUntil(() -> "48.0".equals(text(page, R.id.tv_sumprice)));
        buy(a, R.id.ll_wx);
        waitToast("未安装微信或微信版本过低");
        // The order carries no coupon, and coupon 3 stays unused.
        lastOrder("quantity", "1", "payAmount", "48.00", "useCoupon", "0");
        assertEquals("unused", backend.store.find("userCoupons", "3").getString("state"));
    }

    @Test
    public void alipayFailsThenAPaidWeChatOrderBuysTheCourse() throws Exception {
        signIn("1");
        OrderquerenActivity a = order("4");
        // Address 2 has 8 freight: 42 + 8 = 50.
        pickAddress(a, 1, "￥8.0");
        buy(a, R.id.ll_zfb);
        waitToast("支付失败:网络连接错误");
        // A failed Alipay payment still leaves the order stored unpaid.
        lastOrder("payAmount", "50.00", "status", "1");

        // Makes the next WeChat payment succeed; after 支付成功 the page finishes and opens the course
        // by its id.
        WXPay.setNextPaymentSucceedsForTest(true);
        buy(a, R.id.ll_wx);
        waitToast("支付成功");
        assertEquals("4", shadowOf(a).getNextStartedActivity().getStringExtra("courseId"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void freeCourseIsSubmittedWithoutPayingAndThenBought() {
        signIn("1");
        OrderquerenActivity a = order("3");
        // Course 3 is free, so no address is picked.
        assertEquals("0.0", text(a.getWindow().getDecorView(), R.id.tv_sumprice));
        buy(a, 0);
        waitToast("提交成功");
        // A free order is stored as status 2 with address id 0.
        lastOrder("status", "2", "userAddressId", "0");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("3", next.getStringExtra("courseId"));
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, next).setup().get();
        // The detail page then offers 再次购买.
        waitUntil(() -> "再次购买".equals(text(detail.getWindow().getDecorView(), R.id.tv_buy)));
    }

    @Test
    public void quantityNeedsAnAddressAndFreightIsFreeFrom150() {
        signIn("1");
        OrderquerenActivity a = order("4");
        View page = a.getWindow().getDecorView();
        click(a, R.id.img_add);
        assertEquals("您还没有选择地址吆", toast());
        // img_add still raises the quantity to 2, so 2 × 42 = 84.0, while the toast asks for an
        // address.
        assertEquals("2", text(page, R.id.et_num));
        assertEquals("84.0", text(page, R.id.tv_sumprice));
        click(a, R.id.img_add);
        click(a, R.id.img_add);
        // 4 × 42 = 168: no freight from 150 up
        pickAddress(a, 1, "￥0.0");
        assertEquals("168.0", text(page, R.id.tv_sumprice));
        // 3 × 42 = 126: 浙江省 8
        click(a, R.id.img_reduce);
        waitUntil(() -> "￥8.0".equals(text(page, R.id.tv_yunfei)));
        assertEquals("134.0", text(page, R.id.tv_sumprice));
        buy(a, R.id.ll_zfb);
        waitToast("支付失败:网络连接错误");
        // The three-copy order goes to address 2.
        lastOrder("quantity", "3", "payAmount", "134.00", "userAddressId", "2");
    }

    @Test
    public void teacherBuysForClassesAndSubmitsAPersonalPurchase() {
        signIn("2");
        // User 2 is a teacher, whose confirm page shows the teacher block and hides the copy
        // counter.
        OrderquerenActivity a = order("1");
        View page = a.getWindow().getDecorView();
        assertTrue(shown(page, R.id.ll_teacher_main));
        assertFalse(shown(page, R.id.ll_bugnum));
        click(a, R.id.img_buy_type_know);
        // The buying-way help icon opens PurchaseMethodActivity.
        assertEquals(PurchaseMethodActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // 学校采购 (buyType 1): address and classes first
        click(a, R.id.tv_buy);
        // School buying checks the address first, then the classes.
        assertEquals("请选择收货地址", toast());
        pickAddress(a, 0, "￥6.0");
        click(a, R.id.tv_buy);
        assertEquals("请添加班级", toast());
        addClass(a, "DG2001", "30");
        RecyclerView classes = a.findViewById(R.id.recyclerView);
        waitUntil(() -> classes.getChildCount() == 1);
        classes.getChildAt(0).findViewById(R.id.img_del).performClick();
        // Deleting a class asks first; after 确定 the list is empty.
        assertNotNull(dialog("是否删除班级？"));
        dialog("确定").performClick();
        assertEquals(0, classes.getAdapter().getItemCount());
        addClass(a, "JX2001", "40");
        // 40 students of course 1 make 1920.0, so each costs 48; no freight is added.
        waitUntil(() -> classes.getChildCount() == 1 && "1920.0".equals(text(page, R.id.tv_sumprice)));
        assertEquals("40", text(classes.getChildAt(0), R.id.tv_people_num));
        buy(a, R.id.ll_zfb);
        waitToast("支付失败:网络连接错误");
        JSONObject school = lastOrder("buyType", "1", "quantity", "40", "payAmount", "1920.00", "freight", "0.00");
        // The class code is sent inside classesList.
        assertEquals("JX2001", school.getJSONArray("classesList").getJSONObject(0).getString("code"));

        // 班级众筹 (buyType 2): one class by its code and head-count, freight to the address
        click(a, R.id.tv_class_cg);
        click(a, R.id.tv_buy);
        // Class crowdfunding checks the class code, then the head-count.
        assertEquals("请输入班级编号", toast());
        type(a, R.id.et_classbianhao, "JX2001");
        click(a, R.id.tv_buy);
        assertEquals("请输入班级人数", toast());
        type(a, R.id.et_classnum, "2");
        // 2 × 48 + 6 freight = 102.0.
        waitUntil(() -> "102.0".equals(text(page, R.id.tv_sumprice)));
        buy(a, R.id.ll_wx);
        waitToast("未安装微信或微信版本过低");
        lastOrder("buyType", "2", "quantity", "2", "payAmount", "102.00", "freight", "6.00");

        // 个人采购 (buyType 3): no address, freight or coupon; submitted without paying, to be reviewed
        click(a, R.id.tv_gr_cg);
        // Personal buying renames the button, hides the address and charges 2 × 48 = 96.0 with no
        // freight.
        assertEquals("提    交", text(page, R.id.tv_buy));
        assertFalse(shown(page, R.id.ll_address_main));
        assertEquals("96.0", text(page, R.id.tv_sumprice));
        buy(a, 0);
        waitToast("提交成功");
        assertEquals(CourseDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Stored as status 2 with isoff set and no address.
        assertTrue(lastOrder("buyType", "3", "quantity", "2", "payAmount", "96.00", "userAddressId", "0", "status", "2")
                .getBooleanValue("isoff"));
    }

    @Test
    public void teacherCouponKeepsToTheClassSizeAndIsDroppedWithTheWayOfBuying() {
        signIn("2");
        OrderquerenActivity a = order("6");
        View page = a.getWindow().getDecorView();
        pickAddress(a, 0, "￥6.0");
        click(a, R.id.tv_class_cg);
        type(a, R.id.et_classbianhao, "JX2001");
        type(a, R.id.et_classnum, "2");
        // Course 6 costs 29.9 per student: 2 × 29.9 + 6 = 65.8.
        waitUntil(() -> "65.8".equals(text(page, R.id.tv_sumprice)));
        click(a, R.id.ll_coupon);
        CouponActivity coupons = started(a, CouponActivity.class);
        // The single coupon offered takes 20 off, giving 45.8.
        tapRow(rows(coupons, 1), 0);
        click(coupons, R.id.tv_submit);
        answer(a, coupons);
        waitUntil(() -> "45.8".equals(text(page, R.id.tv_sumprice)));

        // one student: 29.9 + 6 still covers the 20 coupon
        type(a, R.id.et_classnum, "1");
        assertNull(dialog("购买价格不能低于优惠券"));
        // One student: 29.9 + 6 − 20 = 15.9, and the coupon line still shows.
        waitUntil(() -> "15.9".equals(text(page, R.id.tv_sumprice)));
        assertTrue(shown(page, R.id.tv_jian_yhj));
        assertEquals("-￥20.0", text(page, R.id.tv_jian_yhj));

        // 学校采购 instead: the coupon is no longer taken off nor submitted
        click(a, R.id.tv_school_cg);
        addClass(a, "JX2001", "2");
        // School buying with a two-student class returns to 65.8, with no coupon taken off.
        waitUntil(() -> "65.8".equals(text(page, R.id.tv_sumprice)));
        buy(a, R.id.ll_wx);
        waitToast("未安装微信或微信版本过低");
        lastOrder("buyType", "1", "quantity", "2", "payAmount", "65.80", "useCoupon", "0");
        // The stored order has useCoupon 0 and coupon 6 stays unused.
        assertEquals("unused", backend.store.find("userCoupons", "6").getString("state"));
    }

    /** 添加班级 → AddClassActivity (its checks, then the class) → back into the list. */
    static void addClass(OrderquerenActivity a, String code, String count) {
        // Submits the empty form twice to check both prompts, then fills code and count and hands
        // the result back to the confirm page.
        click(a, R.id.img_add_class);
        AddClassActivity add = started(a, AddClassActivity.class);
        click(add, R.id.tv_submit);
        assertEquals("请输入班级编号", toast());
        type(add, R.id.et_classbianhao, code);
        click(add, R.id.tv_submit);
        assertEquals("请输入班级人数", toast());
        type(add, R.id.et_classnum, count);
        click(add, R.id.tv_submit);
        answer(a, add);
    }
}
