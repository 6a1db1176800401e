/*
 * Part of the backend stand-in: one request's parameters, read from the JSON body, the form body
 * or the query string, in that order.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Req {
    public final JSONObject json;
    private final Map<String, String> params = new HashMap<>();
    /** http://127.0.0.1:port/ as the app reached it, for the URLs the answers hold */
    public final String base;

    Req(HttpExchange exchange) throws IOException {
        base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        parse(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            json = JSON.parseObject(body);
        } else {
            json = new JSONObject();
            parse(body);
        }
    }

    private void parse(String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.putIfAbsent(key, value);
        }
    }

    /** The named parameter, or null when absent, empty or "null". */
    public String get(String name) {
        String value = json.containsKey(name) ? json.getString(name) : params.get(name);
        return value == null || value.isEmpty() || "null".equals(value) ? null : value;
    }

    public int getInt(String name, int def) {
        String value = get(name);
        return value == null ? def : Integer.parseInt(value);
    }

    /** The value, or a 202 answer with msg when it is missing. */
    public String need(String name, String msg) {
        String value = get(name);
        if (value == null) {
            throw new Backend.Fail("202", msg);
        }
        return value;
    }
}
