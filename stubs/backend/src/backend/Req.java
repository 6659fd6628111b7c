// Part of the stand-in for the app's servers: one request (path args, JSON body, form fields, uploaded files, user).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Req {
    public final String method;
    public final Headers headers;
    /** Path segments after the route name, e.g. ["7"] for ".../api/profile/7". */
    public List<String> args;
    /** The JSON body, or null when the body is not JSON. */
    public final JsonElement json;
    /** Form fields: url-encoded body, multipart text parts and the query string. */
    public final Map<String, String> form = new HashMap<>();
    /** Multipart file parts by part name. */
    public final Map<String, Part> files = new HashMap<>();
    /** The user of a valid "Authorization: Bearer" token, or null. */
    public final Store.User user;

    public record Part(String fileName, String type, byte[] bytes) {}

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

    Req(HttpExchange ex) throws Exception {
        method = ex.getRequestMethod();
        headers = ex.getRequestHeaders();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = headers.getFirst("Content-Type") == null ? "" : headers.getFirst("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8).trim();
        parseForm(ex.getRequestURI().getRawQuery());
        JsonElement j = null;
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (text.startsWith("{") || text.startsWith("[")) {
            j = JsonParser.parseString(text);
        } else {
            parseForm(text);
        }
        json = j;
        String auth = headers.getFirst("Authorization");
        user = auth != null && auth.startsWith("Bearer ") ? Store.userOfToken(auth.substring(7).trim()) : null;
    }

    public String arg(int i) {
        return i < args.size() ? args.get(i) : null;
    }

    /** A field of the JSON body object, else a form field; null when absent. */
    public String param(String key) {
        if (json != null && json.isJsonObject() && json.getAsJsonObject().has(key)) {
            JsonElement e = json.getAsJsonObject().get(key);
            return e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return form.get(key);
    }

    /** The JSON body (or, failing that, the form fields) read as the given class. */
    public <T> T body(Class<T> c) {
        return Backend.GSON.fromJson(json != null ? json : Backend.GSON.toJsonTree(form), c);
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) form.put(dec(kv.substring(0, eq)), dec(kv.substring(eq + 1)));
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void parseMultipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String p : all.split(Pattern.quote("--" + boundary))) {
            int end = p.indexOf("\r\n\r\n");
            if (p.startsWith("--") || end < 0) continue;
            String head = p.substring(0, end);
            String content = p.substring(end + 4, p.endsWith("\r\n") ? p.length() - 2 : p.length());
            Matcher name = NAME.matcher(head), file = FILE.matcher(head);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                Matcher ct = Pattern.compile("(?i)Content-Type:\\s*(\\S+)").matcher(head);
                files.put(name.group(1), new Part(file.group(1), ct.find() ? ct.group(1) : "application/octet-stream", bytes));
            } else {
                form.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
