package host;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's web view engine, for the host (not the app): Robolectric's WebView loads and draws nothing. For each
 * android.webkit.WebView in the top window whose URL changed (a loadUrl, a goBack), this fetches the page over HTTP
 * (the backend replacement's H5 pages), tells the app's WebViewClient and WebChromeClient what a WebView would (page
 * started, its title, page finished) and keeps the page's text and links for the host to print. A tap on a link goes
 * to the app's WebViewClient first (shouldOverrideUrlLoading), as a tap in the page would; if it doesn't take it,
 * the web view loads it.
 */
final class WebPages {

    /** A line of a page: its text, and the address it leads to when it is a link. */
    static final class Line extends View {
        final WebView web;
        final String text;
        final String href;

        Line(WebView web, String text, String href) {
            super(web.getContext());
            this.web = web;
            this.text = text;
            this.href = href;
        }
    }

    /** A loaded page: the loadUrl and the URL it came from, and its lines in order. */
    private static final class Page {
        final String loaded;
        final String url;
        final List<Line> lines = new ArrayList<>();

        Page(String loaded, String url) {
            this.loaded = loaded;
            this.url = url;
        }
    }

    private static final Map<WebView, Page> PAGES = new WeakHashMap<>();
    /** Names the phone's name lookup points at this machine (host.lookup): the backend replacement serves them. */
    private static final List<String> LOOKUP = Arrays.asList(
            System.getProperty("host.lookup", "pics.app.example,pics.vendor.example").split(","));
    private static final Pattern BLOCK = Pattern.compile(
            "(?is)<a\\b[^>]*?href\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')[^>]*>(.*?)</a>"
            + "|</?(?:p|div|h[1-6]|li|tr|br|ul|ol|table|section|header|footer|form)\\b[^>]*>");

    private WebPages() {
    }

    /** Loads the page of each web view in the window whose URL changed; true when one loaded. */
    static boolean load(View window) {
        boolean any = false;
        for (WebView web : webViews(window, new ArrayList<>())) {
            ShadowWebView shadow = shadowOf(web);
            String loaded = shadow.getLastLoadedUrl();
            String url = web.getUrl();
            Page old = PAGES.get(web);
            // a loadUrl keeps the String it was given: the same object is the same load (a goBack changes only the URL)
            if (url == null || old != null && old.loaded == loaded && url.equals(old.url)) {
                continue;
            }
            if (old == null || old.loaded != loaded) {
                shadow.pushEntryToHistory(url);   // a new page goes on the history; goBack moves along it
            }
            Page page = new Page(loaded, url);
            PAGES.put(web, page);
            any = true;
            WebViewClient client = shadow.getWebViewClient();
            WebChromeClient chrome = shadow.getWebChromeClient();
            if (client != null) {
                client.onPageStarted(web, url, null);
            }
            String title = draw(web, page, fetch(url));
            if (chrome != null && title != null) {
                chrome.onReceivedTitle(web, title);
            }
            if (client != null) {
                client.onPageFinished(web, url);
            }
        }
        return any;
    }

    /** Prints the page a web view shows: its text, and each link as "[link] text". */
    static void print(View v) {
        Page page = v instanceof WebView ? PAGES.get(v) : null;
        for (int i = 0; page != null && i < page.lines.size(); i++) {
            Line line = page.lines.get(i);
            System.out.println("  [" + (line.href == null ? "page" : "link") + "] " + line.text);
        }
    }

    /** Adds the links of the page a web view shows that are this text (how 1) or hold it (how 2), as AppHost.find. */
    static void find(View v, String key, int how, List<View> found) {
        Page page = v instanceof WebView && how > 0 ? PAGES.get(v) : null;
        for (int i = 0; page != null && i < page.lines.size(); i++) {
            Line line = page.lines.get(i);
            if (line.href != null && (how == 1 ? line.text.equals(key) : line.text.contains(key))) {
                found.add(line);
            }
        }
    }

    /**
     * A tap on a link: the app's WebViewClient may take the address (shouldOverrideUrlLoading), else the web view
     * loads it; with no client, the phone opens it outside the app. False when the view is no link.
     */
    static boolean tap(View v) {
        if (!(v instanceof Line) || ((Line) v).href == null) {
            return false;
        }
        Line link = (Line) v;
        WebViewClient client = shadowOf(link.web).getWebViewClient();
        if (client == null) {
            link.web.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.href))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (!client.shouldOverrideUrlLoading(link.web, request(link.href))) {
            link.web.loadUrl(link.href);
        }
        return true;
    }

    private static List<WebView> webViews(View v, List<WebView> found) {
        if (v instanceof WebView) {
            found.add((WebView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            webViews(((ViewGroup) v).getChildAt(i), found);
        }
        return found;
    }

    /** The page at this address as the web view gets it: the HTTP body (an error page too), else why it failed. */
    private static String fetch(String url) {
        if (url.equals("about:blank")) {
            return "";
        }
        try {
            URL at = new URL(url);
            if (LOOKUP.contains(at.getHost())) {
                URL backend = new URL(System.getProperty("evvario.api.url", "http://127.0.0.1:18080/"));
                at = new URL(backend.getProtocol(), backend.getHost(), backend.getPort(), at.getFile());
            }
            HttpURLConnection c = (HttpURLConnection) at.openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            try (InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream()) {
                if (in == null) {
                    return "";
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return "<p>网页无法打开: " + url + " (" + e + ")</p>";
        }
    }

    /** Lays the page out as lines: a line per block of text, one per link. Returns its title. */
    private static String draw(WebView web, Page page, String html) {
        Matcher title = Pattern.compile("(?is)<title[^>]*>(.*?)</title>").matcher(html);
        String body = html.replaceAll(
                "(?is)<head\\b.*?</head>|<script\\b.*?</script>|<style\\b.*?</style>|<!--.*?-->", "");
        Matcher m = BLOCK.matcher(body);
        int at = 0;
        while (m.find()) {
            add(web, page, text(body.substring(at, m.start())), null);
            at = m.end();
            if (m.group(3) != null) {
                String href = unescape(m.group(1) != null ? m.group(1) : m.group(2)).trim();
                String text = text(m.group(3));
                add(web, page, text.isEmpty() ? href : text, resolve(page.url, href));
            }
        }
        add(web, page, text(body.substring(at)), null);
        return title.find() ? text(title.group(1)) : null;
    }

    private static void add(WebView web, Page page, String text, String href) {
        if (!text.isEmpty()) {
            page.lines.add(new Line(web, text, href));
        }
    }

    /** A link's address against the page's: one with a scheme (http:, evvario:) stays as it is. */
    private static String resolve(String base, String href) {
        if (href.matches("(?s)[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            return href;
        }
        try {
            return new URL(new URL(base), href).toString();
        } catch (Exception e) {
            return href;
        }
    }

    private static String text(String html) {
        return unescape(html.replaceAll("<[^>]*>", " ")).replaceAll("[\\s\u00a0]+", " ").trim();
    }

    private static String unescape(String s) {
        Matcher m = Pattern.compile("&#(\\d+);").matcher(s.replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&nbsp;", "\u00a0"));
        return m.replaceAll(r -> Matcher.quoteReplacement(new String(Character.toChars(Integer.parseInt(r.group(1))))))
                .replace("&amp;", "&");
    }

    /** The request a tap on a link makes: the main frame, by a user's gesture. */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }
}
