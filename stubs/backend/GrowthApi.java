/*
 * Part of the backend stand-in: the growth tree, class and ranking actions.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

final class GrowthApi {
    /** 每升一级所需的成长值 */
    private static final int LEVEL_STEP = 100;
    /** 一门课程（一个班级）的满分成长值 */
    private static final int CLASS_FULL = 120;

    private GrowthApi() {
    }

    static void register(Backend b) {
        Store s = b.store;
        // 成长树：总成长值与等级、各班级的成长值与同学排行、待收取的能量球、成长记录
        b.api("viewMyGrowthTree", req -> {
            JSONObject user = b.user(req);
            String uid = user.getString("id");
            List<JSONObject> classes = classesOf(s, uid);
            if (classes.isEmpty()) {
                throw new Backend.Fail("202", "您还没有加入班级，快去淘课吧兑换课程吧");
            }
            int total = growth(s, uid, null);
            JSONObject data = new JSONObject(true);
            data.put("myLevel", String.valueOf(level(total)));
            data.put("myGrowth", String.valueOf(total));
            data.put("nextLevelGrowth", String.valueOf(level(total) * LEVEL_STEP));
            courseNums(s, uid, data);
            List<JSONObject> balls = new ArrayList<>();
            for (JSONObject g : records(s, uid, null, "0")) {
                balls.add(record(g));
            }
            data.put("growthList", balls);
            List<JSONObject> history = new ArrayList<>();
            for (JSONObject g : records(s, uid, null, "1")) {
                history.add(record(g));
            }
            data.put("growthHistoryList", history);
            data.put("classesGrowthList", classesGrowth(s, classes, uid));
            return Backend.ok(data);
        });
        // 收取能量球：自己的、尚未收取的成长记录，收取后计入成长值
        b.api("receiveGrowth", req -> {
            String uid = b.user(req).getString("id");
            JSONObject g = s.find("growth", req.need("growthId", "请选择能量球"));
            if (g == null || !uid.equals(g.getString("userId"))) {
                throw new Backend.Fail("202", "该能量球不存在");
            }
            if ("1".equals(g.getString("collected"))) {
                throw new Backend.Fail("202", "该能量球已收取");
            }
            g.put("collected", "1");
            return Backend.ok(null);
        });
        // 同班同学的成长树
        b.api("viewFriendGrowthTree", req -> {
            String uid = b.user(req).getString("id");
            JSONObject friend = s.find("users", req.need("friendUserId", "请选择同学"));
            JSONObject cls = s.find("classes", req.need("classId", "请选择班级"));
            if (friend == null || cls == null || !students(cls).contains(friend.getString("id"))) {
                throw new Backend.Fail("202", "该同学不在这个班级");
            }
            String fid = friend.getString("id");
            int mine = growth(s, uid, null);
            int friends = growth(s, fid, null);
            JSONObject data = new JSONObject(true);
            data.put("myLevel", String.valueOf(level(mine)));
            data.put("myGrowth", String.valueOf(mine));
            courseNums(s, uid, data);
            data.put("friendLevel", String.valueOf(level(friends)));
            data.put("friendGrowth", String.valueOf(friends));
            data.put("friendNextLevelGrowth", String.valueOf(level(friends) * LEVEL_STEP));
            List<JSONObject> friendClasses = classesOf(s, fid);
            data.put("classesNum", String.valueOf(friendClasses.size()));
            data.put("mine", person(s.find("users", uid), mine));
            data.put("friend", person(friend, friends));
            // 好友在这个班级的成长记录
            List<JSONObject> history = new ArrayList<>();
            for (JSONObject g : records(s, fid, cls.getString("id"), "1")) {
                history.add(record(g));
            }
            data.put("growthList", history);
            data.put("classesGrowthList", classesGrowth(s, friendClasses, fid));
            return Backend.ok(data);
        });
        // 我的班级：每个班级的同学，sortByGrowth=1 时按成长值从高到低
        b.api("viewMyClass", req -> {
            String uid = b.user(req).getString("id");
            boolean sort = "1".equals(req.get("sortByGrowth"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject cls : classesOf(s, uid)) {
                JSONObject row = new JSONObject(true);
                row.put("classId", cls.getString("id"));
                row.put("code", cls.getString("code"));
                row.put("userList", classmates(s, cls, sort));
                rows.add(row);
            }
            return Backend.ok(rows);
        });
        // 老师的班级：课程、人数、全班成长值
        b.api("viewTeacherGrowthTree", req -> {
            String uid = b.user(req).getString("id");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject cls : s.where("classes", c -> uid.equals(c.getString("teacherId")))) {
                int sum = 0;
                for (String id : students(cls)) {
                    sum += growth(s, id, cls.getString("id"));
                }
                JSONObject row = new JSONObject(true);
                row.put("classCode", cls.getString("code"));
                row.put("courseName", s.find("courses", cls.getString("courseId")).getString("name"));
                row.put("studentNum", String.valueOf(students(cls).size()));
                row.put("growth", String.valueOf(sum));
                rows.add(row);
            }
            return Backend.ok(rows);
        });
        // 成长地图：我在这门课程的班级里的位置
        b.api("frontViewGrowthMap", req -> {
            String uid = b.user(req).getString("id");
            String courseId = req.need("courseId", "请选择课程");
            JSONObject cls = s.first("classes", c -> courseId.equals(c.getString("courseId"))
                    && students(c).contains(uid));
            if (cls == null) {
                throw new Backend.Fail("202", "您还没有加入这门课程的班级");
            }
            JSONObject data = new JSONObject();
            data.put("url", req.base + "front/growthMap.action?classId=" + cls.getString("id") + "&uid=" + uid);
            return Backend.ok(data);
        });
        b.page("front/growthMap", req -> {
            JSONObject cls = s.find("classes", req.get("classId"));
            if (cls == null) {
                return Backend.html("成长地图", "<p>该班级不存在</p>");
            }
            StringBuilder body = new StringBuilder("<p>" + s.find("courses", cls.getString("courseId")).getString("name")
                    + " " + cls.getString("code") + "</p><ol>");
            for (JSONObject m : classmates(s, cls, true)) {
                body.append("<li>").append(m.getString("name"))
                        .append(m.getString("id").equals(req.get("uid")) ? "（我）" : "").append(" ")
                        .append(m.getString("growth")).append("/").append(CLASS_FULL).append("</li>");
            }
            return Backend.html("成长地图", body + "</ol>");
        });
        b.page("front/integralRule", req -> Backend.html("成长值规则",
                "<p>学习课件、完成作业、参与讨论都能获得成长值，成长树上的能量球点击即可收取。</p>"
                        + "<p>每门课程的成长值满分为" + CLASS_FULL + "；累计每" + LEVEL_STEP + "成长值升一级。</p>"
                        + "<p>班级排行榜按同学在该班级的成长值从高到低排列，前三名分别获得金、银、铜头像框。</p>"));
    }

    private static int level(int growth) {
        return growth / LEVEL_STEP + 1;
    }

    private static List<String> students(JSONObject cls) {
        JSONArray ids = cls.getJSONArray("students");
        return ids == null ? new ArrayList<>() : ids.toJavaList(String.class);
    }

    private static List<JSONObject> classesOf(Store s, String uid) {
        return s.where("classes", c -> students(c).contains(uid));
    }

    /** A user's growth records (in one class when classId is given), collected "1" or not "0", newest first. */
    private static List<JSONObject> records(Store s, String uid, String classId, String collected) {
        List<JSONObject> rows = s.where("growth", g -> uid.equals(g.getString("userId"))
                && (classId == null || classId.equals(g.getString("classId")))
                && collected.equals(g.getString("collected")));
        rows.sort(Comparator.comparing((JSONObject g) -> g.getString("createTime")).reversed());
        return rows;
    }

    /** The growth a user has collected, in one class or in all. */
    private static int growth(Store s, String uid, String classId) {
        int sum = 0;
        for (JSONObject g : records(s, uid, classId, "1")) {
            sum += g.getIntValue("amount");
        }
        return sum;
    }

    private static JSONObject record(JSONObject g) {
        JSONObject row = new JSONObject(true);
        row.put("id", g.getString("id"));
        row.put("amount", g.getString("amount"));
        row.put("note", g.getString("note"));
        return row;
    }

    /** 基础课 / 专业课 / 实训课 (course type 1 / 2 / 3) among the courses the user owns. */
    private static void courseNums(Store s, String uid, JSONObject data) {
        Set<String> owned = new TreeSet<>();
        for (JSONObject p : s.where("purchases", p -> uid.equals(p.getString("userId")))) {
            owned.add(p.getString("courseId"));
        }
        for (JSONObject c : classesOf(s, uid)) {
            owned.add(c.getString("courseId"));
        }
        int[] nums = new int[4];
        for (String id : owned) {
            JSONObject course = s.find("courses", id);
            if (course != null) {
                nums[course.getIntValue("type")]++;
            }
        }
        data.put("baseCourseNum", String.valueOf(nums[1]));
        data.put("specialtyCourseNum", String.valueOf(nums[2]));
        data.put("practiceCourseNum", String.valueOf(nums[3]));
    }

    private static List<JSONObject> classesGrowth(Store s, List<JSONObject> classes, String uid) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject cls : classes) {
            JSONObject row = new JSONObject(true);
            row.put("classeId", cls.getString("id"));
            row.put("courseId", cls.getString("courseId"));
            row.put("courseName", s.find("courses", cls.getString("courseId")).getString("name"));
            row.put("growth", String.valueOf(growth(s, uid, cls.getString("id"))));
            row.put("classmateList", classmates(s, cls, true));
            rows.add(row);
        }
        return rows;
    }

    /** The students of a class with their growth in it, highest first when sorted. */
    private static List<JSONObject> classmates(Store s, JSONObject cls, boolean sortByGrowth) {
        List<JSONObject> rows = new ArrayList<>();
        for (String id : students(cls)) {
            JSONObject user = s.find("users", id);
            if (user == null) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("id", id);
            row.put("name", user.getString("name"));
            row.put("headimgPath", user.getString("headimgPath"));
            row.put("growth", String.valueOf(growth(s, id, cls.getString("id"))));
            rows.add(row);
        }
        if (sortByGrowth) {
            rows.sort(Comparator.comparing((JSONObject r) -> r.getIntValue("growth")).reversed());
        }
        return rows;
    }

    private static JSONObject person(JSONObject user, int growth) {
        JSONObject row = new JSONObject(true);
        row.put("id", user.getString("id"));
        row.put("username", user.getString("username"));
        row.put("headimgPath", user.getString("headimgPath"));
        row.put("growth", String.valueOf(growth));
        return row;
    }
}
