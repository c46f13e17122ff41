package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON helpers (building objects, reading request bodies leniently) and the seed file loader.
 */
final class J {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private J() {
    }

    /** Builds an object from key/value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static void put(JsonObject o, String key, Object value) {
        JsonElement e = el(value);
        if (!e.isJsonNull()) o.add(key, e);
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object x : (Iterable<?>) v) a.add(el(x));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    static JsonElement parse(String s) {
        return new JsonParser().parse(s);
    }

    /** First of the keys that holds a non-null value, as a string. */
    static String str(JsonObject o, String... keys) {
        if (o == null) return null;
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e != null && e.isJsonPrimitive()) return e.getAsString();
        }
        return null;
    }

    static Integer integer(JsonObject o, String... keys) {
        String s = str(o, keys);
        if (s == null || s.trim().isEmpty()) return null;
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static double num(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    static JsonArray arr(JsonObject o, String... keys) {
        if (o != null) {
            for (String k : keys) {
                JsonElement e = o.get(k);
                if (e != null && e.isJsonArray()) return e.getAsJsonArray();
            }
        }
        return new JsonArray();
    }

    /** Integer list from an array (numbers or objects with an "id") or a "1,2,3" string. */
    static List<Integer> ints(JsonObject o, String... keys) {
        List<Integer> list = new ArrayList<>();
        for (String k : keys) {
            JsonElement e = o == null ? null : o.get(k);
            if (e == null || e.isJsonNull()) continue;
            if (e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) {
                    Integer v = x.isJsonObject() ? integer(x.getAsJsonObject(), "id") : integer(o("v", x), "v");
                    if (v != null) list.add(v);
                }
            } else {
                for (String part : e.getAsString().split(",")) {
                    Integer v = integer(o("v", part), "v");
                    if (v != null) list.add(v);
                }
            }
            return list;
        }
        return list;
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) {
            if (e.isJsonObject()) list.add(e.getAsJsonObject());
        }
        return list;
    }

    /**
     * Reads the seed data: the system property "mockserver.seed", then stubs/server/seed.json or
     * seed.json from the working directory, then /seed.json on the class path.
     */
    static JsonObject loadSeed() {
        String[] paths = {System.getProperty("mockserver.seed"), "stubs/server/seed.json", "seed.json",
                "../stubs/server/seed.json"};
        try {
            for (String p : paths) {
                if (p != null && new File(p).isFile()) {
                    return parse(new String(Files.readAllBytes(new File(p).toPath()), StandardCharsets.UTF_8))
                            .getAsJsonObject();
                }
            }
            InputStream in = J.class.getResourceAsStream("/seed.json");
            if (in != null) {
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return new JsonParser().parse(r).getAsJsonObject();
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json unreadable", e);
        }
        throw new IllegalStateException("seed.json not found (set -Dmockserver.seed=<path>)");
    }
}
