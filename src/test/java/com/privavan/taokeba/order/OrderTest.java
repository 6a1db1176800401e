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
import com.google.gson.Gson;
import com.privavan.taokeba.AppTestBase;
import com.privavan.taokeba.R;
import com.privavan.taokeba.bean.MyCourseBean;
import com.privavan.taokeba.myutil.AppUtil;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Buying a course (student and teacher), paying through the billing stand-ins, and 我的订单. */
public class OrderTest extends AppTestBase {

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The view under root whose text is this, or null. */
    static View withText(View root, String text) {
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

    /** Whether the latest PromptDialog shows this message. */
    static boolean dialogSays(String message) {
        return ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message) != null;
    }

    static void tapDialog(String button) {
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
    }

    static void waitToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The screen the caller started for a result, built from that intent. */
    static <T extends Activity> T started(Activity caller, Class<T> type, IntentForResult[] request) {
        request[0] = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(type.getName(), request[0].intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, request[0].intent).setup().get();
    }

    /** Hands the finished child's result back to its caller. */
    static void answer(Activity caller, IntentForResult request, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(caller).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static RecyclerView rows(Activity a, int count) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    /** Taps a row once the list has laid out its last change (a row's position is unknown before). */
    static void tapRow(RecyclerView list, int row) {
        waitUntil(() -> !list.isLayoutRequested() && !list.hasPendingAdapterUpdates());
        list.getChildAt(row).performClick();
    }

    /** 我的 tab → the row's screen (the intent it starts). */
    static Intent fromMineTab(int row) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_four).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.fragment4.getView().findViewById(row).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The confirm page as the 详情 tab's 购买 opens it, the course as viewCourse gives it. */
    OrderquerenActivity order(String courseId) {
        MyCourseBean course = new Gson().fromJson(backend.store.find("courses", courseId).toJSONString(), MyCourseBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderquerenActivity.class).putExtra("coursedetail", course);
        OrderquerenActivity a = Robolectric.buildActivity(OrderquerenActivity.class, intent).setup().get();
        waitUntil(() -> shown(a.getWindow().getDecorView(), R.id.tv_yes_yhj) || shown(a.getWindow().getDecorView(), R.id.tv_no_yhj));
        return a;
    }

    /** 收货地址 → the picker → the address in that row; waits for the freight to show. */
    static void pickAddress(OrderquerenActivity a, int row, String freight) {
        a.findViewById(R.id.ll_address_main).performClick();
        IntentForResult[] request = new IntentForResult[1];
        AddressManagementListActivity picker = started(a, AddressManagementListActivity.class, request);
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() > row);
        list.getChildAt(row).performClick();
        answer(a, request[0], picker);
        waitUntil(() -> freight.equals(text(a.getWindow().getDecorView(), R.id.tv_yunfei)));
    }

    /** 购买 → 确认提交？ → 确定 */
    static void confirm(OrderquerenActivity a) {
        a.findViewById(R.id.tv_buy).performClick();
        assertTrue(dialogSays("确认提交？"));
        tapDialog("确定");
    }

    /** In the pay popup: ll_wx or ll_zfb. */
    static void pay(int way) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(way).performClick();
    }

    JSONObject lastOrder() {
        List<JSONObject> orders = backend.store.table("orders");
        return orders.get(orders.size() - 1);
    }

    @Test
    public void studentBuysWithAddressAndCouponsWeChatLeavesItUnpaidAndMyOrdersShowIt() {
        signIn("1");
        OrderquerenActivity a = order("4");
        View page = a.getWindow().getDecorView();
        assertEquals("3张优惠券可用", text(page, R.id.tv_yes_yhj));
        assertEquals("42.0", text(page, R.id.tv_sumprice));
        // 优惠券 needs an address first
        a.findViewById(R.id.ll_coupon).performClick();
        assertTrue(dialogSays("请先选择收货地址"));
        assertNull(shadowOf(a).getNextStartedActivity());

        pickAddress(a, 0, "￥6.0");
        assertEquals("张三", text(page, R.id.tv_username));
        assertEquals("上海市上海市梅陇路130号", text(page, R.id.tv_address_content));
        assertEquals("48.0", text(page, R.id.tv_sumprice));

        a.findViewById(R.id.ll_coupon).performClick();
        IntentForResult[] request = new IntentForResult[1];
        CouponActivity coupons = started(a, CouponActivity.class, request);
        RecyclerView list = rows(coupons, 3);
        assertEquals("50", text(list.getChildAt(2), R.id.tv_money));
        assertEquals("2099-12-31到期", text(list.getChildAt(2), R.id.tv_time));
        coupons.findViewById(R.id.tv_submit).performClick();
        assertTrue(dialogSays("请选择优惠券"));
        // 50 > 42 + 6
        tapRow(list, 2);
        coupons.findViewById(R.id.tv_submit).performClick();
        assertTrue(dialogSays("购买价格不能低于优惠券"));
        assertFalse(coupons.isFinishing());
        tapRow(list, 2);
        tapRow(list, 0);
        tapRow(list, 1);
        coupons.findViewById(R.id.tv_submit).performClick();
        answer(a, request[0], coupons);
        waitUntil(() -> "18.0".equals(text(page, R.id.tv_sumprice)));
        assertEquals("-￥30.0", text(page, R.id.tv_jian_yhj));
        assertEquals("48.0", text(page, R.id.tv_del_sumprice));

        confirm(a);
        pay(R.id.ll_wx);
        waitToast("未安装微信或微信版本过低");
        JSONObject order = lastOrder();
        assertEquals("4", order.getString("courseId"));
        assertEquals("18.00", order.getString("payAmount"));
        assertEquals("30.00", order.getString("useCoupon"));
        assertEquals("1", order.getString("userAddressId"));
        assertEquals("1", order.getString("quantity"));
        assertEquals("1", order.getString("status"));
        assertEquals("used", backend.store.find("userCoupons", "1").getString("state"));
        assertEquals("used", backend.store.find("userCoupons", "2").getString("state"));
        assertEquals("unused", backend.store.find("userCoupons", "3").getString("state"));
        assertNull(backend.store.first("purchases", p -> "4".equals(p.getString("courseId"))));

        // 我的 → 我的订单: the new order first, unpaid, with its coupon; then the seeded one
        Intent open = fromMineTab(R.id.rl_order);
        assertEquals(Mine_OrderActivity.class.getName(), open.getComponent().getClassName());
        Mine_OrderActivity orders = Robolectric.buildActivity(Mine_OrderActivity.class, open).setup().get();
        RecyclerView rows = rows(orders, 2);
        View mine = rows.getChildAt(0);
        assertEquals("课程：电工电子技术", text(mine, R.id.tv_title));
        assertEquals("未付款", text(mine, R.id.tv_orderstatus));
        assertEquals("基础课", text(mine, R.id.tv_coursetype));
        assertEquals("￥ 18.00", text(mine, R.id.tv_payamount));
        assertEquals("￥42.0", text(mine, R.id.tv_useCoupon));
        assertTrue(shown(mine, R.id.img_coupon));
        assertEquals(order.getString("tradeNo"), text(mine, R.id.tv_tradeno));
        View old = rows.getChildAt(1);
        assertEquals("已完成", text(old, R.id.tv_orderstatus));
        assertEquals("专业课", text(old, R.id.tv_coursetype));
        assertEquals("SF1234567890", text(old, R.id.tv_expressno));
    }

    @Test
    public void alipayFailsThenAPaidWeChatOrderBuysTheCourse() throws Exception {
        signIn("1");
        OrderquerenActivity a = order("4");
        pickAddress(a, 1, "￥8.0");
        confirm(a);
        pay(R.id.ll_zfb);
        waitToast("支付失败:网络连接错误");
        assertEquals("1", lastOrder().getString("status"));
        assertEquals("50.00", lastOrder().getString("payAmount"));

        WXPay.setNextPaymentSucceedsForTest(true);
        confirm(a);
        pay(R.id.ll_wx);
        waitToast("支付成功");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("courseId"));
        assertTrue(a.isFinishing());
        // WeChat tells the server: the order is paid and the student owns the course
        JSONObject order = lastOrder();
        HttpURLConnection c = (HttpURLConnection) new URL(AppUtil.MyURL + "payNotify.action").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"tradeNo\":\"" + order.getString("tradeNo") + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"200\""));
        assertEquals("2", order.getString("status"));
        assertNotNull(backend.store.first("purchases", p -> "1".equals(p.getString("userId")) && "4".equals(p.getString("courseId"))));
    }

    @Test
    public void freeCourseIsSubmittedWithoutPayingAndBought() {
        signIn("1");
        OrderquerenActivity a = order("3");
        assertEquals("0.0", text(a.getWindow().getDecorView(), R.id.tv_sumprice));
        confirm(a);
        waitToast("提交成功");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("courseId"));
        assertEquals("数控加工实训", next.getStringExtra("courseName"));
        assertEquals("2", lastOrder().getString("status"));
        assertEquals("0", lastOrder().getString("userAddressId"));
        assertNotNull(backend.store.first("purchases", p -> "1".equals(p.getString("userId")) && "3".equals(p.getString("courseId"))));
    }

    @Test
    public void quantityNeedsAnAddressAndFreightIsFreeFrom150() {
        signIn("1");
        OrderquerenActivity a = order("4");
        View page = a.getWindow().getDecorView();
        a.findViewById(R.id.img_add).performClick();
        assertEquals("您还没有选择地址吆", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(page, R.id.et_num));
        assertEquals("84.0", text(page, R.id.tv_sumprice));
        a.findViewById(R.id.img_add).performClick();
        a.findViewById(R.id.img_add).performClick();
        // 4 × 42 = 168: no freight from 150 up
        pickAddress(a, 1, "￥0.0");
        assertEquals("168.0", text(page, R.id.tv_sumprice));
        // 3 × 42 = 126: 浙江省 8
        a.findViewById(R.id.img_reduce).performClick();
        waitUntil(() -> "￥8.0".equals(text(page, R.id.tv_yunfei)));
        assertEquals("134.0", text(page, R.id.tv_sumprice));
        confirm(a);
        pay(R.id.ll_zfb);
        waitToast("支付失败:网络连接错误");
        assertEquals("3", lastOrder().getString("quantity"));
        assertEquals("134.00", lastOrder().getString("payAmount"));
        assertEquals("2", lastOrder().getString("userAddressId"));
    }

    @Test
    public void teacherBuysForClassesAndSubmitsAPersonalPurchase() {
        signIn("2");
        OrderquerenActivity a = order("1");
        View page = a.getWindow().getDecorView();
        assertTrue(shown(page, R.id.ll_teacher_main));
        assertFalse(shown(page, R.id.ll_bugnum));
        a.findViewById(R.id.img_buy_type_know).performClick();
        assertEquals(PurchaseMethodActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // 学校采购 (buyType 1): address and classes first
        a.findViewById(R.id.tv_buy).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        pickAddress(a, 0, "￥6.0");
        a.findViewById(R.id.tv_buy).performClick();
        assertEquals("请添加班级", ShadowToast.getTextOfLatestToast());
        addClass(a, "DG2001", "30");
        RecyclerView classes = a.findViewById(R.id.recyclerView);
        waitUntil(() -> classes.getChildCount() == 1);
        classes.getChildAt(0).findViewById(R.id.img_del).performClick();
        assertTrue(dialogSays("是否删除班级？"));
        tapDialog("确定");
        assertEquals(0, classes.getAdapter().getItemCount());
        addClass(a, "JX2001", "40");
        waitUntil(() -> classes.getChildCount() == 1 && "1920.0".equals(text(page, R.id.tv_sumprice)));
        assertEquals("JX2001", text(classes.getChildAt(0), R.id.tv_bianhao));
        assertEquals("40", text(classes.getChildAt(0), R.id.tv_people_num));
        confirm(a);
        pay(R.id.ll_zfb);
        waitToast("支付失败:网络连接错误");
        JSONObject school = lastOrder();
        assertEquals("1", school.getString("buyType"));
        assertEquals("40", school.getString("quantity"));
        assertEquals("1920.00", school.getString("payAmount"));
        assertEquals("0.00", school.getString("freight"));
        assertEquals("JX2001", school.getJSONArray("classesList").getJSONObject(0).getString("code"));

        // 班级众筹 (buyType 2): one class by its code and head-count, freight to the address
        a.findViewById(R.id.tv_class_cg).performClick();
        a.findViewById(R.id.tv_buy).performClick();
        assertEquals("请输入班级编号", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.et_classbianhao)).setText("JX2001");
        a.findViewById(R.id.tv_buy).performClick();
        assertEquals("请输入班级人数", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.et_classnum)).setText("2");
        waitUntil(() -> "102.0".equals(text(page, R.id.tv_sumprice)));
        confirm(a);
        pay(R.id.ll_wx);
        waitToast("未安装微信或微信版本过低");
        JSONObject crowd = lastOrder();
        assertEquals("2", crowd.getString("buyType"));
        assertEquals("102.00", crowd.getString("payAmount"));
        assertEquals("2", crowd.getJSONArray("classesList").getJSONObject(0).getString("quantity"));

        // 个人采购 (buyType 3): no address, freight or coupon; submitted without paying
        a.findViewById(R.id.tv_gr_cg).performClick();
        assertEquals("提    交", text(page, R.id.tv_buy));
        assertFalse(shown(page, R.id.ll_address_main));
        assertEquals("96.0", text(page, R.id.tv_sumprice));
        confirm(a);
        waitToast("提交成功");
        assertEquals(CourseDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        JSONObject personal = lastOrder();
        assertEquals("3", personal.getString("buyType"));
        assertEquals("2", personal.getString("quantity"));
        assertEquals("96.00", personal.getString("payAmount"));
        assertEquals("0", personal.getString("userAddressId"));
        // paid offline: waits for review
        assertEquals("2", personal.getString("status"));
        assertTrue(personal.getBooleanValue("isoff"));
    }

    /** 添加班级 → AddClassActivity (its checks, then the class) → back into the list. */
    static void addClass(OrderquerenActivity a, String code, String count) {
        a.findViewById(R.id.img_add_class).performClick();
        IntentForResult[] request = new IntentForResult[1];
        AddClassActivity add = started(a, AddClassActivity.class, request);
        add.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入班级编号", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.et_classbianhao)).setText(code);
        add.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入班级人数", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.et_classnum)).setText(count);
        add.findViewById(R.id.tv_submit).performClick();
        answer(a, request[0], add);
    }
}
