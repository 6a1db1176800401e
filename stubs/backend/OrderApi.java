/*
 * Part of the backend stand-in: the order, address, freight and coupon actions.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class OrderApi {
    private static final String[] ADDRESS_FIELDS = {"name", "mobile", "province", "city", "district", "address"};
    /** 课程金额满 150 元免运费 */
    private static final BigDecimal FREE_FREIGHT_FROM = new BigDecimal(150);

    private OrderApi() {
    }

    static void register(Backend b) {
        Store s = b.store;

        // 收货地址
        b.api("listUserAddress", req -> {
            String uid = b.user(req).getString("id");
            return Backend.ok(s.where("addresses", a -> uid.equals(a.getString("userId"))));
        });
        // 新增 / 修改：app 从 msg 里读出地址对象
        b.api("addUserAddress", req -> {
            JSONObject row = new JSONObject(true);
            row.put("userId", b.user(req).getString("id"));
            fill(row, req);
            s.insert("addresses", row);
            return Backend.envelope("200", JSON.toJSONString(row), row);
        });
        b.api("updateUserAddress", req -> {
            JSONObject row = address(b, req);
            fill(row, req);
            return Backend.envelope("200", JSON.toJSONString(row), row);
        });
        b.api("deleteUserAddress", req -> {
            JSONObject row = address(b, req);
            // 课程订单或积分兑换订单用过的地址不能删
            String id = row.getString("id");
            if (s.first("orders", o -> id.equals(o.getString("userAddressId"))) != null
                    || s.first("exchangeOrders", o -> id.equals(o.getString("userAddressId"))) != null) {
                throw new Backend.Fail("203", "收货地址有关联的订单，无法删除");
            }
            s.delete("addresses", row);
            return Backend.ok(null);
        });

        // 运费：按收货省份，课程金额满 150 元免运费（积分兑换不传 price）
        b.api("freight", req -> {
            b.user(req);
            JSONObject data = new JSONObject();
            data.put("freight", freight(s, req.need("province", "请选择收货地址"), money(req.get("price"))));
            return Backend.ok(data);
        });

        // status 1 未使用（默认）/ 2 已使用 / 3 已过期
        b.api("listUserCoupon", req -> {
            String uid = b.user(req).getString("id");
            String status = req.get("status") == null ? "1" : req.get("status");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject uc : s.where("userCoupons", uc -> uid.equals(uc.getString("userId")))) {
                JSONObject coupon = s.find("coupons", uc.getString("couponId"));
                if (status.equals(couponStatus(uc, coupon))) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", uc.getString("id"));
                    row.put("amount", coupon.getString("amount"));
                    row.put("expiredDateDto", coupon.getString("expiredDate"));
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparing(r -> r.getString("expiredDateDto")));
            return Backend.ok(rows);
        });

        b.api("submitOrder", req -> Backend.ok(submit(b, req)));

        // 我的订单，新的在前
        b.api("listMyOrder", req -> {
            String uid = b.user(req).getString("id");
            List<JSONObject> rows = s.where("orders", o -> uid.equals(o.getString("userId")));
            rows.sort(Comparator.comparing((JSONObject o) -> o.getString("createTime")).reversed());
            return Backend.ok(rows);
        });
    }

    /**
     * Stores the order with its coupons (used from now on), address, quantity and the amount the server
     * computes; 202 when the app shows another amount. Personal purchase (buyType 3) is paid offline: it
     * waits for review. A total of 0 is paid at once; otherwise the answer carries what the chosen pay
     * client needs (paymentType 1 WeChat prepay, 2 the Alipay order string) and the order stays unpaid.
     */
    private static JSONObject submit(Backend b, Req req) {
        Store s = b.store;
        String uid = b.user(req).getString("id");
        JSONObject course = s.find("courses", req.need("courseId", "请选择课程"));
        if (course == null) {
            throw new Backend.Fail("202", "该课程不存在");
        }
        int buyType = req.getInt("buyType", 4);
        int quantity = req.getInt("quantity", 0);
        if (quantity <= 0) {
            throw new Backend.Fail("202", "请输入购买数量");
        }
        JSONArray classes = req.json.getJSONArray("classesList");
        if (buyType != 4 && (classes == null || classes.isEmpty())) {
            throw new Backend.Fail("202", "请添加班级");
        }
        BigDecimal price = money(course.getString("price")).multiply(new BigDecimal(quantity));
        JSONObject address = null;
        BigDecimal freight = BigDecimal.ZERO;
        BigDecimal discount = BigDecimal.ZERO;
        List<JSONObject> coupons = new ArrayList<>();
        if (buyType != 3) {
            String addressId = req.get("userAddressId");
            if (addressId != null && !"0".equals(addressId)) {
                address = s.first("addresses", a -> addressId.equals(a.getString("id")) && uid.equals(a.getString("userId")));
                if (address == null) {
                    throw new Backend.Fail("202", "收货地址不存在");
                }
            } else if (buyType != 4) {
                throw new Backend.Fail("202", "请选择收货地址");
            }
            freight = address == null ? BigDecimal.ZERO : freight(s, address.getString("province"), price);
            JSONArray couponList = req.json.getJSONArray("couponList");
            for (int i = 0; couponList != null && i < couponList.size(); i++) {
                String id = couponList.getJSONObject(i).getString("userCouponId");
                JSONObject uc = s.first("userCoupons", c -> c.getString("id").equals(id) && uid.equals(c.getString("userId")));
                if (uc == null || !"1".equals(couponStatus(uc, s.find("coupons", uc.getString("couponId"))))) {
                    throw new Backend.Fail("202", "优惠券不可用");
                }
                coupons.add(uc);
                discount = discount.add(money(s.find("coupons", uc.getString("couponId")).getString("amount")));
            }
            if (discount.compareTo(price.add(freight)) > 0) {
                throw new Backend.Fail("202", "购买价格不能低于优惠券");
            }
        }
        BigDecimal amount = price.add(freight).subtract(discount);
        if (money(req.get("payAmount")).compareTo(amount) != 0) {
            throw new Backend.Fail("202", "订单金额有误，请重新下单");
        }

        JSONObject order = new JSONObject(true);
        order.put("userId", uid);
        order.put("courseId", course.getString("id"));
        order.put("courseName", course.getString("name"));
        order.put("courseType", course.getString("type"));
        order.put("textbook", course.getString("textbook"));
        order.put("author", course.getString("author"));
        order.put("thumbnailPath", course.getString("thumbnailPath"));
        order.put("coursePrice", course.getString("price"));
        order.put("quantity", String.valueOf(quantity));
        order.put("freight", text(freight));
        order.put("useCoupon", discount.signum() == 0 ? "0" : text(discount));
        order.put("payAmount", text(amount));
        order.put("paymentType", req.get("paymentType"));
        order.put("buyType", String.valueOf(buyType));
        order.put("userAddressId", address == null ? "0" : address.getString("id"));
        order.put("classesList", buyType == 4 ? new JSONArray() : classes);
        order.put("status", "1");
        order.put("isoff", buyType == 3);
        order.put("express", "");
        order.put("expressNo", "");
        order.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        s.insert("orders", order);
        order.put("tradeNo", "TK" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + order.getString("id"));
        for (JSONObject uc : coupons) {
            uc.put("state", "used");
            uc.put("orderId", order.getString("id"));
        }

        JSONObject data = (JSONObject) order.clone();
        if (buyType == 3) {
            order.put("status", "2");
        } else if (amount.signum() == 0) {
            paid(s, order);
        } else if ("1".equals(order.getString("paymentType"))) {
            // These are fixed ids and a prepayId built from the trade number, not one returned by
            // WeChat Pay, and no timeStamp or sign is sent, both of which a WeChat app payment
            // request carries.
            data.put("appId", "wx5e1c6d3a2b4f7a90");
            data.put("partnerId", "1900000109");
            data.put("prepayId", "wx" + order.getString("tradeNo"));
            data.put("nonceStr", Integer.toHexString(order.getString("tradeNo").hashCode()));
        } else {
            // This order string is unsigned, unlike one a server prepares for the Alipay app SDK,
            // which carries sign and sign_type.
            data.put("aliPayOrderString", "app_id=2021000000000000&method=alipay.trade.app.pay&biz_content="
                    + "{\"out_trade_no\":\"" + order.getString("tradeNo") + "\",\"total_amount\":\"" + text(amount)
                    + "\",\"subject\":\"" + course.getString("name") + "\"}");
        }
        return data;
    }

    /** Paid (or free): a student now owns the course. */
    private static void paid(Store s, JSONObject order) {
        order.put("status", "2");
        String uid = order.getString("userId");
        String courseId = order.getString("courseId");
        if ("4".equals(order.getString("buyType")) && s.first("purchases",
                p -> uid.equals(p.getString("userId")) && courseId.equals(p.getString("courseId"))) == null) {
            JSONObject purchase = new JSONObject(true);
            purchase.put("userId", uid);
            purchase.put("courseId", courseId);
            s.insert("purchases", purchase);
        }
    }

    private static BigDecimal freight(Store s, String province, BigDecimal price) {
        if (price.compareTo(FREE_FREIGHT_FROM) >= 0) {
            return BigDecimal.ZERO;
        }
        JSONObject rate = s.first("freights", f -> province.equals(f.getString("province")));
        return money((rate == null ? s.first("freights", f -> "其他".equals(f.getString("province"))) : rate)
                .getString("fee"));
    }

    /** "1" 未使用, "2" 已使用, "3" 已过期 (marked so, or its date has passed) */
    private static String couponStatus(JSONObject userCoupon, JSONObject coupon) {
        String state = userCoupon.getString("state");
        if ("used".equals(state)) {
            return "2";
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return "expired".equals(state) || coupon.getString("expiredDate").compareTo(today) < 0 ? "3" : "1";
    }

    private static JSONObject address(Backend b, Req req) {
        String uid = b.user(req).getString("id");
        String id = req.need("id", "请选择收货地址");
        JSONObject row = b.store.first("addresses", a -> id.equals(a.getString("id")) && uid.equals(a.getString("userId")));
        if (row == null) {
            throw new Backend.Fail("202", "收货地址不存在");
        }
        return row;
    }

    private static void fill(JSONObject row, Req req) {
        req.need("name", "请填写姓名");
        req.need("mobile", "请填写手机号码");
        req.need("province", "请选择省份");
        req.need("city", "请选择城市");
        req.need("address", "请填写详细地址");
        for (String field : ADDRESS_FIELDS) {
            row.put(field, req.get(field) == null ? "" : req.get(field));
        }
    }

    private static BigDecimal money(String value) {
        return value == null ? BigDecimal.ZERO : new BigDecimal(value).setScale(2, RoundingMode.HALF_UP);
    }

    private static String text(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
