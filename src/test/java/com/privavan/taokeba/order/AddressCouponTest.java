/*
 * Robolectric tests of the address list with its swipe menu, the address form and the coupon tabs,
 * together with helpers shared by other tests: swipeMenu fakes a finger swipe with raw touch
 * events, choose drives a NiceSpinner's drop-down, texts gathers one field from every laid-out
 * row, save checks the toast a refused submit shows, and tab finds a coupon fragment by its title.
 * Screen steps reuse OrderTest's static helpers, where started and answer carry a child screen's
 * result back to its caller. Each test checks the screen and then the rows in backend.store.
 */
package com.privavan.taokeba.order;

import static com.privavan.taokeba.order.OrderTest.answer;
import static com.privavan.taokeba.order.OrderTest.click;
import static com.privavan.taokeba.order.OrderTest.dialog;
import static com.privavan.taokeba.order.OrderTest.rows;
import static com.privavan.taokeba.order.OrderTest.started;
import static com.privavan.taokeba.order.OrderTest.toast;
import static com.privavan.taokeba.order.OrderTest.type;
import static com.privavan.taokeba.order.OrderTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.privavan.taokeba.AppTestBase;
import com.privavan.taokeba.R;
import com.privavan.taokeba.publicactivity.address.AddressManagementActivity;
import com.privavan.taokeba.publicactivity.address.Mine_AddressManagementActivity;
import com.privavan.taokeba.student.activity.mine.Mine_CouponActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.angmarch.views.NiceSpinner;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** 收货地址 (list, swipe 修改 / 删除, the form with its pickers) and 我的优惠券. */
public class AddressCouponTest extends AppTestBase {

    /** Swipes the row open (right to left) and taps its menu item. */
    static void swipeMenu(RecyclerView list, int row, String item) {
        // Each row's root view must be a SwipeMenuLayout for the cast to hold; after the swipes,
        // the menu item is clicked through the parent of its text view, and a missing text makes
        // withText return null so the click throws.
        SwipeMenuLayout cell = (SwipeMenuLayout) list.getChildAt(row);
        // the first touch may only close the menu opened before, as on a phone
        for (int tries = 0; tries < 2 && !cell.isMenuOpen(); tries++) {
            // lets a closing menu finish: its scroller moves as the list is drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The bitmap takes the list's size, so the list must already be laid out with a
            // nonzero width and height; Bitmap.createBitmap rejects zero.
            list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
            // The touch lands on the row's vertical middle, 10 px in from the list's right edge.
            float y = cell.getTop() + cell.getHeight() / 2f;
            float x = list.getWidth() - 10;
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // Ten moves, 20 ms apart and each 60 px further left, carry the finger 600 px; the up
            // at t + 220 ms ends at x − 600.
            for (int i = 1; i <= 10; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x - 600, y, 0));
        }
        ((View) withText(cell, item).getParent()).performClick();
    }

    /** Opens the spinner's drop-down, once its list has the item, and picks it. */
    static void choose(NiceSpinner spinner, String item) {
        // waitUntil repeats the whole attempt, since the spinner's items may still be loading when
        // it is first opened.
        waitUntil(() -> {
            spinner.performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // Only a popup that is showing now counts, so an older, dismissed one is ignored.
            if (popup == null || !popup.isShowing()) {
                return false;
            }
            ListView items = (ListView) popup.getContentView();
            for (int i = 0; i < items.getAdapter().getCount(); i++) {
                if (item.equals(items.getAdapter().getItem(i))) {
                    // performItemClick gets i as both position and id, with a row view built by
                    // the adapter.
                    items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                    return true;
                }
            }
            // Dismissing before returning false lets the next attempt open a fresh drop-down.
            popup.dismiss();
            return false;
        });
    }

    /**
     * Values come in child order and only from rows that are laid out, so callers wait for the row
     * count first.
     */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }

    static void save(AddressManagementActivity form, String check) {
        click(form, R.id.tv_submit);
        // A refusal is read from the latest toast, so each call expects the message for the first
        // field still missing.
        assertEquals(check, toast());
    }

    // a phone-sized screen: the two 180 px menu items fit beside the row
    @Test
    @Config(qualifiers = "w640dp-h800dp")
    public void deleteRefusedForAnOrderedAddressThenDeleteAndEdit() {
        signIn("1");
        ActivityController<Mine_AddressManagementActivity> controller = Robolectric.buildActivity(Mine_AddressManagementActivity.class).setup();
        Mine_AddressManagementActivity a = controller.get();
        RecyclerView list = rows(a, 2);
        // User 1 has two addresses, each shown as province, city, district and street joined.
        assertEquals(List.of("上海市上海市徐汇区梅陇路130号", "浙江省杭州市西湖区文三路90号"), texts(list, R.id.tv_address_content));

        // address 1 is on the seeded order
        swipeMenu(list, 0, "删除");
        // The refusal comes as a toast and the adapter keeps both rows.
        OrderTest.waitToast("收货地址有关联的订单，无法删除");
        assertEquals(2, list.getAdapter().getItemCount());

        swipeMenu(list, 1, "删除");
        // Deleting address 2 removes its row and its record in backend.store.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertNotNull(dialog("删除成功"));
        assertNull(backend.store.find("addresses", "2"));

        // 修改 → the form filled from the row, its pickers on the row's region
        swipeMenu(rows(a, 1), 0, "修改");
        // The form is started for a result and carries the row's position as the string extra
        // index, here 0.
        AddressManagementActivity form = started(a, AddressManagementActivity.class);
        assertEquals("0", form.getIntent().getStringExtra("index"));
        NiceSpinner district = form.findViewById(R.id.sp_qu);
        // The form fills its fields and pickers asynchronously, so the test waits on both the
        // district and the name.
        waitUntil(() -> "徐汇区".equals(district.getText().toString()) && "张三".equals(text(form.getWindow().getDecorView(), R.id.et_username)));
        assertEquals("上海市", ((NiceSpinner) form.findViewById(R.id.sp_province)).getText().toString());
        // A district in the same province keeps province and city; only district and street change
        // in the stored record.
        choose(district, "浦东新区");
        type(form, R.id.et_content, "世纪大道100号");
        click(form, R.id.tv_submit);
        waitUntil(form::isFinishing);
        // answer returns the form's result to the list, which then shows 修改成功.
        answer(a, form);
        assertNotNull(dialog("修改成功"));
        JSONObject stored = backend.store.find("addresses", "1");
        assertEquals("浦东新区", stored.getString("district"));
        assertEquals("世纪大道100号", stored.getString("address"));
        // back on the list it loads again
        controller.pause().resume();
        // The reloaded first row joins 上海市, 上海市, 浦东新区 and the new street.
        waitUntil(() -> "上海市上海市浦东新区世纪大道100号".equals(texts(list, R.id.tv_address_content).get(0)));
    }

    @Test
    public void newAddressChecksEachFieldAndPicksTheRegion() {
        signIn("3");
        ActivityController<Mine_AddressManagementActivity> controller = Robolectric.buildActivity(Mine_AddressManagementActivity.class).setup();
        Mine_AddressManagementActivity a = controller.get();
        click(a, R.id.tv_submit);
        // tv_submit on the list opens the empty form, built here from the intent it started.
        Intent open = shadowOf(a).getNextStartedActivity();
        AddressManagementActivity form = Robolectric.buildActivity(AddressManagementActivity.class, open).setup().get();
        NiceSpinner province = form.findViewById(R.id.sp_province);
        // 省份 is the province picker's placeholder, shown once the form is ready.
        waitUntil(() -> "省份".equals(province.getText().toString()));

        // Each save expects the message for the next missing field: name, phone, province, city,
        // then street.
        save(form, "请填写姓名");
        type(form, R.id.et_username, "王五");
        save(form, "请填写手机号码");
        type(form, R.id.et_userphone, "13800000003");
        save(form, "请选择省份");
        choose(province, "江苏省");
        save(form, "请选择城市");
        choose(form.findViewById(R.id.sp_city), "苏州市");
        choose(form.findViewById(R.id.sp_qu), "姑苏区");
        save(form, "请填写详细地址");
        type(form, R.id.et_content, "干将路1号");
        click(form, R.id.tv_submit);
        waitUntil(form::isFinishing);
        // A saved new address finishes the form with result code 10.
        assertEquals(10, shadowOf(form).getResultCode());

        // Pausing and resuming takes the list through resume again; afterwards it holds only the
        // new address.
        controller.pause().resume();
        RecyclerView list = rows(a, 1);
        assertEquals(List.of("江苏省苏州市姑苏区干将路1号"), texts(list, R.id.tv_address_content));
    }

    @Test
    public void anotherProvinceDropsTheCityAndDistrictPickedBefore() {
        signIn("3");
        Mine_AddressManagementActivity a = Robolectric.buildActivity(Mine_AddressManagementActivity.class).setup().get();
        click(a, R.id.tv_submit);
        AddressManagementActivity form = Robolectric.buildActivity(AddressManagementActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        NiceSpinner province = form.findViewById(R.id.sp_province);
        NiceSpinner city = form.findViewById(R.id.sp_city);
        waitUntil(() -> "省份".equals(province.getText().toString()));
        type(form, R.id.et_username, "王五");
        type(form, R.id.et_userphone, "13800000003");
        type(form, R.id.et_content, "文三路1号");
        choose(province, "江苏省");
        choose(city, "苏州市");
        choose(form.findViewById(R.id.sp_qu), "姑苏区");
        // Choosing 浙江省 after 苏州市 and 姑苏区 clears the city, so save asks for it again.
        choose(province, "浙江省");
        save(form, "请选择城市");
        choose(city, "杭州市");
        choose(form.findViewById(R.id.sp_qu), "西湖区");
        click(form, R.id.tv_submit);
        waitUntil(form::isFinishing);
        List<JSONObject> addresses = backend.store.table("addresses");
        // The new address is the last row of the table and holds only the second set of picks.
        JSONObject stored = addresses.get(addresses.size() - 1);
        assertEquals("浙江省", stored.getString("province"));
        assertEquals("杭州市", stored.getString("city"));
        assertEquals("西湖区", stored.getString("district"));
    }

    @Test
    public void myCouponTabsListTheCouponsInEachState() {
        signIn("1");
        // The coupon screen opens from the 我的 tab row rl_coupon.
        Intent open = OrderTest.fromMineTab(R.id.rl_coupon);
        assertEquals(Mine_CouponActivity.class.getName(), open.getComponent().getClassName());
        Mine_CouponActivity a = Robolectric.buildActivity(Mine_CouponActivity.class, open).setup().get();
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);

        RecyclerView unused = tab(a, "未使用", 3);
        // The unused tab lists coupons worth 10, 20 and 50 in that order; the first expires
        // 2099-12-31.
        assertEquals(List.of("10", "20", "50"), texts(unused, R.id.tv_money));
        assertEquals("2099-12-31到期", text(unused.getChildAt(0), R.id.tv_time));
        assertEquals(List.of("10"), texts(tab(a, "已使用", 1), R.id.tv_money));
        RecyclerView expired = tab(a, "已过期", 1);
        assertEquals(List.of("5"), texts(expired, R.id.tv_money));
        assertEquals("2020-06-30到期", text(expired.getChildAt(0), R.id.tv_time));
    }

    /**
     * Every fragment in the manager is expected to carry a title argument; the first whose title
     * matches is used.
     */
    static RecyclerView tab(Mine_CouponActivity a, String title, int count) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (title.equals(f.getArguments().getString("title"))) {
                RecyclerView list = f.getView().findViewById(R.id.recyclerView);
                // Waits until both the adapter and the laid-out children reach count, so rows can
                // be read by index.
                waitUntil(() -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
                return list;
            }
        }
        // When no fragment has that title the test fails with the title in the message.
        throw new AssertionError("no tab " + title);
    }
}
