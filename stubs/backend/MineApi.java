/*
 * Part of the backend stand-in: the points market, my collections, feedback, the app's own pages
 * (about us, contact, copyright, the teachers' points rules) and the latest version with its package.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class MineApi {
    private MineApi() {
    }

    static void register(Backend b) {
        Store s = b.store;

        // 积分商城：按 id 排列，分页
        b.api("listExchangeProduct", req -> Backend.ok(Backend.items(s.table("products"),
                req.getInt("pageNo", 1), req.getInt("pageSize", 20))));
        b.api("frontIntegralProductDetail", req -> {
            JSONObject data = new JSONObject();
            data.put("url", req.base + "front/integralProductDetail.action?productId=" + product(s, req).getString("id"));
            return Backend.ok(data);
        });
        b.page("front/integralProductDetail", req -> {
            JSONObject p = s.find("products", req.get("productId"));
            if (p == null) {
                return Backend.html("商品详情", "<p>该商品不存在</p>");
            }
            return Backend.html(p.getString("name"), "<p>" + p.getInteger("integral") + "积分"
                    + ("1".equals(p.getString("type")) ? "，库存" + p.getString("storageQty") : "") + "</p><p>"
                    + p.getString("introduce") + "</p>");
        });
        // 兑换：积分以服务器为准，扣积分、减库存；实物需收货地址
        b.api("submitExchangeOrder", req -> {
            JSONObject user = b.user(req);
            JSONObject p = product(s, req);
            int stock = p.getIntValue("storageQty");
            int price = p.getIntValue("integral");
            int points = user.getIntValue("integral");
            if (stock <= 0) {
                throw new Backend.Fail("202", "商品已售罄");
            }
            if (points < price) {
                throw new Backend.Fail("202", "积分不足");
            }
            boolean shipped = "1".equals(p.getString("type"));
            String addressId = shipped ? req.need("userAddressId", "请选择收货地址") : null;
            if (shipped && s.first("addresses", a -> addressId.equals(a.getString("id"))
                    && user.getString("id").equals(a.getString("userId"))) == null) {
                throw new Backend.Fail("202", "收货地址不存在");
            }
            p.put("storageQty", String.valueOf(stock - 1));
            user.put("integral", String.valueOf(points - price));
            JSONObject order = new JSONObject(true);
            order.put("userId", user.getString("id"));
            order.put("productId", p.getString("id"));
            order.put("integral", String.valueOf(price));
            order.put("freight", shipped ? req.get("freight") : null);
            order.put("userAddressId", addressId);
            order.put("status", "1");
            order.put("tradeNo", "");
            order.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return Backend.ok(s.insert("exchangeOrders", order));
        });
        // 兑换记录，新的在前；status 1 已创建 / 3 已发货，tradeNo 物流单号
        b.api("listMyExchangeOrder", req -> {
            String userId = b.user(req).getString("id");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : s.where("exchangeOrders", o -> userId.equals(o.getString("userId")))) {
                JSONObject p = s.find("products", o.getString("productId"));
                JSONObject product = new JSONObject(true);
                product.put("name", p.getString("name"));
                product.put("thumbnailPath", p.getString("picPath"));
                product.put("integral", o.getString("integral"));
                JSONObject row = (JSONObject) o.clone();
                row.put("exchangeProduct", product);
                rows.add(row);
            }
            rows.sort(Comparator.comparing((JSONObject o) -> o.getString("createTime")).reversed());
            return Backend.ok(Backend.items(rows, req.getInt("pageNo", 1), req.getInt("pageSize", 10)));
        });

        // 我的收藏（收藏记录由新闻、课程两处写入），后收藏的在前，不分页
        b.api("listMyCollectNews", req -> Backend.ok(collected(s, b.user(req), "newsCollections", "newsId", "news")));
        b.api("listMyCollectCourse", req -> Backend.ok(collected(s, b.user(req), "courseCollections", "courseId", "courses")));

        b.api("addFeedback", req -> {
            JSONObject row = new JSONObject(true);
            row.put("userId", b.user(req).getString("id"));
            row.put("content", req.need("content", "请填写反馈内容"));
            row.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            s.insert("feedbacks", row);
            return Backend.ok(null);
        });

        // 设置里的说明页：先取地址，再打开
        page(b, "frontAboutUs", "front/aboutUs", "关于我们", "aboutUs", false);
        page(b, "frontContactUs", "front/contactUs", "联系我们", "contactUs", false);
        page(b, "frontCopyRight", "front/copyRight", "版权说明", "copyRight", false);
        page(b, "frontTeacherIntegralRule", "front/teacherIntegralRule", "积分规则", "teacherIntegralRule", true);

        // 最新版本（type 1 安卓）：vercode 最大的一条，url 为安装包
        b.api("latestVersion", req -> {
            JSONObject v = latest(s, req.need("type", "请选择类型"));
            if (v == null) {
                throw new Backend.Fail("202", "暂无版本");
            }
            JSONObject data = new JSONObject(true);
            data.put("vercode", v.getString("vercode"));
            data.put("code", v.getString("code"));
            data.put("url", req.base + "front/downloadApk.action?type=" + v.getString("type"));
            return Backend.ok(data);
        });
        // 安装包：内含版本说明的 zip（这里没有真正的安装包）
        b.page("front/downloadApk", req -> {
            JSONObject v = latest(s, req.need("type", "请选择类型"));
            if (v == null) {
                throw new Backend.Fail("202", "暂无版本");
            }
            return apk(v);
        });
    }

    private static JSONObject product(Store s, Req req) {
        JSONObject p = s.find("products", req.need("productId", "请选择商品"));
        if (p == null) {
            throw new Backend.Fail("202", "该商品不存在");
        }
        return p;
    }

    private static List<JSONObject> collected(Store s, JSONObject user, String table, String key, String rows) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : s.where(table, c -> user.getString("id").equals(c.getString("userId")))) {
            JSONObject row = s.find(rows, c.getString(key));
            if (row != null) {
                list.add(row);
            }
        }
        Collections.reverse(list);
        return list;
    }

    private static void page(Backend b, String action, String path, String title, String text, boolean needUser) {
        b.api(action, req -> {
            if (needUser) {
                b.user(req);
            }
            JSONObject data = new JSONObject();
            data.put("url", req.base + path + ".action");
            return Backend.ok(data);
        });
        b.page(path, req -> Backend.html(title, b.store.text(text)));
    }

    private static JSONObject latest(Store s, String type) {
        return s.where("versions", v -> type.equals(v.getString("type"))).stream()
                .max(Comparator.comparingInt(v -> v.getIntValue("vercode"))).orElse(null);
    }

    private static byte[] apk(JSONObject v) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("爱尚淘课 " + v.getString("code") + " (" + v.getString("vercode") + ")")
                    .getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
