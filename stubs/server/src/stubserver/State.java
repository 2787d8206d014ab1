/*
 * Replacement for the app's back ends (stubs/server): the in-memory state that every answer is computed from.
 * It is seed.json, plus the top-level keys of each seed-<area>.json beside it, as one JSON object (users, tokens, outsideBindings, clients, services, addTile, installed,
 * defaultInstalled, groups, conversations, appVersion, ...); handlers read and change it under the lock of
 * this class, and Server.reset() loads the seed again.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

public final class State {
    private static JSONObject db;

    static synchronized void load() {
        try {
            db = read(new File(Server.dir(), "seed.json"));
            File[] areas = Server.dir().listFiles();
            Arrays.sort(areas);
            for (File area : areas) {
                if (area.getName().startsWith("seed-") && area.getName().endsWith(".json")) {
                    db.putAll(read(area));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JSONObject read(File file) throws IOException {
        byte[] seed = Files.readAllBytes(file.toPath());
        return JSON.parseObject(new String(seed, StandardCharsets.UTF_8), Feature.OrderedField);
    }

    /** A top-level list of the state, e.g. "users", "services", "outsideBindings" (created empty if missing). */
    public static JSONArray list(String key) {
        JSONArray list = db.getJSONArray(key);
        if (list == null) {
            list = new JSONArray();
            db.put(key, list);
        }
        return list;
    }

    /** A top-level map of the state, e.g. "tokens", "installed", "conversations" (created empty if missing). */
    public static JSONObject map(String key) {
        JSONObject map = db.getJSONObject(key);
        if (map == null) {
            map = new JSONObject(true);
            db.put(key, map);
        }
        return map;
    }

    /** The first element of list(key) whose field equals value, or null. */
    public static JSONObject find(String key, String field, String value) {
        if (value == null) {
            return null;
        }
        for (int i = 0; i < list(key).size(); i++) {
            JSONObject item = list(key).getJSONObject(i);
            if (value.equals(item.getString(field))) {
                return item;
            }
        }
        return null;
    }

    public static JSONObject userById(String userId) {
        return find("users", "userId", userId);
    }

    public static JSONObject userByName(String userName) {
        return find("users", "userName", userName);
    }

    /** The user an access token was issued to, or null for an unknown or missing token. */
    public static JSONObject userByToken(String accessToken) {
        return accessToken == null ? null : userById(map("tokens").getString(accessToken));
    }

    /** Issues a new access token for the user. */
    public static String issueToken(String userId) {
        String token = "tk-" + UUID.randomUUID().toString().replace("-", "");
        map("tokens").put(token, userId);
        return token;
    }

    /** A fresh id: prefix + (highest number among the ids of list(key) with that prefix) + 1. */
    public static String nextId(String key, String field, String prefix) {
        long max = 1000;
        for (int i = 0; i < list(key).size(); i++) {
            String id = list(key).getJSONObject(i).getString(field);
            if (id != null && id.startsWith(prefix) && id.substring(prefix.length()).matches("\\d+")) {
                max = Math.max(max, Long.parseLong(id.substring(prefix.length())));
            }
        }
        return prefix + (max + 1);
    }

    /** A copy of the object with only the given fields (those it has), in that order. */
    public static JSONObject pick(JSONObject from, String... fields) {
        JSONObject copy = new JSONObject(true);
        for (String field : fields) {
            if (from.containsKey(field)) {
                copy.put(field, from.get(field));
            }
        }
        return copy;
    }

    private State() {
    }
}
