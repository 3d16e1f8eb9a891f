// Backend replacement: a stand-in for the app's H5 pages, NOT the real ones. It serves one plain HTML page
// (no forms, no scripts: every action is an <a href> link) for each h5.* / evvario.h5.path.* address of the
// resource bundle that the app opens, made from the in-memory State and the query the app sends, and the agreement
// pages (/clause/) that its code names.
package backend;

import static backend.BackendServer.obj;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

/**
 * Pages under /h5/. HtmlDisplayActivity appends activity=&lt;Base64 (URL-safe) JSON {uid, accessToken, device,
 * version[, fuid]}&gt; (idCheckData= for type 1); the user is the owner of that accessToken, the viewed user is
 * fuid (from that JSON or the query), else the user. Links back to the app use the forms its WebViewClient
 * parses: evvario://appPay/&lt;Base64 JSON&gt;, evvario://bindBack/&lt;Base64 JSON&gt;, evvario://startPerform/&lt;roomid&gt;
 * and evvario://goBackPage.
 */
class H5Routes {

    static final int TYPE_ALIPAY = 116;
    static final int TYPE_WXPAY = 131;

    /** Recharge products: productId, candies (money), price in yuan (spend, the fee of the pay order). */
    static final int[][] PRODUCTS = {{1, 60, 6}, {2, 300, 30}, {3, 980, 98}};

    static void register(HttpServer server) {
        server.createContext("/h5/", H5Routes::serve);
        server.createContext("/clause/", H5Routes::clause);
    }

    /** One request: the page name, its query, the caller and the viewed user. */
    static class Page {
        String name;
        String base;
        String auth = "";
        final Map<String, String> query = new TreeMap<>();
        State.User user;
        State.User viewed;
        final StringBuilder body = new StringBuilder();

        String q(String name) {
            String v = query.get(name);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        Page p(String text) {
            body.append("<p>").append(esc(text)).append("</p>\n");
            return this;
        }

        Page a(String href, String text) {
            body.append("<p><a href=\"").append(href.replace("\"", "%22")).append("\">").append(esc(text)).append("</a></p>\n");
            return this;
        }

        /** A link to a page of this stand-in that keeps the caller's activity query. */
        String self(String page, String... kv) {
            StringBuilder sb = new StringBuilder(base).append(page).append("?activity=").append(enc(auth));
            for (int i = 0; i + 1 < kv.length; i += 2) {
                sb.append('&').append(kv[i]).append('=').append(enc(kv[i + 1]));
            }
            return sb.toString();
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        Page pg = new Page();
        pg.name = ex.getRequestURI().getPath().substring("/h5/".length());
        String host = ex.getRequestHeaders().getFirst("Host");
        pg.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/h5/";
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                pg.query.put(dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : dec(pair.substring(eq + 1)));
            }
        }
        String title;
        int status = 200;
        try {
            title = handle(pg);
        } catch (RuntimeException e) {
            e.printStackTrace();
            title = "出错了";
            pg.body.setLength(0);
            pg.p("服务器错误: " + e);
            status = 500;
        }
        if (title == null) {
            title = "页面不存在";
            pg.p("没有这个页面: " + pg.name);
            status = 404;
        }
        send(ex, status, title, pg.body + "<p><a href=\"evvario://goBackPage\">返回</a></p>\n");
    }

    /**
     * The agreement pages the app opens at https://&lt;its page host&gt;/clause/&lt;name&gt;.html: the user agreement and the
     * privacy policy, each a title and a line; the NoArrow forms (shown by the one-key login page) without the
     * way back into the app.
     */
    private static void clause(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/clause/".length());
        String title = name.matches("userAgreement(NoArrow)?\\.html") ? "用户服务协议"
                : name.matches("privacyPolicy(NoArrow)?\\.html") ? "隐私政策" : null;
        if (title == null) {
            send(ex, 404, "页面不存在", "<p>没有这个页面: " + esc(name) + "</p>\n");
        } else {
            send(ex, 200, title, "<p>这是EvvaRio的" + title + "，使用EvvaRio即表示你同意其内容。</p>\n"
                    + (name.contains("NoArrow") ? "" : "<p><a href=\"evvario://goBackPage\">返回</a></p>\n"));
        }
    }

    private static void send(HttpExchange ex, int status, String title, String body) throws IOException {
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>\n"
                + "<body>\n<h3>" + esc(title) + "</h3>\n" + body + "</body></html>\n";
        byte[] out = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Fills the page; returns its title, or null for an unknown page. */
    static String handle(Page pg) {
        if (!Arrays.asList("pay", "idcheck", "bindmobile", "unbindmobile", "exchange", "usergrade", "anchorgrade",
                "avatarframe", "report").contains(pg.name)) {
            return null;
        }
        State st = State.get();
        synchronized (st) {
            identify(pg, st);
            if (pg.user == null) {
                pg.p("请先登录");
                return "未登录";
            }
            switch (pg.name) {
                case "pay":
                    return pay(pg);
                case "idcheck":
                    return idCheck(pg);
                case "bindmobile":
                    return bind(pg, st);
                case "unbindmobile":
                    return unbind(pg);
                case "exchange":
                    pg.p("我的豆: " + pg.user.diamond).p("我的糖果: " + pg.user.money);
                    return "兑换";
                case "usergrade":
                    return grade(pg, pg.viewed.wealthScore, "财富值");
                case "anchorgrade":
                    return grade(pg, pg.viewed.anchorScore, "达人值");
                case "avatarframe":
                    pg.p("当前头像框: 无");
                    for (JsonElement e : Resources.list("avatarFrames")) {
                        JsonObject f = e.getAsJsonObject();
                        pg.p(f.get("name").getAsString() + " " + f.get("price").getAsInt() + "糖果");
                    }
                    return "装扮中心";
                default:
                    return report(pg);
            }
        }
    }

    /** The caller from the activity (or idCheckData) JSON: its accessToken must be the session of its uid. */
    static void identify(Page pg, State st) {
        String data = pg.q("activity") != null ? pg.q("activity") : pg.q("idCheckData");
        if (data == null) {
            return;
        }
        pg.auth = data;
        JsonObject info;
        try {
            String json = new String(Base64.getUrlDecoder().decode(data.replace('+', '-').replace('/', '_')), StandardCharsets.UTF_8);
            info = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        State.User u = st.byToken(info.has("accessToken") ? info.get("accessToken").getAsString() : null);
        if (u == null || u.deleted || !info.has("uid") || info.get("uid").getAsInt() != u.uid) {
            return;
        }
        pg.user = u;
        String fuid = info.has("fuid") ? info.get("fuid").getAsString() : pg.q("fuid");
        State.User f = null;
        try {
            f = fuid == null ? null : st.user(Integer.parseInt(fuid));
        } catch (NumberFormatException ignored) {
        }
        pg.viewed = f != null ? f : u;
    }

    /**
     * One link per product and pay way. HtmlDisplayActivity decodes the part after "evvario://appPay/"
     * (Base64.DEFAULT) as {type, spend, productIdObj:[{type, productId}]} and calls
     * RechargeManager.recharge(type, productId, spend). The JSON is plain ASCII without '?', '>' or '~',
     * so its standard Base64 holds no '/' (which would cut the link) and no '+'.
     */
    static String pay(Page pg) {
        pg.p("我的糖果: " + pg.user.money);
        String[] ways = {"支付宝", "微信"};
        int[] types = {TYPE_ALIPAY, TYPE_WXPAY};
        for (int[] prod : PRODUCTS) {
            for (int i = 0; i < types.length; i++) {
                Object json = obj("type", types[i], "spend", prod[2], "productIdObj", Arrays.asList(
                        obj("type", TYPE_ALIPAY, "productId", prod[0]), obj("type", TYPE_WXPAY, "productId", prod[0])));
                pg.a("evvario://appPay/" + b64(BackendServer.GSON.toJson(json)),
                        prod[1] + "糖果 " + prod[2] + "元 (" + ways[i] + ")");
            }
        }
        return "充值";
    }

    /** submit=1 marks the caller verified; a verified user may go on air in their own room. */
    static String idCheck(Page pg) {
        State.User u = pg.user;
        if ("1".equals(pg.q("submit")) && !u.idVerified) {
            u.idVerified = true;
            System.out.println("[backend] user " + u.uid + " passed the real-name check");
            pg.p("提交成功");
        }
        if (u.idVerified) {
            pg.p("已通过实名认证");
            pg.a("evvario://startPerform/" + u.roomId, "去开播");
        } else {
            pg.p("未实名认证，认证后可以开播");
            pg.a(pg.self(pg.name, "submit", "1"), "提交认证");
        }
        return "实名认证";
    }

    /**
     * phone=N binds N (a number bound to no other user); without it the page offers a number made from
     * the user's ID. Ends with evvario://bindBack/&lt;Base64 {"bind":1,"phone":N}&gt;.
     */
    static String bind(Page pg, State st) {
        State.User u = pg.user;
        String phone = pg.q("phone");
        if (phone == null) {
            String offer = String.format("139%08d", u.showId % 100000000);
            pg.p(u.phone != null ? "已绑定手机号: " + u.phone : "未绑定手机号");
            pg.a(pg.self("bindmobile", "phone", offer), "绑定 " + offer);
            return "绑定手机";
        }
        if (!phone.matches("1\\d{10}")) {
            pg.p("请输入正确的手机号");
            return "绑定手机";
        }
        for (State.User o : st.users.values()) {
            if (o != u && !o.deleted && phone.equals(o.phone)) {
                pg.p("该手机号已绑定其他账号");
                return "绑定手机";
            }
        }
        u.phone = phone;
        System.out.println("[backend] user " + u.uid + " bound phone " + phone);
        pg.p("绑定成功: " + phone);
        pg.a("evvario://bindBack/" + b64(BackendServer.GSON.toJson(obj("bind", 1, "phone", phone))), "完成");
        return "绑定手机";
    }

    /** confirm=1 unbinds; ends with evvario://bindBack/&lt;Base64 {"unbind":1}&gt;. */
    static String unbind(Page pg) {
        State.User u = pg.user;
        if ("1".equals(pg.q("confirm")) && u.phone != null) {
            System.out.println("[backend] user " + u.uid + " unbound phone " + u.phone);
            u.phone = null;
            pg.p("解绑成功");
            pg.a("evvario://bindBack/" + b64(BackendServer.GSON.toJson(obj("unbind", 1))), "完成");
            return "解绑手机";
        }
        if (u.phone == null) {
            pg.p("未绑定手机号");
        } else {
            pg.p("已绑定手机号: " + u.phone);
            pg.a(pg.self("unbindmobile", "confirm", "1"), "解绑");
        }
        return "解绑手机";
    }

    static String grade(Page pg, long score, String what) {
        int g = State.grade(score);
        pg.p(pg.viewed.nickname).p("等级: Lv." + g).p(what + ": " + score)
                .p("距 Lv." + (g + 1) + " 还差: " + (State.gradeStart(g + 1) - score));
        return "等级";
    }

    /** submit=1 records the report in the log. */
    static String report(Page pg) {
        if (pg.viewed == pg.user) {
            pg.p("没有要举报的用户");
        } else if ("1".equals(pg.q("submit"))) {
            System.out.println("[backend] user " + pg.user.uid + " reported user " + pg.viewed.uid);
            pg.p("举报已提交");
        } else {
            pg.p("举报用户: " + pg.viewed.nickname + " (ID " + pg.viewed.showId + ")");
            pg.a(pg.self("report", "fuid", String.valueOf(pg.viewed.uid), "submit", "1"), "提交举报");
        }
        return "举报";
    }

    static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
