/*
 * Part of the backend stand-in: the course discussion (讨论) and review (评价) actions and the bad-word check.
 * Discussions are kept per course and class (classesId "" = the course's talk outside any class); a reply has the
 * id of the row it answers as parentId. Only owners may post (a purchase, a place in a class of the course, or
 * teaching one of its classes); each user reviews a course once.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class DiscussApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** 先按时间，同一秒内按 id */
    private static final Comparator<JSONObject> OLDEST_FIRST = Comparator
            .comparing((JSONObject r) -> r.getString("createTime")).thenComparingInt(r -> r.getIntValue("id"));

    private DiscussApi() {
    }

    static void register(Backend b) {
        Store s = b.store;

        // 讨论列表：话题新的在前，每个话题后紧跟它下面的回复（按时间，回复的回复跟在所回复的那条后面）
        b.api("listDiscussOfCourse", req -> {
            String courseId = course(s, req).getString("id");
            String classesId = classesId(s, req, courseId);
            List<JSONObject> rows = s.where("discussions", d -> courseId.equals(d.getString("courseId"))
                    && classesId.equals(d.getString("classesId")));
            List<JSONObject> topics = replies(rows, "0");
            topics.sort(OLDEST_FIRST.reversed());
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject topic : topics) {
                thread(s, rows, topic, null, items);
            }
            return Backend.ok(Backend.items(items, req.getInt("pageNo", 1), req.getInt("pageSize", 10)));
        });
        b.api("addDiscussToCourse", req -> {
            JSONObject user = b.user(req);
            String courseId = course(s, req).getString("id");
            String classesId = classesId(s, req, courseId);
            owner(s, user, courseId);
            String content = clean(s, req.need("content", "请填写评论内容"));
            String parentId = req.get("parentId") == null ? "0" : req.get("parentId");
            if (!"0".equals(parentId) && s.first("discussions", d -> parentId.equals(d.getString("id"))
                    && courseId.equals(d.getString("courseId")) && classesId.equals(d.getString("classesId"))) == null) {
                throw new Backend.Fail("202", "该讨论不存在");
            }
            JSONObject row = new JSONObject(true);
            row.put("courseId", courseId);
            row.put("classesId", classesId);
            row.put("parentId", parentId);
            row.put("userId", user.getString("id"));
            row.put("content", content);
            row.put("createTime", LocalDateTime.now().format(TIME));
            s.insert("discussions", row);
            return Backend.ok(null);
        });

        // 评价列表：新的在前；匿名与否由客户端显示，这里给出评价人的名字
        b.api("listCommentOfCourse", req -> {
            String courseId = course(s, req).getString("id");
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject c : s.where("comments", c -> courseId.equals(c.getString("courseId")))) {
                JSONObject item = new JSONObject(true);
                for (String key : new String[]{"id", "score", "anonymous", "content", "createTime"}) {
                    item.put(key, c.get(key));
                }
                item.put("user", author(s, c));
                items.add(item);
            }
            items.sort(OLDEST_FIRST.reversed());
            return Backend.ok(Backend.items(items, req.getInt("pageNo", 1), req.getInt("pageSize", 10)));
        });
        // 发表评价：每人每门课一次；课程的评分和评价数随之更新
        b.api("addCommentToCourse", req -> {
            JSONObject user = b.user(req);
            JSONObject course = course(s, req);
            String courseId = course.getString("id");
            owner(s, user, courseId);
            String content = clean(s, req.need("content", "请填写评论内容"));
            int score = req.getInt("score", 0);
            if (score < 0 || score > 5) {
                throw new Backend.Fail("202", "评分应为0到5星");
            }
            if (s.first("comments", c -> courseId.equals(c.getString("courseId"))
                    && user.getString("id").equals(c.getString("userId"))) != null) {
                throw new Backend.Fail("202", "您已评价过该课程");
            }
            JSONObject row = new JSONObject(true);
            row.put("courseId", courseId);
            row.put("userId", user.getString("id"));
            row.put("score", String.valueOf(score));
            row.put("anonymous", "1".equals(req.get("anonymous")) ? "1" : "0");
            row.put("content", content);
            row.put("createTime", LocalDateTime.now().format(TIME));
            s.insert("comments", row);
            int count = course.getIntValue("commentNum");
            course.put("score", String.format(Locale.ROOT, "%.1f", (course.getDoubleValue("score") * count + score) / (count + 1)));
            course.put("commentNum", String.valueOf(count + 1));
            return Backend.ok(null);
        });

        // 敏感词检查：内容含词表（badWords）中的词即 202
        b.api("checkBadWord", req -> {
            clean(s, req.get("msg"));
            return Backend.ok(null);
        });
    }

    private static JSONObject course(Store s, Req req) {
        JSONObject course = s.find("courses", req.need("courseId", "请选择课程"));
        if (course == null) {
            throw new Backend.Fail("202", "该课程不存在");
        }
        return course;
    }

    /** The class named by classesId (it must be of this course), or "" when none is sent. */
    private static String classesId(Store s, Req req, String courseId) {
        String id = req.get("classesId");
        if (id == null) {
            return "";
        }
        if (s.first("classes", c -> id.equals(c.getString("id")) && courseId.equals(c.getString("courseId"))) == null) {
            throw new Backend.Fail("202", "该班级不存在");
        }
        return id;
    }

    private static void owner(Store s, JSONObject user, String courseId) {
        if (!CourseApi.owns(s, user.getString("id"), courseId)) {
            throw new Backend.Fail("202", "抱歉，您未购买课程");
        }
    }

    /** The text, or a 202 naming the first bad word it holds. */
    private static String clean(Store s, String text) {
        JSONObject bad = text == null ? null : s.first("badWords", w -> text.contains(w.getString("word")));
        if (bad != null) {
            throw new Backend.Fail("202", "内容含有敏感词“" + bad.getString("word") + "”，请修改后再发布");
        }
        return text;
    }

    private static List<JSONObject> replies(List<JSONObject> rows, String parentId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : rows) {
            if (parentId.equals(row.getString("parentId"))) {
                found.add(row);
            }
        }
        return found;
    }

    /** Adds the row as the list shows it, then its replies, oldest first, each followed by its own. */
    private static void thread(Store s, List<JSONObject> rows, JSONObject row, JSONObject parent, List<JSONObject> items) {
        JSONObject item = new JSONObject(true);
        for (String key : new String[]{"id", "courseId", "parentId", "content", "createTime"}) {
            item.put(key, row.get(key));
        }
        item.put("masterUsername", parent == null ? "" : author(s, parent).getString("name"));
        item.put("user", author(s, row));
        items.add(item);
        List<JSONObject> answers = replies(rows, row.getString("id"));
        answers.sort(OLDEST_FIRST);
        for (JSONObject answer : answers) {
            thread(s, rows, answer, row, items);
        }
    }

    private static JSONObject author(Store s, JSONObject row) {
        JSONObject user = s.find("users", row.getString("userId"));
        JSONObject author = new JSONObject(true);
        author.put("name", user == null ? "" : user.getString("name"));
        author.put("headimgPath", user == null ? "" : user.getString("headimgPath"));
        return author;
    }
}
