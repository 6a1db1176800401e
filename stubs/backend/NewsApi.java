/*
 * Part of the backend stand-in: the news (爱淘头条) and message actions.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;

final class NewsApi {
    private NewsApi() {
    }

    static void register(Backend b) {
        Store s = b.store;
        // 分类列表，新的在前：type 1 新闻资讯 / 2 赛事活动 / 3 展讯讲座 / 4 爱上旅修
        b.api("listGuestNews", req -> Backend.ok(list(s, req)));
        b.api("listNews", req -> {
            b.user(req);
            return Backend.ok(list(s, req));
        });
        b.api("frontNewsDetail", req -> {
            JSONObject data = new JSONObject();
            data.put("url", articleUrl(req, news(s, req)));
            return Backend.ok(data);
        });
        b.page("front/newsDetail", req -> {
            JSONObject news = s.find("news", req.get("newsId"));
            if (news == null) {
                return Backend.html("爱淘头条", "<p>该新闻不存在</p>");
            }
            return Backend.html(news.getString("title"), "<p>" + news.getString("categoryDto") + " "
                    + news.getString("createTime") + "</p><p>" + news.getString("summary") + "</p>");
        });
        b.api("collectNews", req -> {
            String userId = b.user(req).getString("id");
            String newsId = news(s, req).getString("id");
            // 已收藏的不再重复记录
            if (s.first("newsCollections", c -> userId.equals(c.getString("userId"))
                    && newsId.equals(c.getString("newsId"))) == null) {
                JSONObject row = new JSONObject(true);
                row.put("userId", userId);
                row.put("newsId", newsId);
                s.insert("newsCollections", row);
            }
            return Backend.ok(null);
        });
        b.api("shareNews", req -> {
            b.user(req);
            JSONObject news = news(s, req);
            JSONObject card = new JSONObject(true);
            card.put("title", news.getString("title"));
            card.put("summary", news.getString("summary"));
            card.put("pic", news.getString("picPath"));
            card.put("url", articleUrl(req, news));
            return Backend.ok(card);
        });

        b.api("userNotReadMessagesNum", req -> {
            String userId = b.user(req).getString("id");
            JSONObject data = new JSONObject();
            data.put("notReadMessagesNum", String.valueOf(messages(s, userId).stream()
                    .filter(m -> "0".equals(m.getString("isRead"))).count()));
            return Backend.ok(data);
        });
        b.api("frontListMyMessage", req -> {
            JSONObject data = new JSONObject();
            data.put("url", req.base + "front/myMessage.action?uid=" + b.user(req).getString("id"));
            return Backend.ok(data);
        });
        // 消息页：看过即已读
        b.page("front/myMessage", req -> {
            JSONObject user = req.get("uid") == null ? null : s.find("users", req.get("uid"));
            if (user == null) {
                return Backend.html("我的消息", "<p>登录过期，请重新登录</p>");
            }
            StringBuilder body = new StringBuilder();
            for (JSONObject m : messages(s, user.getString("id"))) {
                body.append("<div class=\"msg").append("0".equals(m.getString("isRead")) ? " unread" : "")
                        .append("\"><h4>").append(m.getString("title")).append("</h4><p>")
                        .append(m.getString("content")).append("</p><small>").append(m.getString("createTime"))
                        .append("</small></div>");
                m.put("isRead", "1");
            }
            return Backend.html("我的消息", body.length() == 0 ? "<p>暂无消息</p>" : body.toString());
        });
    }

    private static JSONObject list(Store s, Req req) {
        String type = req.need("type", "请选择分类");
        List<JSONObject> rows = s.where("news", n -> type.equals(n.getString("type")));
        rows.sort(Comparator.comparing((JSONObject n) -> n.getString("createTime")).reversed());
        return Backend.items(rows, req.getInt("pageNo", 1), req.getInt("pageSize", 10));
    }

    private static JSONObject news(Store s, Req req) {
        JSONObject news = s.find("news", req.need("newsId", "请选择新闻"));
        if (news == null) {
            throw new Backend.Fail("202", "该新闻不存在");
        }
        return news;
    }

    private static String articleUrl(Req req, JSONObject news) {
        return req.base + "front/newsDetail.action?newsId=" + news.getString("id");
    }

    private static List<JSONObject> messages(Store s, String userId) {
        List<JSONObject> rows = s.where("messages", m -> userId.equals(m.getString("userId")));
        rows.sort(Comparator.comparing((JSONObject m) -> m.getString("createTime")).reversed());
        return rows;
    }
}
