// Backend replacement: a stand-in for the server of the com.galvavik client library, NOT the real server.
// It answers the library's remote APIs under /galvavik/ from in-memory state: styles and message templates
// (seeded from the bundle's "styles" and "messageTemplates" tables, see Resources), instance info and
// properties, the monitor check. Replies use the library's envelope {"status":{"statuscode":"0","message":""},"data":...}.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The library's requests (BaseRemoteAPI.buildHttpUrl) carry appId, timestamp and sign in the query;
 * the sign is the MD5 (hex) of the ordered param string (the query without sign and signType, plus
 * path=&lt;path below /galvavik&gt; and jsonData=&lt;body&gt;, sorted by name, values encoded like
 * encodeURIComponent, empty values left out) followed by the app's security key. One app may call:
 * galvavik.app.id / galvavik.app.security (system properties).
 */
public class GalvavikRoutes {

    public static final String PREFIX = "/galvavik";

    public static final String APP_ID = System.getProperty("galvavik.app.id", "evvario");

    public static final String APP_SECURITY = System.getProperty("galvavik.app.security", "evvario-galvavik-local");

    static final String OK = "0";
    static final String BAD_REQUEST = "400";
    static final String BAD_SIGN = "403";
    static final String NOT_FOUND = "404";

    private static final Pattern ONE = Pattern.compile("/(styles|messagetemplates)/(\\d+)");

    private static GalvavikRoutes instance;

    /** The tables by id, seeded from the bundle. */
    final Map<String, TreeMap<Long, JsonObject>> tables = new TreeMap<>();
    /** Raised on every create and update; starts at the bundle's version. */
    long version = Resources.seedVersion();
    final long startTime = System.currentTimeMillis();
    /** The message consumer runs until StopConsumer. */
    boolean eventEnabled = true;
    /** When each cache was last refreshed (RefreshCache). */
    final Map<String, Long> refreshed = new TreeMap<>();
    final Map<String, String> properties = new TreeMap<>();
    /** Requests answered, by "METHOD /path" (ids as {id}). */
    final Map<String, Long> reqCounts = new TreeMap<>();

    static void register(HttpServer server) {
        server.createContext(PREFIX + "/", GalvavikRoutes::serve);
    }

    static synchronized GalvavikRoutes get() {
        if (instance == null) {
            instance = new GalvavikRoutes();
            instance.seed("styles", "styles");
            instance.seed("messagetemplates", "messageTemplates");
        }
        return instance;
    }

    private void seed(String table, String bundleList) {
        TreeMap<Long, JsonObject> rows = new TreeMap<>();
        for (JsonElement e : Resources.list(bundleList)) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            rows.put(row.get("id").getAsLong(), row);
        }
        tables.put(table, rows);
        refreshed.put(table, startTime);
    }

    private static void serve(HttpExchange ex) throws IOException {
        JsonObject reply;
        try {
            String path = decode(ex.getRequestURI().getRawPath().substring(PREFIX.length()));
            Map<String, String> query = new TreeMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null && !raw.isEmpty()) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            reply = get().handle(ex.getRequestMethod(), path, query, body.isEmpty() ? null : body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = result("500", "server error: " + e, null);
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    synchronized JsonObject handle(String method, String path, Map<String, String> query, String body) {
        if (!signOk(path, query, body)) {
            System.out.println("[backend] galvavik: bad sign on " + method + " " + path);
            return result(BAD_SIGN, "签名错误", null);
        }
        JsonObject json = null;
        if (body != null) {
            try {
                json = JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                return result(BAD_REQUEST, "请求数据错误", null);
            }
        }
        Matcher one = ONE.matcher(path);
        String key = method + " " + (one.matches() ? "/" + one.group(1) + "/{id}" : path);
        reqCounts.merge(key, 1L, Long::sum);
        if (one.matches()) {
            long id = Long.parseLong(one.group(2));
            return "POST".equals(method) ? update(one.group(1), id, json) : entity(one.group(1), id);
        }
        switch (key) {
            case "GET /styles":
            case "GET /messagetemplates":
                return entities(tables.get(path.substring(1)).values().toArray(new JsonObject[0]));
            case "POST /styles":
            case "POST /messagetemplates":
                return create(path.substring(1), json);
            case "GET /instance":
                return result(OK, "", instanceInfo());
            case "POST /instance":
                return operate(json);
            case "POST /instance/properties":
                return updateProperty(json);
            case "GET /nettymonitor":
                return success(eventEnabled);
            default:
                if ("GET".equals(method) && path.matches("/\\w+")) {
                    return moduleResources(path.substring(1));
                }
                return result(NOT_FOUND, "接口不存在", null);
        }
    }

    private boolean signOk(String path, Map<String, String> query, String body) {
        String sign = query.get("sign");
        if (sign == null || !APP_ID.equals(query.get("appId"))) {
            return false;
        }
        Map<String, String> signed = new TreeMap<>(query);
        signed.remove("sign");
        signed.remove("signType");
        signed.put("path", path);
        if (body != null) {
            signed.put("jsonData", body);
        }
        StringBuilder str = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            if (!e.getValue().isEmpty()) {
                str.append(str.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(encode(e.getValue()));
            }
        }
        return sign.equalsIgnoreCase(md5(str + APP_SECURITY));
    }

    private JsonObject entity(String table, long id) {
        JsonObject row = tables.get(table).get(id);
        return row == null ? entities() : entities(row);
    }

    private JsonObject create(String table, JsonObject def) {
        if (def == null) {
            return result(BAD_REQUEST, "缺少数据", null);
        }
        TreeMap<Long, JsonObject> rows = tables.get(table);
        long id = rows.isEmpty() ? 1 : rows.lastKey() + 1;
        JsonObject row = def.deepCopy();
        long now = System.currentTimeMillis();
        row.addProperty("id", id);
        row.addProperty("createdTime", now);
        row.addProperty("updatedTime", now);
        rows.put(id, row);
        version++;
        return entities(row);
    }

    private JsonObject update(String table, long id, JsonObject def) {
        JsonObject old = tables.get(table).get(id);
        if (old == null) {
            return result(NOT_FOUND, "数据不存在", null);
        }
        if (def == null) {
            return result(BAD_REQUEST, "缺少数据", null);
        }
        JsonObject row = def.deepCopy();
        row.addProperty("id", id);
        if (old.has("createdTime")) {
            row.add("createdTime", old.get("createdTime"));
        }
        row.addProperty("updatedTime", System.currentTimeMillis());
        tables.get(table).put(id, row);
        version++;
        return entities(row);
    }

    private JsonObject entities(JsonObject... rows) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("entities", list);
        data.addProperty("version", version);
        data.addProperty("totalCount", rows.length);
        return result(OK, "", data);
    }

    private JsonObject instanceInfo() {
        JsonObject module = new JsonObject();
        module.addProperty("moduleKey", "Theme");
        module.addProperty("classPackage", "com.galvavik.themeservice");
        JsonArray paths = new JsonArray();
        for (Map.Entry<String, Long> e : reqCounts.entrySet()) {
            JsonObject p = new JsonObject();
            p.addProperty("method", e.getKey().substring(0, e.getKey().indexOf(' ')));
            p.addProperty("url", e.getKey().substring(e.getKey().indexOf(' ') + 1));
            p.addProperty("reqCount", e.getValue());
            paths.add(p);
        }
        module.add("paths", paths);
        JsonArray modules = new JsonArray();
        modules.add(module);
        JsonArray xmlProperties = new JsonArray();
        for (Map.Entry<String, String> e : properties.entrySet()) {
            JsonObject p = new JsonObject();
            p.addProperty("key", e.getKey());
            p.addProperty("beanName", "instance");
            p.addProperty("value", e.getValue());
            xmlProperties.add(p);
        }
        JsonArray beans = new JsonArray();
        for (Map.Entry<String, Long> e : refreshed.entrySet()) {
            JsonObject b = new JsonObject();
            b.addProperty("beanName", e.getKey());
            b.addProperty("latestUpdated", e.getValue());
            beans.add(b);
        }
        JsonObject data = new JsonObject();
        data.add("modules", modules);
        data.add("xmlProperties", xmlProperties);
        data.add("refreshableBeans", beans);
        data.addProperty("version", String.valueOf(version));
        data.addProperty("startTime", startTime);
        data.addProperty("eventEnabled", eventEnabled);
        return data;
    }

    /** RefreshCache stamps every cache; StopConsumer succeeds when the consumer was running. */
    private JsonObject operate(JsonObject req) {
        String op = req == null || !req.has("op") ? "" : req.get("op").getAsString();
        if ("RefreshCache".equals(op)) {
            long now = System.currentTimeMillis();
            refreshed.replaceAll((k, v) -> now);
            return success(true);
        }
        if ("StopConsumer".equals(op)) {
            boolean wasRunning = eventEnabled;
            eventEnabled = false;
            return success(wasRunning);
        }
        return result(BAD_REQUEST, "未知操作 " + op, null);
    }

    private JsonObject updateProperty(JsonObject req) {
        JsonElement name = req == null ? null : req.get("propertyName");
        if (name == null || name.isJsonNull() || name.getAsString().isEmpty()) {
            return success(false);
        }
        JsonElement value = req.get("value");
        properties.put(name.getAsString(), value == null || value.isJsonNull() ? "" : value.getAsString());
        return success(true);
    }

    /** The resources of a module: Theme holds the two tables. */
    private JsonObject moduleResources(String moduleName) {
        if (!"Theme".equalsIgnoreCase(moduleName)) {
            return result(NOT_FOUND, "模块不存在 " + moduleName, null);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, TreeMap<Long, JsonObject>> e : tables.entrySet()) {
            JsonObject r = new JsonObject();
            r.addProperty("name", e.getKey());
            r.addProperty("count", e.getValue().size());
            r.addProperty("version", version);
            list.add(r);
        }
        JsonObject data = new JsonObject();
        data.add("moduleResourceDataList", list);
        return result(OK, "", data);
    }

    private static JsonObject success(boolean success) {
        JsonObject data = new JsonObject();
        data.addProperty("success", success);
        return result(OK, "", data);
    }

    static JsonObject result(String code, String message, JsonObject data) {
        JsonObject status = new JsonObject();
        status.addProperty("statuscode", code);
        status.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("status", status);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    /** Like JavaScript's encodeURIComponent. */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("%21", "!")
                    .replace("%27", "'").replace("%28", "(").replace("%29", ")").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
