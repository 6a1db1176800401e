/*
 * Stand-in for the 爱尚淘课 server, which cannot be had: a small HTTP server on the JDK's
 * com.sun.net.httpserver. JSON actions live under /app/<name>.action and answer the envelope
 * {"code":"200","msg":...,"data":...}; the pages the app opens in a web view live under
 * /front/*.action and /web/*.action. Answers are computed from the in-memory Store; "{base}" in a stored
 * value stands for this server's address as the request reached it.
 * Start it alone: see README.md (port 8080 on 127.0.0.1 by default, -Dbackend.port=N for another).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lemon.utils.EncryptUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {

    /** One action or page: returns a JSONObject envelope, a String of HTML, or bytes of a file. */
    public interface Action {
        Object handle(Req req) throws Exception;
    }

    /** Thrown by an action to answer with another code than 200. */
    public static class Fail extends RuntimeException {
        final String code;

        public Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public final Store store;
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, Action> pages = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public Backend() {
        this(Store.seeded());
    }

    public Backend(Store store) {
        this.store = store;
        page("front/termService", r -> html("隐私政策", store.text("privacyPolicy")));
        page("web/serviceTerm", r -> html("服务协议", store.text("serviceTerm")));
        AccountApi.register(this);
        NewsApi.register(this);
        CourseApi.register(this);
        ChapterApi.register(this);
        DiscussApi.register(this);
        OrderApi.register(this);
        HomeworkApi.register(this);
        GrowthApi.register(this);
        MineApi.register(this);
    }

    public void api(String name, Action action) {
        actions.put(name, action);
    }

    public void page(String path, Action action) {
        pages.put(path, action);
    }

    /** The user named by uid, or a 106 answer (login expired) when there is none. */
    public JSONObject user(Req req) {
        JSONObject user = req.get("uid") == null ? null : store.find("users", req.get("uid"));
        if (user == null) {
            throw new Fail("106", "登录过期，请重新登录");
        }
        return user;
    }

    /**
     * A call that carries sign and timestamp is signed MD5(action + timestamp + token) with the token of the
     * user's current session (none before a login: ""), else answered 106; a newer login or a password change
     * ends the older session.
     */
    private void checkSign(String action, Req req) {
        String sign = req.get("sign");
        String timestamp = req.get("timestamp");
        if (sign == null || timestamp == null) {
            return;
        }
        String token = "";
        if (req.get("uid") != null) {
            JSONObject user = store.find("users", req.get("uid"));
            token = user == null ? null : user.getString("token");
        }
        if (token == null || !EncryptUtils.encryptMD5ToString(action + timestamp + token).equalsIgnoreCase(sign)) {
            throw new Fail("106", "登录过期，请重新登录");
        }
    }

    /** One page of rows as {items, total}: pageNo counts from 1. */
    public static JSONObject items(List<?> rows, int pageNo, int pageSize) {
        JSONObject page = new JSONObject(true);
        int from = Math.min(rows.size(), (pageNo - 1) * pageSize);
        page.put("items", rows.subList(from, Math.min(rows.size(), from + pageSize)));
        page.put("total", rows.size());
        return page;
    }

    /** Starts on 127.0.0.1:port (0 = a free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Req req = new Req(exchange);
            Action action = null;
            String name = null;
            if (path.startsWith("app/") && path.endsWith(".action")) {
                name = path.substring(4, path.length() - 7);
                action = actions.get(name);
            } else if (path.endsWith(".action")) {
                action = pages.get(path.substring(0, path.length() - 7));
            }
            if (action == null) {
                send(exchange, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object result;
            try {
                synchronized (store) {
                    if (name != null) {
                        checkSign(name, req);
                    }
                    result = action.handle(req);
                }
            } catch (Fail f) {
                result = envelope(f.code, f.getMessage(), null);
            }
            if (result instanceof byte[]) {
                send(exchange, 200, "application/octet-stream", (byte[]) result);
            } else if (result instanceof String) {
                send(exchange, 200, "text/html;charset=utf-8", ((String) result).getBytes(StandardCharsets.UTF_8));
            } else {
                String json = JSON.toJSONString(result, SerializerFeature.WriteMapNullValue,
                        SerializerFeature.DisableCircularReferenceDetect).replace("{base}", req.base);
                send(exchange, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static JSONObject envelope(String code, String msg, Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    public static JSONObject ok(Object data) {
        return envelope("200", "成功", data);
    }

    public static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("backend.port", 8080);
        new Backend().start(port);
        System.out.println("爱尚淘课 backend stand-in on http://127.0.0.1:" + port + "/ (API under /app/)");
    }
}
