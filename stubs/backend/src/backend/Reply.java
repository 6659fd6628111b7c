// Part of the stand-in for the app's servers: a reply (status + JSON, or raw bytes for images and data files).
package backend;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
    public final int status;
    public final Object body;
    final String type;

    private Reply(int status, Object body, String type) {
        this.status = status;
        this.body = body;
        this.type = type;
    }

    /** 200 with any object/map/list/JsonElement serialised by Gson. */
    public static Reply ok(Object body) {
        return new Reply(200, body, "application/json; charset=utf-8");
    }

    public static Reply status(int status, Object body) {
        return new Reply(status, body, "application/json; charset=utf-8");
    }

    /** A JSON object from key, value pairs, e.g. Reply.of(200, "Success", "Saved.", "id", 7). */
    public static Reply of(int status, Object... keyValues) {
        return status(status, map(keyValues));
    }

    public static Reply raw(byte[] bytes, String type) {
        return new Reply(200, bytes, type);
    }

    /** An ordered JSON object from key, value pairs (null values are left out by Gson). */
    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    byte[] bytes() {
        if (body instanceof byte[] b) return b;
        return Backend.GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
    }
}
