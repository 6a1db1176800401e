/*
 * Part of the backend stand-in: the course actions: categories, course lists and details, my courses, search, collections, sharing, exchange codes, class QR codes.
 * A student owns a course through a purchases row {userId, courseId} or a place in a class of it (classes.students);
 * a teacher's courses are those of the classes whose teacherId is the teacher.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class CourseApi {
    private CourseApi() {
    }

    static void register(Backend b) {
        Store s = b.store;

        // 发现课程: each category with its courses
        b.api("listCourseByCategory", req -> {
            List<JSONObject> groups = new ArrayList<>();
            for (JSONObject category : s.table("categories")) {
                JSONArray courseList = new JSONArray();
                for (JSONObject course : onSale(s, category.getString("id"))) {
                    JSONObject item = new JSONObject(true);
                    for (String key : new String[]{"id", "name", "thumbnailPath", "thumbnail2Path"}) {
                        item.put(key, course.get(key));
                    }
                    courseList.add(item);
                }
                JSONObject group = new JSONObject(true);
                group.put("id", category.get("id"));
                group.put("name", category.get("name"));
                group.put("courseList", courseList);
                groups.add(group);
            }
            return Backend.ok(Backend.items(groups, req.getInt("pageNo", 1), req.getInt("pageSize", 10)));
        });

        // 更多: one category's courses sorted by price, score or popularity; "1" = ascending, "0" = descending
        b.api("listCourse", req -> {
            List<JSONObject> rows = onSale(s, req.get("categoryId"));
            String[][] sorts = {{"sortByPriceAsc", "price"}, {"sortBySoreAsc", "score"}, {"sortByVisitAsc", "visitedNum"}};
            for (String[] sort : sorts) {
                String asc = req.get(sort[0]);
                if (asc != null) {
                    Comparator<JSONObject> order = Comparator.comparingDouble(row -> row.getDoubleValue(sort[1]));
                    rows.sort("1".equals(asc) ? order : order.reversed());
                }
            }
            return Backend.ok(Backend.items(rows, req.getInt("pageNo", 1), req.getInt("pageSize", 10)));
        });

        b.api("searchCourse", req -> {
            String key = req.get("searchKey");
            JSONArray found = new JSONArray();
            for (JSONObject course : onSale(s, null)) {
                if (key != null && course.getString("name").toLowerCase().contains(key.toLowerCase())) {
                    JSONObject item = new JSONObject(true);
                    item.put("courseId", course.get("id"));
                    item.put("name", course.get("name"));
                    item.put("category", course.get("category"));
                    found.add(item);
                }
            }
            return Backend.ok(found);
        });

        b.api("searchNews", req -> {
            String key = req.get("searchKey");
            JSONArray found = new JSONArray();
            for (JSONObject news : s.table("news")) {
                if (key != null && news.getString("title").toLowerCase().contains(key.toLowerCase())) {
                    JSONObject item = new JSONObject(true);
                    item.put("id", news.get("id"));
                    item.put("title", news.get("title"));
                    item.put("categoryDto", news.get("categoryDto"));
                    found.add(item);
                }
            }
            return Backend.ok(found);
        });

        // 我的课程 (student): the class courses, then the courses bought alone
        b.api("listMyCourse", req -> {
            String uid = b.user(req).getString("id");
            JSONArray mine = new JSONArray();
            List<String> seen = new ArrayList<>();
            for (JSONObject cls : s.where("classes", row -> row.getJSONArray("students").contains(uid))) {
                JSONObject course = s.find("courses", cls.getString("courseId"));
                if (course != null && !seen.contains(course.getString("id"))) {
                    seen.add(course.getString("id"));
                    mine.add(withClass(s, course, cls, uid));
                }
            }
            for (JSONObject bought : s.where("purchases", row -> uid.equals(row.getString("userId")))) {
                JSONObject course = s.find("courses", bought.getString("courseId"));
                if (course != null && !seen.contains(course.getString("id"))) {
                    seen.add(course.getString("id"));
                    mine.add(withClass(s, course, null, uid));
                }
            }
            return Backend.ok(mine);
        });

        // 我的课程 (teacher): one row per class taught
        b.api("listMyCourseOfTeacher", req -> {
            String uid = b.user(req).getString("id");
            JSONArray mine = new JSONArray();
            for (JSONObject cls : s.where("classes", row -> uid.equals(row.getString("teacherId")))) {
                JSONObject course = s.find("courses", cls.getString("courseId"));
                if (course != null) {
                    mine.add(withClass(s, course, cls, uid));
                }
            }
            return Backend.ok(mine);
        });

        // 详情: the course as the signed-in user sees it (logged out: not bought, not collected); a view counts
        b.api("viewCourse", req -> {
            JSONObject course = course(s, req);
            course.put("visitedNum", String.valueOf(course.getIntValue("visitedNum") + 1));
            JSONObject user = req.get("uid") == null ? null : s.find("users", req.get("uid"));
            String uid = user == null ? "" : user.getString("id");
            JSONObject view = (JSONObject) course.clone();
            view.put("userHasBuy", String.valueOf(owns(s, uid, course.getString("id"))));
            view.put("userHasCollected", String.valueOf(collection(s, uid, course.getString("id")) != null));
            return Backend.ok(view);
        });

        b.api("frontCourseDetail", req -> Backend.ok(link(req.base + "front/courseDetail.action?courseId=" + course(s, req).get("id"))));

        b.page("front/courseDetail", req -> {
            JSONObject c = course(s, req);
            return Backend.html(c.getString("name"), "<p>教材：" + c.get("textbook") + "（" + c.get("publisher") + "）</p><p>作者："
                    + c.get("author") + "</p><h4>课程简介</h4><p>" + c.get("introduce") + "</p><h4>作者简介</h4><p>"
                    + c.get("authorIntroduce") + "</p>");
        });

        b.api("collectCourse", req -> {
            String uid = b.user(req).getString("id");
            JSONObject course = course(s, req);
            if (collection(s, uid, course.getString("id")) != null) {
                throw new Backend.Fail("202", "已收藏该课程");
            }
            JSONObject row = new JSONObject(true);
            row.put("userId", uid);
            row.put("courseId", course.get("id"));
            s.insert("courseCollections", row);
            course.put("collectedNum", String.valueOf(course.getIntValue("collectedNum") + 1));
            return Backend.ok(null);
        });

        b.api("cancelCollectCourse", req -> {
            String uid = b.user(req).getString("id");
            JSONObject course = course(s, req);
            JSONObject row = collection(s, uid, course.getString("id"));
            if (row == null) {
                throw new Backend.Fail("202", "未收藏该课程");
            }
            s.delete("courseCollections", row);
            course.put("collectedNum", String.valueOf(Math.max(0, course.getIntValue("collectedNum") - 1)));
            return Backend.ok(null);
        });

        // the share card: the course's detail page
        b.api("shareCourse", req -> {
            b.user(req);
            JSONObject course = course(s, req);
            JSONObject card = new JSONObject(true);
            card.put("pic", course.get("picPath"));
            card.put("url", req.base + "front/courseDetail.action?courseId=" + course.get("id"));
            card.put("title", course.get("name"));
            card.put("summary", course.get("introduce"));
            return Backend.ok(card);
        });

        b.api("findToExchangeCourse", req -> {
            b.user(req);
            JSONObject cls = exchangeClass(s, req);
            return Backend.ok(s.find("courses", cls.getString("courseId")));
        });

        // 兑换: the student takes a place in the class of the code
        b.api("exchangeCourse", req -> {
            String uid = b.user(req).getString("id");
            JSONObject cls = s.first("classes", row -> row.getString("exchangeCode").equals(req.get("exchangeCode"))
                    && row.getJSONArray("students").contains(uid));
            if (cls != null) {
                throw new Backend.Fail("204", "该用户已兑换过该课程");
            }
            exchangeClass(s, req).getJSONArray("students").add(uid);
            return Backend.ok(null);
        });

        b.api("getClassQrCode", req -> {
            String uid = b.user(req).getString("id");
            JSONObject cls = s.find("classes", req.need("classId", "班级不存在"));
            if (cls == null || !uid.equals(cls.getString("teacherId"))) {
                throw new Backend.Fail("202", "班级不存在");
            }
            JSONObject data = new JSONObject(true);
            data.put("qrCodePath", req.base + "front/classQrCode.action?classId=" + cls.get("id"));
            return Backend.ok(data);
        });

        // a course picture: a placeholder, one green disc (picture.jpg beside this file)
        b.page("front/picture", req -> {
            try (InputStream in = CourseApi.class.getResourceAsStream("picture.jpg")) {
                return in.readAllBytes();
            }
        });

        // the class QR code as a PNG: {"data": {courseName, exchangeCode, courseId}}, as the scanner reads it
        b.page("front/classQrCode", req -> {
            JSONObject cls = s.find("classes", req.need("classId", "班级不存在"));
            if (cls == null) {
                throw new Backend.Fail("202", "班级不存在");
            }
            JSONObject code = new JSONObject(true);
            code.put("courseName", s.find("courses", cls.getString("courseId")).get("name"));
            code.put("exchangeCode", cls.get("exchangeCode"));
            code.put("courseId", cls.get("courseId"));
            JSONObject content = new JSONObject();
            content.put("data", code);
            return png(content.toJSONString());
        });
    }

    /** The courses on sale, of one category when categoryId is given. */
    private static List<JSONObject> onSale(Store s, String categoryId) {
        return s.where("courses", row -> "1".equals(row.getString("status"))
                && (categoryId == null || categoryId.equals(row.getString("categoryId"))));
    }

    private static JSONObject course(Store s, Req req) {
        JSONObject course = s.find("courses", req.need("courseId", "课程不存在"));
        if (course == null) {
            throw new Backend.Fail("202", "课程不存在");
        }
        return course;
    }

    /** The ownership rule above; the other areas ask it too. */
    static boolean owns(Store s, String uid, String courseId) {
        return s.first("purchases", row -> uid.equals(row.getString("userId")) && courseId.equals(row.getString("courseId"))) != null
                || s.first("classes", row -> courseId.equals(row.getString("courseId"))
                && (row.getJSONArray("students").contains(uid) || uid.equals(row.getString("teacherId")))) != null;
    }

    private static JSONObject collection(Store s, String uid, String courseId) {
        return s.first("courseCollections", row -> uid.equals(row.getString("userId")) && courseId.equals(row.getString("courseId")));
    }

    /** A my-courses row: the course, the user's progress and the class it is taken in ("" when bought alone). */
    private static JSONObject withClass(Store s, JSONObject course, JSONObject cls, String uid) {
        JSONObject row = (JSONObject) course.clone();
        List<JSONObject> chapters = s.where("chapters", ch -> course.getString("id").equals(ch.getString("courseId")));
        int complete = 0;
        for (JSONObject chapter : chapters) {
            boolean all = true;
            for (Object section : chapter.getJSONArray("sections")) {
                String sectionId = ((Map<?, ?>) section).get("id").toString();
                all &= s.first("reads", r -> uid.equals(r.getString("userId")) && sectionId.equals(r.getString("sectionId"))) != null;
            }
            complete += all ? 1 : 0;
        }
        row.put("chapterNum", String.valueOf(chapters.size()));
        row.put("completeChapterNum", String.valueOf(complete));
        row.put("classId", cls == null ? "" : cls.get("id"));
        row.put("classCode", cls == null ? "" : cls.get("code"));
        row.put("exchangeCode", cls == null ? "" : cls.get("exchangeCode"));
        row.put("quantity", cls == null ? "" : cls.get("quantity"));
        row.put("classQuantity", cls == null ? "" : String.valueOf(cls.getJSONArray("students").size()));
        row.put("attendQuantity", cls == null ? "" : cls.get("attendQuantity"));
        return row;
    }

    /** The class of the exchange code given with its course's name: 202 when they do not match, 203 when it is full. */
    private static JSONObject exchangeClass(Store s, Req req) {
        String name = req.need("courseName", "课程名称不能为空").trim();
        String code = req.need("exchangeCode", "兑换码不能为空").trim();
        JSONObject cls = s.first("classes", row -> code.equals(row.getString("exchangeCode")));
        if (cls == null) {
            throw new Backend.Fail("202", "兑换码不存在");
        }
        if (!name.equals(s.find("courses", cls.getString("courseId")).getString("name"))) {
            throw new Backend.Fail("202", "课程名称与兑换码不符");
        }
        if (cls.getJSONArray("students").size() >= cls.getIntValue("quantity")) {
            throw new Backend.Fail("203", "课程人数已满");
        }
        return cls;
    }

    private static JSONObject link(String url) {
        JSONObject data = new JSONObject(true);
        data.put("url", url);
        return data;
    }

    private static byte[] png(String text) throws WriterException, IOException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
