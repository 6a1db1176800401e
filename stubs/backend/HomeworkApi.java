/*
 * Part of the backend stand-in: the homework and exam actions. A published homework (type 1, one per class and
 * chapter) or final exam (type 2, one per class) is a row of `homeworks`; its status is 1 (open) or 5 (past its
 * cutoffTime), and a chapter without a row is 0 (未发布). `homeworkResults` holds each student's score; the
 * question bank (`questionBank`) caps the counts a teacher may pick per chapter.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HomeworkApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private HomeworkApi() {
    }

    static void register(Backend b) {
        Store s = b.store;
        // 学生：课程的章节作业（每章一条）和期末考试
        b.api("listUserHomeWorkOfCourse", req -> {
            String userId = b.user(req).getString("id");
            String courseId = req.need("courseId", "请选择课程");
            JSONObject cls = s.first("classes", c -> courseId.equals(c.getString("courseId"))
                    && c.getJSONArray("students").contains(userId));
            String classId = cls == null ? "" : cls.getString("id");
            JSONArray data = new JSONArray();
            for (JSONObject chapter : chapters(s, courseId)) {
                JSONObject hw = homework(s, classId, "1", chapter.getString("id"));
                JSONObject item = hw == null ? unpublished("1", chapter.getString("nameDto")) : view(s, hw, userId);
                item.put("chapterId", chapter.getString("id"));
                data.add(item);
            }
            JSONObject exam = homework(s, classId, "2", null);
            data.add(exam == null ? unpublished("2", "期末考试") : view(s, exam, userId));
            return Backend.ok(data);
        });
        // 老师：班级的每章（num 为章序号）和期末考试（num 0），已发布的带 homework
        b.api("listTeacherHomeWorkOfCourse", req -> {
            JSONObject cls = teacherClass(b, s, req, req.need("classId", "请选择班级"));
            JSONArray data = new JSONArray();
            for (JSONObject chapter : chapters(s, cls.getString("courseId"))) {
                JSONObject item = new JSONObject(true);
                item.put("id", chapter.getString("id"));
                item.put("name", chapter.getString("nameDto"));
                item.put("nameDto", chapter.getString("nameDto"));
                item.put("num", chapter.getString("sort"));
                JSONObject hw = homework(s, cls.getString("id"), "1", chapter.getString("id"));
                item.put("homework", hw == null ? null : view(s, hw, null));
                data.add(item);
            }
            JSONObject item = new JSONObject(true);
            item.put("id", "0");
            item.put("name", "期末考试");
            item.put("nameDto", "期末考试");
            item.put("num", "0");
            JSONObject exam = homework(s, cls.getString("id"), "2", null);
            item.put("homework", exam == null ? null : view(s, exam, null));
            data.add(item);
            return Backend.ok(data);
        });
        b.api("frontStartExam", req -> {
            String userId = b.user(req).getString("id");
            JSONObject hw = s.find("homeworks", req.need("homeworkId", "请选择作业"));
            if (hw == null || !s.find("classes", hw.getString("classesId")).getJSONArray("students").contains(userId)) {
                throw new Backend.Fail("202", "该作业不存在");
            }
            JSONObject data = new JSONObject();
            data.put("url", req.base + "front/startExam.action?homeworkId=" + hw.getString("id") + "&userId=" + userId);
            return Backend.ok(data);
        });
        b.page("front/startExam", req -> {
            JSONObject hw = req.get("homeworkId") == null ? null : s.find("homeworks", req.get("homeworkId"));
            if (hw == null) {
                return Backend.html("作业", "<p>该作业不存在</p>");
            }
            JSONObject v = view(s, hw, req.get("userId"));
            String state = v.getBooleanValue("hasCompleted") ? "已完成，得分 " + v.getString("score")
                    : "5".equals(v.getString("status")) ? "已过截止日期" : "未完成";
            return Backend.html(v.getString("chapterName"), "<p>" + s.find("courses", hw.getString("courseId"))
                    .getString("name") + "</p><p>题目 " + hw.getString("examNum") + " 道，总分 " + hw.getString("score")
                    + "，难度 " + hw.getString("difficulty") + "</p><p>截止时间：" + hw.getString("cutoffTime")
                    + "</p><p>" + state + "</p>");
        });
        // 学生：我的作业（type 1）/ 我的考试（type 2），新发布的在前，按页
        b.api("listUserNotCompleteHomeWorks", req -> Backend.ok(mine(b, s, req, false)));
        b.api("listUserCompleteHomeWorks", req -> Backend.ok(mine(b, s, req, true)));
        b.api("queryChapterExamNum", req -> {
            b.user(req);
            String chapterId = req.need("chapterId", "请选择章节");
            JSONObject bank = s.first("questionBank", q -> chapterId.equals(q.getString("chapterId")));
            if (bank == null) {
                JSONObject chapter = s.find("chapters", chapterId);
                throw new Backend.Fail("204", (chapter == null ? "该章节" : chapter.getString("nameDto")) + "暂无试题");
            }
            JSONObject data = new JSONObject(true);
            data.put("singleChoiceExamNum", bank.getIntValue("singleChoiceExamNum"));
            data.put("multiChoiceExamNum", bank.getIntValue("multiChoiceExamNum"));
            data.put("type", req.get("type"));
            return Backend.ok(data);
        });
        b.api("createFinalHomeWork", req -> Backend.ok(create(b, s, req, "2")));
        b.api("createChapterHomeWork", req -> Backend.ok(create(b, s, req, "1")));
        // 老师：按班级列出已发布的作业（type 1）或考试（type 2）
        b.api("listTeacherAllHomeWork", req -> {
            String teacherId = b.user(req).getString("id");
            String type = req.need("type", "请选择类型");
            JSONArray data = new JSONArray();
            for (JSONObject cls : s.where("classes", c -> teacherId.equals(c.getString("teacherId")))) {
                List<JSONObject> rows = s.where("homeworks", h -> cls.getString("id").equals(h.getString("classesId"))
                        && type.equals(h.getString("type")));
                if (rows.isEmpty()) {
                    continue;
                }
                JSONArray list = new JSONArray();
                for (JSONObject hw : chapterOrder(s, rows)) {
                    list.add(view(s, hw, null));
                }
                JSONObject item = new JSONObject(true);
                item.put("code", cls.getString("code"));
                item.put("courseName", s.find("courses", cls.getString("courseId")).getString("name"));
                item.put("homeworkList", list);
                data.add(item);
            }
            return Backend.ok(data);
        });
        // 老师：班级每个学生的完成情况和分数
        b.api("listClassHomeWorkResults", req -> {
            JSONObject cls = teacherClass(b, s, req, req.need("classId", "请选择班级"));
            String type = req.need("type", "请选择类型");
            JSONObject hw = homework(s, cls.getString("id"), type, "1".equals(type) ? req.get("chapterId") : null);
            if (hw == null) {
                throw new Backend.Fail("202", "1".equals(type) ? "本章作业尚未发布" : "期末考试尚未发布");
            }
            JSONArray data = new JSONArray();
            for (Object studentId : cls.getJSONArray("students")) {
                JSONObject student = s.find("users", (String) studentId);
                JSONObject result = result(s, hw, (String) studentId);
                JSONObject item = new JSONObject(true);
                item.put("name", student.getString("name"));
                item.put("headimgPath", student.getString("headimgPath"));
                item.put("hasCompleted", result != null);
                item.put("score", result == null ? "" : result.getString("score"));
                data.add(item);
            }
            return Backend.ok(data);
        });
    }

    private static List<JSONObject> chapters(Store s, String courseId) {
        List<JSONObject> rows = s.where("chapters", c -> courseId.equals(c.getString("courseId")));
        rows.sort(Comparator.comparing((JSONObject c) -> c.getIntValue("sort")));
        return rows;
    }

    /** The class's homework of that chapter (type 1) or its final exam (type 2, chapterId null). */
    private static JSONObject homework(Store s, String classId, String type, String chapterId) {
        return s.first("homeworks", h -> classId.equals(h.getString("classesId")) && type.equals(h.getString("type"))
                && (chapterId == null || chapterId.equals(h.getString("chapterId"))));
    }

    private static JSONObject result(Store s, JSONObject hw, String userId) {
        return userId == null ? null : s.first("homeworkResults", r -> hw.getString("id").equals(r.getString("homeworkId"))
                && userId.equals(r.getString("userId")));
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static JSONObject unpublished(String type, String chapterName) {
        JSONObject item = new JSONObject(true);
        item.put("id", "");
        item.put("type", type);
        item.put("status", "0");
        item.put("chapterName", chapterName);
        item.put("hasCompleted", false);
        return item;
    }

    /** A homework as the app reads it; score is the user's own (empty until done), or the total without a user. */
    private static JSONObject view(Store s, JSONObject hw, String userId) {
        JSONObject cls = s.find("classes", hw.getString("classesId"));
        JSONObject teacher = s.find("users", cls.getString("teacherId"));
        JSONObject chapter = hw.getString("chapterId") == null ? null : s.find("chapters", hw.getString("chapterId"));
        JSONObject result = result(s, hw, userId);
        JSONObject item = new JSONObject(true);
        for (String key : new String[]{"id", "type", "classesId", "courseId", "chapterId", "difficulty", "examNum",
                "duration", "publishTime", "cutoffTime"}) {
            item.put(key, hw.getString(key));
        }
        item.put("chapterName", chapter == null ? "期末考试" : chapter.getString("nameDto"));
        item.put("status", hw.getString("cutoffTime").compareTo(now()) < 0 ? "5" : "1");
        item.put("hasCompleted", result != null);
        item.put("score", userId == null ? hw.getString("score") : result == null ? "" : result.getString("score"));
        item.put("completedNum", String.valueOf(s.where("homeworkResults",
                r -> hw.getString("id").equals(r.getString("homeworkId"))).size()));
        item.put("teacherName", teacher.getString("name"));
        item.put("teacherHeadimg", teacher.getString("headimgPath"));
        return item;
    }

    private static JSONArray mine(Backend b, Store s, Req req, boolean completed) {
        String userId = b.user(req).getString("id");
        String type = req.need("type", "请选择类型");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject hw : s.where("homeworks", h -> type.equals(h.getString("type"))
                && s.find("classes", h.getString("classesId")).getJSONArray("students").contains(userId))) {
            if ((result(s, hw, userId) != null) == completed) {
                rows.add(view(s, hw, userId));
            }
        }
        rows.sort(Comparator.comparing((JSONObject h) -> h.getString("publishTime")).reversed());
        int pageSize = req.getInt("pageSize", 10);
        int from = Math.min(rows.size(), (req.getInt("pageNo", 1) - 1) * pageSize);
        return new JSONArray(new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + pageSize))));
    }

    private static List<JSONObject> chapterOrder(Store s, List<JSONObject> rows) {
        rows.sort(Comparator.comparing((JSONObject h) -> h.getString("chapterId") == null ? Integer.MAX_VALUE
                : s.find("chapters", h.getString("chapterId")).getIntValue("sort")));
        return rows;
    }

    private static JSONObject teacherClass(Backend b, Store s, Req req, String classId) {
        String teacherId = b.user(req).getString("id");
        JSONObject cls = s.find("classes", classId);
        if (cls == null || !teacherId.equals(cls.getString("teacherId"))) {
            throw new Backend.Fail("202", "该班级不存在");
        }
        return cls;
    }

    /**
     * Publishes a chapter homework (type 1) or the final exam (type 2) of a class: the counts within the question
     * bank, the scores adding up to 100, a deadline to come; difficulty is the mean of the chapters used.
     */
    private static JSONObject create(Backend b, Store s, Req req, String type) {
        JSONObject cls = teacherClass(b, s, req, req.need("classesId", "请选择班级"));
        String cutoffTime = req.need("cutoffTime", "请选择截止时间");
        if (cutoffTime.compareTo(now()) < 0) {
            throw new Backend.Fail("202", "截止时间不能低于现在时间");
        }
        JSONArray dtos = req.json.getJSONArray("homeworkCreateDtoList");
        if (dtos == null || dtos.isEmpty()) {
            throw new Backend.Fail("202", "请选择章节");
        }
        String chapterId = "1".equals(type) ? dtos.getJSONObject(0).getString("chapterId") : null;
        if (homework(s, cls.getString("id"), type, chapterId) != null) {
            throw new Backend.Fail("202", "1".equals(type) ? "本章作业已发布" : "该班级已发布期末考试");
        }
        int total = 0;
        int examNum = 0;
        int difficulty = 0;
        int used = 0;
        for (int i = 0; i < dtos.size(); i++) {
            JSONObject dto = dtos.getJSONObject(i);
            String id = dto.getString("chapterId");
            JSONObject chapter = s.find("chapters", id);
            if (chapter == null || !cls.getString("courseId").equals(chapter.getString("courseId"))) {
                throw new Backend.Fail("202", "该章节不存在");
            }
            int single = dto.getIntValue("singleChoiceExamNum");
            int multi = dto.getIntValue("multiChoiceExamNum");
            JSONObject bank = s.first("questionBank", q -> id.equals(q.getString("chapterId")));
            if (single > (bank == null ? 0 : bank.getIntValue("singleChoiceExamNum"))
                    || multi > (bank == null ? 0 : bank.getIntValue("multiChoiceExamNum"))) {
                throw new Backend.Fail("202", chapter.getString("nameDto") + "题目数量超过题库数量");
            }
            total += single * dto.getIntValue("singleChoiceExamScore") + multi * dto.getIntValue("multiChoiceExamScore");
            examNum += single + multi;
            if (single + multi > 0) {
                difficulty += dto.getIntValue("difficulty");
                used++;
            }
        }
        if (total != 100) {
            throw new Backend.Fail("202", "总分数不是100分");
        }
        JSONObject hw = new JSONObject(true);
        hw.put("classesId", cls.getString("id"));
        hw.put("courseId", cls.getString("courseId"));
        hw.put("chapterId", chapterId);
        hw.put("type", type);
        hw.put("difficulty", String.valueOf(Math.round((float) difficulty / used)));
        hw.put("examNum", String.valueOf(examNum));
        hw.put("score", "100");
        hw.put("duration", "1".equals(type) ? "30" : "90");
        hw.put("publishTime", now());
        hw.put("cutoffTime", cutoffTime);
        hw.put("homeworkCreateDtoList", dtos);
        s.insert("homeworks", hw);
        JSONObject data = new JSONObject(true);
        data.put("id", hw.getString("id"));
        data.put("difficulty", hw.getString("difficulty"));
        return data;
    }
}
