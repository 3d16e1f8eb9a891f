// Backend replacement: a stand-in for the app's server, NOT the real server.
// The resource bundle it serves is the app's own seed file (src/main/assets/resources/resources.json).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the seed bundle once. Its place: the system property evvario.resources.file, else
 * src/main/assets/resources/resources.json under the working directory, else the class path
 * (assets/resources/resources.json or resources/resources.json).
 */
public class Resources {

    private static JsonObject bundle;

    public static synchronized JsonObject bundle() {
        if (bundle == null) {
            bundle = load();
        }
        return bundle;
    }

    private static JsonObject load() {
        String text = null;
        String path = System.getProperty("evvario.resources.file", "src/main/assets/resources/resources.json");
        File file = new File(path);
        try {
            if (file.isFile()) {
                text = read(new FileInputStream(file));
            } else {
                for (String name : new String[]{"assets/resources/resources.json", "resources/resources.json"}) {
                    InputStream in = Resources.class.getClassLoader().getResourceAsStream(name);
                    if (in != null) {
                        text = read(in);
                        break;
                    }
                }
            }
        } catch (IOException e) {
            System.out.println("[backend] resource bundle unreadable: " + e);
        }
        if (text == null) {
            System.out.println("[backend] resource bundle not found, serving an empty one");
            text = "{\"dataLists\":{},\"version\":0}";
        }
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public static int seedVersion() {
        JsonElement v = bundle().get("version");
        return v == null || v.isJsonNull() ? 0 : v.getAsInt();
    }

    /**
     * The version served: evvario.resource.version if set, else one above the seed, so that a
     * fresh install fetches the bundle once (J6) and later logins find it current.
     */
    public static int servedVersion() {
        String v = System.getProperty("evvario.resource.version");
        return v != null ? Integer.parseInt(v) : seedVersion() + 1;
    }

    /** The seed's own base URL, as the constants name it (this machine's default port). */
    static final String SEED_BASE = "http://127.0.0.1:18080/";

    /**
     * The bundle data as served for a version: the seed tables with the served version; constant
     * values on the seed's base URL point at the base URL the request came to (tests use any port).
     */
    public static JsonObject data(int version, String baseUrl) {
        JsonObject copy = bundle().deepCopy();
        copy.addProperty("version", version);
        JsonObject lists = copy.getAsJsonObject("dataLists");
        JsonElement constants = lists == null ? null : lists.get("constants");
        if (constants != null && constants.isJsonArray() && baseUrl != null) {
            for (JsonElement e : constants.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                JsonElement v = o.get("value");
                if (v != null && v.isJsonPrimitive() && v.getAsString().contains(SEED_BASE)) {
                    o.addProperty("value", v.getAsString().replace(SEED_BASE, baseUrl));
                }
            }
        }
        return copy;
    }

    public static JsonArray list(String name) {
        JsonObject lists = bundle().getAsJsonObject("dataLists");
        JsonElement e = lists == null ? null : lists.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    public static String constant(String key, String def) {
        for (JsonElement e : list("constants")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("key") && key.equals(o.get("key").getAsString()) && o.has("value")) {
                return o.get("value").getAsString();
            }
        }
        return def;
    }

    public static int supervisionTagId() {
        try {
            return Integer.parseInt(constant("user.supervision.tag.id", "9"));
        } catch (NumberFormatException e) {
            return 9;
        }
    }

    /** The gift row of the bundle's "gifts" list, or null. */
    public static JsonObject gift(int giftid) {
        for (JsonElement e : list("gifts")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("giftid") && o.get("giftid").getAsInt() == giftid) {
                return o;
            }
        }
        return null;
    }

    public static int price(JsonObject gift) {
        return gift != null && gift.has("price") && !gift.get("price").isJsonNull() ? gift.get("price").getAsInt() : 0;
    }

    public static int cheapestGiftId() {
        int id = 0;
        int best = Integer.MAX_VALUE;
        for (JsonElement e : list("gifts")) {
            JsonObject o = e.getAsJsonObject();
            int p = price(o);
            if (o.has("giftid") && p > 0 && p < best) {
                best = p;
                id = o.get("giftid").getAsInt();
            }
        }
        return id;
    }

    /** A background id that the bundle's "backgrounds" list holds. */
    public static boolean hasBackground(int id) {
        for (JsonElement e : list("backgrounds")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id") && o.get("id").getAsInt() == id) {
                return true;
            }
        }
        return false;
    }
}
