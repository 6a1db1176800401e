/*
 * Part of the backend stand-in: the chapter and courseware actions, and the courseware files
 * (a small PDF, a small Word document, a video of a few bytes) made from the courseware rows.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class ChapterApi {
    /** 课件类型：1 PPT课件 / 2 在线案例 / 3 微课视频 / 4 拓展阅读 */
    private static final String[] FLAGS = {"hasPpt", "hasCase", "hasVideo", "hasExpand"};

    private ChapterApi() {
    }

    static void register(Backend b) {
        Store s = b.store;
        // 章节和小节；小节的标签看它有哪几类课件，已学看学生的 reads
        b.api("viewChapter", req -> {
            String uid = req.get("uid") == null ? "" : req.get("uid");
            List<JSONObject> chapters = s.where("chapters", c -> c.getString("courseId").equals(req.get("courseId")));
            chapters.sort(Comparator.comparingInt(c -> c.getIntValue("sort")));
            JSONArray data = new JSONArray();
            for (JSONObject chapter : chapters) {
                JSONObject view = new JSONObject(true);
                view.put("id", chapter.get("id"));
                view.put("name", chapter.get("name"));
                view.put("nameDto", chapter.get("nameDto"));
                JSONArray sections = new JSONArray();
                for (Object o : chapter.getJSONArray("sections")) {
                    JSONObject section = (JSONObject) o;
                    String id = section.getString("id");
                    JSONObject row = new JSONObject(true);
                    row.put("id", id);
                    row.put("nameDto", section.get("nameDto"));
                    row.put("isOpen", section.getString("isOpen"));
                    row.put("hasRead", String.valueOf(s.first("reads", r -> uid.equals(r.getString("userId"))
                            && id.equals(r.getString("sectionId"))) != null));
                    for (int type = 1; type <= FLAGS.length; type++) {
                        row.put(FLAGS[type - 1], String.valueOf(!courseware(s, id, type).isEmpty()));
                    }
                    sections.add(row);
                }
                view.put("sections", sections);
                data.add(view);
            }
            return Backend.ok(data);
        });

        // 一个小节某一类的课件：有文件的给 url，没有的给 null（文字内容放在 content）
        b.api("viewCourseWare", req -> {
            String sectionId = req.need("sectionId", "请选择小节");
            int type = req.getInt("type", 1);
            JSONObject chapter = s.first("chapters", c -> section(c, sectionId) != null);
            if (chapter == null) {
                throw new Backend.Fail("202", "该小节不存在");
            }
            JSONArray list = new JSONArray();
            for (JSONObject ware : courseware(s, sectionId, type)) {
                JSONObject item = new JSONObject(true);
                item.put("id", ware.get("id"));
                item.put("name", ware.get("name"));
                item.put("url", ware.containsKey("file") ? fileUrl(req, ware) : null);
                item.put("content", ware.get("content"));
                list.add(item);
            }
            JSONObject data = new JSONObject(true);
            data.put("type", String.valueOf(type));
            data.put("chapterName", chapter.get("nameDto"));
            data.put("sectionName", section(chapter, sectionId).get("nameDto"));
            data.put("expandList", list);
            return Backend.ok(data);
        });

        // 打开课件即学过这一小节（只记学生的）
        b.api("hasReadCourseWare", req -> {
            JSONObject user = b.user(req);
            JSONObject ware = s.find("courseware", req.need("courseWareId", "请选择课件"));
            if (ware == null) {
                throw new Backend.Fail("202", "该课件不存在");
            }
            String uid = user.getString("id");
            String sectionId = ware.getString("sectionId");
            if ("1".equals(user.getString("type")) && s.first("reads", r -> uid.equals(r.getString("userId"))
                    && sectionId.equals(r.getString("sectionId"))) == null) {
                JSONObject read = new JSONObject(true);
                read.put("userId", uid);
                read.put("sectionId", sectionId);
                s.table("reads").add(read);
            }
            return Backend.ok(null);
        });

        // 课件文件：按扩展名现做的 PDF / Word 文档，视频是几个字节
        b.page("front/courseware", req -> {
            JSONObject ware = s.find("courseware", req.get("id"));
            if (ware == null || !ware.containsKey("file")) {
                throw new Backend.Fail("202", "该课件不存在");
            }
            String file = ware.getString("file");
            String text = ware.getString("name");
            if (file.endsWith(".pdf")) {
                return pdf(text);
            } else if (file.endsWith(".docx")) {
                return docx(text);
            }
            return ("\0\0\0\030ftypisom\0\0\2\0isommp41" + text).getBytes(StandardCharsets.UTF_8);
        });
    }

    private static List<JSONObject> courseware(Store s, String sectionId, int type) {
        return s.where("courseware", w -> sectionId.equals(w.getString("sectionId"))
                && String.valueOf(type).equals(w.getString("type")));
    }

    private static JSONObject section(JSONObject chapter, String sectionId) {
        for (Object o : chapter.getJSONArray("sections")) {
            if (sectionId.equals(((JSONObject) o).getString("id"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** 地址以文件名结尾：app 看扩展名决定怎么打开 */
    private static String fileUrl(Req req, JSONObject ware) {
        return req.base + "front/courseware.action?id=" + ware.get("id") + "&name=" + ware.get("file");
    }

    /** 一页的 PDF，写着课件名（只用 ASCII 的标准字体，中文换成课件号） */
    private static byte[] pdf(String text) {
        String line = text.chars().allMatch(c -> c < 128) ? text : "Courseware";
        String content = "BT /F1 18 Tf 72 720 Td (" + line + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                    + " /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1)
                .append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** 只有一段文字的 Word 文档 */
    private static byte[] docx(String text) throws IOException {
        String[][] parts = {
            {"[Content_Types].xml", "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                    + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                    + "<Override PartName=\"/word/document.xml\" ContentType=\"application/"
                    + "vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/></Types>"},
            {"_rels/.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                    + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/"
                    + "relationships/officeDocument\" Target=\"word/document.xml\"/></Relationships>"},
            {"word/document.xml", "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\">"
                    + "<w:body><w:p><w:r><w:t>" + text + "</w:t></w:r></w:p></w:body></w:document>"},
        };
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String[] part : parts) {
                zip.putNextEntry(new ZipEntry(part[0]));
                zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" + part[1])
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
