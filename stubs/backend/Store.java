/*
 * Part of the backend stand-in: the in-memory store, tables of JSON objects seeded from seed.json.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class Store {
    private final JSONObject data;
    private int lastId = 1000;

    public Store(JSONObject data) {
        this.data = data;
    }

    /** A store holding the seed data. */
    public static Store seeded() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new Store(JSON.parseObject(text, Feature.OrderedField));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of a table (created empty when absent); changes to the list are stored. */
    @SuppressWarnings("unchecked")
    public List<JSONObject> table(String name) {
        JSONArray rows = data.getJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            data.put(name, rows);
        }
        return (List<JSONObject>) (List<?>) rows;
    }

    public String text(String name) {
        return data.getJSONObject("texts").getString(name);
    }

    public JSONObject find(String table, String id) {
        return first(table, row -> String.valueOf(row.get("id")).equals(id));
    }

    public JSONObject first(String table, Predicate<JSONObject> test) {
        for (JSONObject row : table(table)) {
            if (test.test(row)) {
                return row;
            }
        }
        return null;
    }

    public List<JSONObject> where(String table, Predicate<JSONObject> test) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (test.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Adds the row with a new id and returns it. */
    public JSONObject insert(String table, JSONObject row) {
        row.put("id", String.valueOf(++lastId));
        table(table).add(row);
        return row;
    }

    public void delete(String table, JSONObject row) {
        table(table).remove(row);
    }
}
