package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Stand-in for the database of the app's backend: in-memory tables of JSON rows (field names as the
 * app's models read them), the login tokens, and the base data and settings loaded from
 * base-data.json. Tests may seed and read it; lock on the store while doing so.
 * Tables (rows keyed by id; the role profiles jobHunter/boss/rights use the user id): user,
 * jobHunter, boss, rights, certification, gift, invitation, company, company_address,
 * company_image, company_product, company_executives, job, work, project, education, objective,
 * homePage, resumeFile, sendCv, interestedJob, focusCompany, interestedJobHunter, lookJob (a job
 * hunter viewed a boss's job), lookMe (a boss viewed a job hunter), shareJob, share,
 * communication, phone, interview, integral, phrase, feedback, report, smsCode, mail.
 */
public class Store {
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Map<String, TreeMap<Long, JSONObject>> tables = new HashMap<>();
    private final Map<String, Long> seq = new HashMap<>();
    /** login token -> user id */
    public final Map<String, Long> tokens = new HashMap<>();
    /** the whole base-data.json: version, data (BaseData), config, ads, settings, pages */
    public final JSONObject base;
    /** server settings (latest app version, quotas, integral rules ...), settable */
    public final JSONObject settings;
    private final Map<String, Map<Long, JSONObject>> baseIndex = new HashMap<>();

    public Store() {
        base = JSON.parseObject(readBaseData());
        settings = base.getJSONObject("settings");
        JSONObject data = base.getJSONObject("data");
        for (String key : data.keySet()) {
            Map<Long, JSONObject> index = new HashMap<>();
            for (int i = 0; i < data.getJSONArray(key).size(); i++) {
                JSONObject item = data.getJSONArray(key).getJSONObject(i);
                index.put(item.getLongValue("id"), item);
            }
            baseIndex.put(key, index);
        }
    }

    private static String readBaseData() {
        try (InputStream in = Store.class.getResourceAsStream("/backend/base-data.json")) {
            if (in != null) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
            return new String(Files.readAllBytes(Paths.get("stubs/backend/base-data.json")), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("base-data.json not found", e);
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static String now() {
        return LocalDateTime.now().format(TIME);
    }

    public synchronized TreeMap<Long, JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new TreeMap<>());
    }

    public synchronized JSONObject get(String table, long id) {
        return table(table).get(id);
    }

    /** Adds a row; id 0 gets the next id of the table. Sets createTime/updateTime when absent. */
    public synchronized JSONObject insert(String table, JSONObject row) {
        long id = row.getLongValue("id");
        long last = seq.getOrDefault(table, 0L);
        if (id <= 0) {
            id = last + 1;
        }
        seq.put(table, Math.max(last, id));
        row.put("id", id);
        if (!row.containsKey("createTime")) {
            row.put("createTime", now());
        }
        row.put("updateTime", now());
        table(table).put(id, row);
        return row;
    }

    public synchronized JSONObject delete(String table, long id) {
        return table(table).remove(id);
    }

    /** Rows matching the filter, in id order. */
    public synchronized List<JSONObject> rows(String table, Predicate<JSONObject> filter) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : table(table).values()) {
            if (filter == null || filter.test(row)) {
                list.add(row);
            }
        }
        return list;
    }

    public synchronized JSONObject first(String table, Predicate<JSONObject> filter) {
        List<JSONObject> list = rows(table, filter);
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(String table, Predicate<JSONObject> filter) {
        return rows(table, filter).size();
    }

    // ---- base data ----

    /** A base data list by its BaseData key (cityInfo, positionInfo, salaryExpectation ...). */
    public JSONArray baseList(String key) {
        return base.getJSONObject("data").getJSONArray(key);
    }

    public JSONObject baseItem(String key, long id) {
        Map<Long, JSONObject> index = baseIndex.get(key);
        return index == null ? null : index.get(id);
    }

    public String baseName(String key, long id) {
        JSONObject item = baseItem(key, id);
        return item == null ? "" : item.getString("name");
    }

    /** A config value (BaseConfig id -> val) as the app receives it. */
    public String config(long id) {
        JSONArray config = base.getJSONArray("config");
        for (int i = 0; i < config.size(); i++) {
            if (config.getJSONObject(i).getLongValue("id") == id) {
                return config.getJSONObject(i).getString("val");
            }
        }
        return "";
    }

    public int configInt(long id) {
        try {
            return Integer.parseInt(config(id).trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
